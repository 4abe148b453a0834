/*
 * Emits one guarded branch of a job's switch case: if the edge guard holds, it sets job_index to
 * the target job, waits until the edge delay past xReleaseTime and leaves the switch.
 */
package synthesis.model.ccoder;

import main.Edge;
import main.Task;

import synthesis.model.Settings;

public class CEdgeCoder extends CCoder{

	public static String synthCode(Edge e, Task t, Task[] tasks, Settings conf, int job_index){
		
		String code;
		
		code = TAB(6) 			 			   +"if " + e.guard()	+ NL		
				+ TAB(6) 		 			   +"{" 	  			+ NL
				+ TAB(7) 			 		   +"job_index = " + 
				job_index 						+ " ;"  			+ NL                                       
				+ TAB(7) 					   + "vTaskDelayUntil ( &xReleaseTime, " + edge_delay(e)
				+ " );" 	   					+ NL
				+ TAB(7) 			 		   + "break;" 			+ NL
				+ TAB(6) 	 			   	   + "}" 				+ NL;
						
		return code;
	}
	
}
