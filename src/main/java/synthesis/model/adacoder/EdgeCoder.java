package synthesis.model.adacoder;

import java.util.LinkedList;

import main.Edge;
import main.Task;

import synthesis.model.Settings;

/** 
 *  An Ada synthesizer for task edges
**/
class EdgeCoder extends Coder {
	
	/**
	 * Method generates Ada code for a given task edge
	 * @param e -- an edge
	 * @param t -- parent task
	 * @param tasks -- list of tasks in task set
	 * @param conf -- generation settings
	 * @return The code implementing the edge
	 */
	public static String synthCode(Edge e, Task t, Task[] tasks, Settings conf) {
		// Each edge becomes one guarded branch that ends with a goto, so at most one branch fires
		// per pass.
		String code = TAB(6) + "if " + e.guard() + " then" + NL;
		if(e.sends()){
			 // Every other task that accepts the action gets its own entry call.
			 Task[] receivers = receivers(t, e.action(), tasks);
			 for (Task receiver: receivers)
				 code += sendCode(e, receiver, conf);
		}
		code += transitionCode(e, t);
		code += TAB(6) + "end if;" + NL;
		return code;
	}
	
	/**
	 * For non-blocking sending, use a conditional entry call (select/else), 
	 * otherwise just send
	 */
	private static  String sendCode(Edge e, Task receiver, Settings conf) {
		String code = "";
		 String sendCode = receiver.getName() + "." + e.action() +";";
		 if(e.blockingSend()){
			 code += TAB(7) + sendCode + NL;
			 // After a blocking call returns, the time base is reset so later delays count from
			 // when it completed.
			 code += indent(7, "Next_Time := Clock;");
		 }	else {
			 // The else branch drops the message when the receiver is not waiting at its accept.
			 code += TAB(7) + "select" + NL ; 					
			 code += TAB(8) + sendCode + NL ;  
			 code += TAB(7) + "else" + NL;
			 code += TAB(8) + "null;" + NL; 	
			 code += TAB(7) + "end select;" + NL;
			}
		return code;
	}
	
	/**
	 * @return the code implementing a guarded accept edge
	 * @param e -- receiving edge
	 * @param t -- task containing the edge
	 */
	public static  String acceptCode(Edge e, Task t) {
		// This is one alternative inside a select that the caller opens and closes.
		String code = indent(7, "when " + e.guard() + "  =>" );
		code+= indent(7, "accept "+ e.action() +";");
		code += indent(7, "Next_Time := Clock;");
		code += transitionCode(e,t);
		return code;
	}
	
	/**
	 * transitionCode appends code to execute the transition 
	 * and change the local state  
	 */
	private static String transitionCode(Edge e, Task t) {
		String code = indent(7, e.code());
		code += TAB(7) + "Current_State := "+ e.dstName() + ";" + NL;
		// The jump goes to the label placed after the case statement, skipping the remaining
		// edges.
		code += TAB(7) + "goto " + t.getName() + "_end;"+ NL;
		return code;
	}
	
	// ************************ Auxiliary methods ********************
	
	/**
	 * Method @return the receiving tasks for a given interaction
	 * @param t -- the sender task
	 * @param tasks -- list of tasks in task set
	 * @return The receivers for an action
	 */
	private static Task[] receivers(Task t, String action, Task[] tasks){
		LinkedList<Task> receivers = new LinkedList<Task>();
		for (Task task : tasks) 
			if(task.getName() != t.getName())
				if(task.receives(action))
					receivers.add(task);
		return receivers.toArray(new Task[0]);
	}
}
