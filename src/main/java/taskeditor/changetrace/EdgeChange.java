/*
 * Records an edit to an Edge: reference is the live edge, and undoModify loads orig's data back
 * into it.
 */
package taskeditor.changetrace;

import main.Edge;

public class EdgeChange extends Change {
	Edge reference;
	Edge orig;
	
	public EdgeChange(){
		objType=ChangedObj.Edge;
	}
	
	public void setRef(Edge ref){
		reference=ref;
	}
	
	public void setOrig(Edge ed){
		orig=ed;
	}
	
	public void undoModify(){
		if(!isModify()){
			System.out.println("Warning: this is not a modify change!");
		}
		reference.loadData(orig);
	}

	public Edge getReference(){
		return reference;
	}
}
