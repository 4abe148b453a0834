/*
 * Records an edit to a JobType; undoModify copies orig's data back into the live reference through
 * loadData.
 */
package taskeditor.changetrace;

import main.JobType;

public class JobChange extends Change {
	JobType reference;
	JobType orig;
	
	public JobChange(){
		objType=ChangedObj.Job;
	}
	
	public void setRef(JobType ref){
		reference=ref;
	}
	public void setOrig(JobType jb){
		orig=jb;
	}
	
	public JobType getReference(){
		return reference;
	}
	
	public void undoModify(){
		reference.loadData(orig);
	}
}
