/*
 * Base record for one undoable edit. It stores which kind of object changed (objType, set by
 * subclasses) and how it changed (chType, set through beCreate, beModify or beRemove). It also
 * keeps a sequence number taken from a class-wide counter at construction.
 */
package taskeditor.changetrace;

public class Change{
	protected ChangedObj objType;
	protected ChangeType chType;
	private int sequenceNumber=0;
	/**
	 * Shared by all Change instances; each construction takes the current value and then
	 * increments it, so the first change gets 0, the next 1, and so on.
	 */
	private static int sequenceCounter=0;
	
	protected Change(){
		sequenceNumber=sequenceCounter;
		sequenceCounter++;
	}
	public boolean isJobChange(){
		if(objType==ChangedObj.Job){ return true; }
		return false;
	}
	public boolean isEdgeChange(){
		if(objType==ChangedObj.Edge){ return true; }
		return false;
	}
	public boolean isTaskChange(){
		if(objType==ChangedObj.Task){ return true; }
		return false;
	}
	public boolean isGroupChange(){
		if(objType==ChangedObj.Group){ return true; }
		return false;
	}
	public boolean isCreate(){
		if(chType==ChangeType.Create){ return true; }
		return false;
	}
	public boolean isModify(){
		if(chType==ChangeType.Modify){ return true; }
		return false;
	}
	public boolean isRemove(){
		if(chType==ChangeType.Remove){ return true; }
		return false;
	}
	public void beCreate(){
		chType=ChangeType.Create;
	}
	public void beModify(){
		chType=ChangeType.Modify;
	}
	public void beRemove(){
		chType=ChangeType.Remove;
	}
	public int seqNo(){
		return sequenceNumber;
	}
	
	public String toString(){
		String s="Change type = "+chType;
		s+="\r\nObject type = "+objType;
		s+="\r\nSequence Number = "+sequenceNumber;
		return s;
	}
}
