/*
 * Records an edit to a Task, keeping the live task, a state to restore and a start job; undoModify
 * reloads the data from orig and then sets the start job separately.
 */
package taskeditor.changetrace;

import main.JobType;
import main.Task;

public class TaskChange extends Change {
	Task reference;
	Task orig;
	JobType startJob;
	
	public TaskChange(){
		objType=ChangedObj.Task;
	}
	
	public void setRef(Task ref){
		reference=ref;
	}
	public void setOrig(Task tsk){
		orig=tsk;
	}
	public void setStartJob(JobType j){
		startJob=j;
	}

	public void undoModify(){
		if(!isModify()){
			System.out.println("Warning: this is not a modify change!");
		}
		reference.loadData(orig);
		
		reference.setStartJob(startJob);
	}
	
	public void undoRemove(){
		
	}

	public Task getReference(){
		return reference;
	}
}
