package synthesis.model.adacoder;

import java.util.Collections;
import java.util.LinkedList;

import main.Edge;
import main.JobType;
import main.Task;

import synthesis.model.Settings;

/** 
 *  An Ada synthesizer for jobs
**/
class JobCoder extends Coder {

	/**
	 * @return the code implementing a job type 
	 * @param j -- the job type
	 * @param t -- parent task
	 */
     public static String procedureCode(JobType j, Task t) {
		String code = "";
		String 	name = j.getName();
        String body = j.getCode();
        // A null or empty body becomes "null;" so the procedure stays valid Ada.
        body = body == null ? "null;" : body;
        body = body.length() == 0 ? "null;" : body;
		code += TAB(2) + beginProc(name + "_code") + NL;
		code+= TAB(2) + "begin" + NL; 
	    code+= TAB(3) + "Put_Line (\" In job "+t.getName() + "." + name + " \" " + 
		     "& Duration'Image(Ada.Real_Time.To_Duration(Ada.Real_Time.Clock - Program_Start_Time)));" +  NL;
		code += indent(3, body);
		code+= TAB(2) + endProc(name + "_code");
		return code;
	}
		
     /**
      * @param j -- the job type
      * @param t -- parent task
      * @param tasks -- list of tasks in task set
      * @param conf -- generation settings
      * @return Ada code executing the job and its outgoing edges
      */
	public static String synthCode(JobType j, Task t, Task[] tasks, Settings conf){
		 String code = "";
		 code += TAB(6) + j.getName()+"_code;" + NL;	
		 LinkedList<Edge> outEdges = j.getBranchOrders();
		 // The edges are sorted in place in the list the job returned.
		 Collections.sort(outEdges);
		 
		 if(outEdges.size() == 0){
			 // A job with no outgoing edges leaves the task's loop, which ends the task.
			 code+= TAB(6) + "exit;" + NL;
			 return code;
		 }
		 
		 Edge e = outEdges.get(0);
		 // The first wait uses the smallest delay; each later step adds only the difference to the
		 // next edge.
		 code += TAB(6) + "Next_Time := Next_Time + " + edge_delay(e) + ";" + NL;
		 code += TAB(6) + "delay until Next_Time;" + NL;
		 
		// generate code for edges ascending order
		for(int i = 0; i< outEdges.size(); i++) {
		   e = outEdges.get(i);
		   if(!e.receives())
			  code+= EdgeCoder.synthCode(e, t, tasks, conf);
		   boolean hasNext = i < outEdges.size()-1; 
		   if(hasNext){
			   Edge next = outEdges.get(i+1);
			   // For example, delays of 10 then 30 give a first wait of 10 and then an extra 20,
			   // so each edge fires at its own absolute offset.
			   code+= TAB(6) + "Next_Time := Next_Time + " + edge_delay(next) + " - " + edge_delay(e) +";" + NL;
		   }
		   code+=selectiveAcceptCode(outEdges, t, i, hasNext);
		}
		return code;
	} 
	
	/**
	 * Method uses conditional acceptance of messages incoming through edges up to and including the i-th edge
	 * @param outEdges -- the outgoing edges of a job
	 * @param t -- parent task 
	 * @param i -- an index. 
	 * @param boundedWait -- a boolean to indicate if a bounded wait is required
	 * @return Ada code of conditional acceptance
	 */
	static String selectiveAcceptCode(LinkedList<Edge> outEdges, Task t, int i, boolean boundedWait) {
		// Receiving edges whose delay has already passed stay in the select on every later step.
		Edge[] edges = acceptingEdges(outEdges, i);
		
		int len = edges.length;
		String code;
		
		if(len == 0){
			// With nothing to accept, only the wait for the next edge's time is generated; the
			// last edge waits for nothing.
			if(boundedWait){
				code = TAB(6) + "delay until Next_Time;" + NL;
				return code;
			}	
			return "";
		}
		
		code= TAB(6) + "select"	+ NL;
		
		for(int k = 0; k < len; k++){
			code+= EdgeCoder.acceptCode(edges[k], t);
			
			if(k!=len-1)
				code += TAB(6) + "or" + NL;
		}
		
		// The delay alternative ends the select when no message arrives before Next_Time.
		if(boundedWait){
			code += TAB(6) + "or" + NL;
			code += TAB(7) + "delay until Next_Time;" + NL;
		}
		
		code += TAB(6) + "end select;" + NL;
		
		return code;
	}
	

	// ************************ Auxiliary methods ********************
	
	/**
	@return  all accept edges among the first i+1 edges
	@param edges -- the ordered edges of a job
	@param i -- an order index
	*/
	private static Edge[] acceptingEdges(LinkedList<Edge> edges, int i) {
		LinkedList<Edge> res = new LinkedList<Edge>();
		
		// i must be less than edges.size(); the range is inclusive of i.
		for(int k=0; k<=i; k++) {
			Edge e = edges.get(k);
			if(e.receives())
				res.add(e);
		}
		
		return res.toArray(new Edge[0]);
	}
	
	
}
