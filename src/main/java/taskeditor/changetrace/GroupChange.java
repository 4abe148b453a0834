/*
 * Bundles several changes, in insertion order, as one Group change.
 */
package taskeditor.changetrace;

import java.util.LinkedList;
import java.util.ListIterator;

public class GroupChange extends Change{
	private LinkedList<Change> list;
	
	public GroupChange(){
		objType=ChangedObj.Group;
		list=new LinkedList<Change>();
	}
	
	/**
	 * Starts after the last element, so callers walk it with previous() from newest to oldest.
	 */
	public ListIterator<Change> getReverseIter(){
		int s=list.size();
		return list.listIterator(s);
	}

	public void add(Change ch){
		list.add(ch);
	}
}
