/*
 * Generates a task's C function: local declarations, then an endless loop whose switch on
 * job_index has one case per job type, running the job's code and then the branches built from its
 * outgoing edges. Edge delay variables declared here are the ones those branches wait on. declCode
 * separately writes a task declaration with one entry per distinct received action.
 */
package synthesis.model.ccoder;

import java.util.LinkedList;
import java.util.ListIterator;

import main.Edge;
import main.JobType;
import main.Task;

import synthesis.model.Settings;

public class CTaskCoder extends CCoder {
	
	public static String declCode(Task t){
		String cmnt = "task declaration for " + t.getName();
		String code = TAB + "----  "+cmnt+"  ----"+NL;
		
		code += TAB+"task "+ t.getName()+entryCode(t) + ";"+ "     -- a singleton task" +NL;
		
		return code;
	}
	
	private static String entryCode(Task t){
		String 		code;
		String[]  	actions = recActions(t);
		
		// With no receiving edges the declaration reduces to "task Name;" with no body.
		if(actions.length>0){
			code = " is" +NL;
			for(int i=0; i<actions.length; i++){
				code += TAB(2)+"entry "+ actions[i]+";" +NL;
			}
			code += TAB+"end "+t.getName();
			return code;
		}
		else 
			return "";
	}
	
	private static String[] recActions(Task t){
		LinkedList<String>  acts = new LinkedList<String>();
		String e_a;
		ListIterator<Edge>  itr = t.edgeIterator();
		
		while(itr.hasNext()){
			Edge e = itr.next();
			// The contains check drops repeated actions and keeps the order in which they first
			// appear.
			if(e.receives() && !acts.contains(e_a=e.action()))
				acts.add(e_a);
		}
	
		return acts.toArray(new String[0]);		
	}
		
	public static String synthCode(Task t, Task[] tlist, Settings setting) {
		ListIterator<JobType> itr = t.jobIterator();
		String 				  code= "/* Task function */" + NL;
			
		code += CCoder.beginTask(t.getName()) + NL;	
		code += TAB+TAB + "/* Local  variable declaration */" + NL;
		
		code += varDeclaration(t) + NL;
		
		code += TAB + "for (;;){" +NL;
		code += TAB + TAB + "switch(job_index){" +NL;
		
		while(itr.hasNext()){
			JobType j = itr.next();
			code += TAB + TAB + "case " + t.getJobIndex(j) + " :" +NL;
			code += TAB + TAB +  CJobCoder.jobCode( j ) +NL;		
			code += behaviorCode(t, tlist, setting, j) + NL;
		}
		code += TAB + TAB + "}" +NL;
		code += TAB + "}" +NL;
		
		code += CCoder.endTask() + NL;
				
		return code;
	}
	
	private static String varDeclaration(Task t){
		String code  = taskVars(t);
			   code += TAB(2) + "portTickType xReleaseTime;" +NL;
			   code += TAB(2) + "int job_index = 0;" +NL;
		// An empty task returns before the start-job lookup, so job_index stays 0 and no delays or
		// release time are set.
		if(t.isEmpty())	return code;
			   
		JobType firstJ = t.getStartJob();
		// Falls back to the first job when no start job is set.
		firstJ = (firstJ==null)? t.getJob(0) : firstJ;
		
		ListIterator<Edge>    eItr  = t.edgeIterator();
		Edge e;
		
		while(eItr.hasNext()){
			e = eItr.next();
			// Each edge gets a variable holding its interRel() value, under the same name its
			// branch passes to vTaskDelayUntil.
			code += TAB(2) + "portTickType " + edge_delay(e) + " = "+ e.interRel()+ ";" + NL;
		}
		code += TAB(2) + "job_index = " +t.getJobIndex(firstJ)+ ";" +NL;
		// Taken last so that the first delay is measured from the moment the task starts running.
		code += TAB(2) + "xReleaseTime = xTaskGetTickCount();" +NL;
		return code;
	}
	
	private static String taskVars(Task t){
		String code = "";
		String  v  = t.localVars();
		if(v==null) 
			return code;
        String[] vars = v.split("\n");
        
        for(int i = 0; i< vars.length; i++)
        	code += TAB(2)+vars[i] + NL;
        return code;
	}
	
	private static String behaviorCode(Task t, Task[] tasks, Settings cfg, JobType j) {
		String code = "";

    	code += CJobCoder.synthCode(j, t, tasks, cfg);
		
		return code;
	}
	
}
