package synthesis.model.adacoder;

import java.util.LinkedList;
import java.util.ListIterator;

import main.Edge;
import main.JobType;
import main.Task;

import synthesis.model.Settings;

/** 
 *  TaskCoder generates Ada code of a task
**/
public class TaskCoder extends Coder {		

	/**
	 * @param t -- the task
	 * @return Ada code declaring the task
	 */
	public static String declCode(Task t){
		String cmnt = "Task declaration for " + t.getName(); 
		String code =  TAB + "----  " + cmnt +  "  ----" + NL;
		code += TAB + "task " + t.getName() + " is     -- A singleton task" + NL;
		// Under FIFO_Within_Priorities this priority decides which task is dispatched.
		code += TAB(2) + "pragma Priority (" + t.getPriority() + ");" + NL;
		code += entryCode(t);
		code+= TAB + "end " + t.getName() + ";" + NL;
		return code;
	}
	
	/**
	 * @param t -- a task
	 * @return the entry clause for accepting broadcast signals of a task
	 */
	private static String entryCode(Task t){
		String[] actions = recActions(t);
		if(actions.length > 0){
			String code = "";
			for(int i = 0; i < actions.length; i++){
				code += TAB(2) + "entry " + actions[i] + ";" + NL;
			}
			return code;
		}
		return "";
	}
	
	/**
	 * @param t - a task
	 * @return list of actions that are receiving in a task
	 */
	private static String [] recActions(Task t) {
		LinkedList<String> acts = new LinkedList<String>();
		ListIterator<Edge> itr = t.edgeIterator();
		while(itr.hasNext()){
			Edge e = itr.next();
			// Duplicates are skipped because each entry may be declared only once.
			if(e.receives() && !acts.contains(e.action()))
				acts.add(e.action());
		}
		return  acts.toArray(new String[0]);
	}

	/**
	 * Generate the Ada code of a task
	 * @param t -- the task
	 * @param tlist -- list of tasks in task set
	 * @param setting -- the synthesis configuration
	 * @return code representing the task
	 */
	public static String synthCode(Task t, Task[] tlist, Settings setting) {
		ListIterator<JobType> itr = t.jobIterator();
		String code = TAB + "task body " + t.getName() + " is" + NL;
		code+= TAB + TAB + "---------- Variable declaration -------" + NL ; 
		code+= varDeclaration(t) + NL;
		code+= TAB + TAB + "-- Procedures for the job types of " + t.getName() + ":" + NL; 
		while(itr.hasNext()) {
			JobType j = itr.next();
			code += JobCoder.procedureCode(j,t) + NL + NL;
		}
		
		code+= TAB + TAB + "--------------- Task logic --------------" + NL;
		code+= TAB + TAB + "begin" + NL;
		code+= behaviorCode(t, tlist, setting) + NL;
		code+= TAB + "end " + t.getName() + ";" + NL;
		code+= TAB +      "--------------------------------------------" ;
		return code;
	}
	
	//*************************************************************//
	
	/**
	 * @return a string representing the variable declaration for the task
	 * @param t -- the task
	 */
	private static String varDeclaration(Task t) {
		String code = taskVars(t);
		code+= TAB(2) + "Next_Time : Ada.Real_Time.Time := Clock;" + NL;
		
		// An empty task gets no State type, since behaviorCode never refers to it.
		if(t.isEmpty()) return code;
		
		JobType firstJ = t.getStartJob();
		// Without a marked start job, the first job in the list is the initial state.
		firstJ = firstJ == null ? t.getJob(0): firstJ; 
		ListIterator<JobType> jItr = t.jobIterator();
		ListIterator<Edge> eItr = t.edgeIterator();
		
		// Each job name becomes an enumeration literal, so job names must be valid and distinct
		// Ada identifiers.
		String states = jItr.next().getName();
		while(jItr.hasNext()) 
			states += ", " + jItr.next().getName();
		
		code+= TAB(2) + "type State is (" + states + ");" + NL;
		code+= TAB(2) + "Current_State : State := " + firstJ.getName() + ";" + NL;
		
		 
		while(eItr.hasNext()) {
			Edge e = eItr.next();
			// Each edge's interRel value is read as milliseconds.
			code += TAB(2) + edge_delay(e) +  " : constant Time_Span := Milliseconds(" + e.interRel() + ");" + NL;
		}
		
		return code;
	}
	
	/**
	 * @return the code for task level variables
	 * @param t -- the task
	 */
	private static String taskVars(Task t) {
		String code = "";
		String text = t.localVars();
		
		// Null local variables give nothing; an empty string gives one indented blank line.
		if(text == null) return code;
	
		String[] vars = text.split(NL);
		
		for(int i =0; i < vars.length; i++)
			code+= TAB(2) + vars[i] + NL;
		
		return code;
	}
	
	
	/**
	 * @param t -- the task
	 * @param tasks -- list of tasks in task set
	 * @param cfg -- synthesis configuration
	 * @return the code implementing task behavior 
	 */
	private static String behaviorCode(Task t, Task[] tasks, Settings cfg) {
		ListIterator<JobType> jItr = t.jobIterator();
		// The initial Next_Time is the base that all edge delays are measured from.
		String code = TAB(3) + "Next_Time := Clock;" + NL;
		
		code += TAB(3) + "loop" + NL;
		
		if(t.isEmpty()){
			code += TAB(4) + "null;" + NL;
			code += TAB(3) + "end loop;";
			return code;
		}
	
		code += TAB(4) + "case Current_State is" + NL;
					
		while(jItr.hasNext()) {
			JobType j = jItr.next();
			code += TAB(5) + "when " + j.getName() + " =>" + NL;
			code+= JobCoder.synthCode(j, t, tasks, cfg);	
		}
			
		code += TAB(4) + "end case;" + NL;
		// The goto in every transition lands here and then begins the next iteration of the loop.
		code += TAB(4) + "<<" + t.getName()+"_end>>" + NL;
		code +=  TAB(3) + "end loop;";
		return code;
	}

}
