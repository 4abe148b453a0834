package synthesis.model.ccoder;

import java.util.Collections;
import java.util.LinkedList;

import main.Edge;
import main.JobType;
import main.Task;

import synthesis.model.Settings;

public class CJobCoder extends CCoder {
	
	public static String jobCode(JobType j) {
		String code = "";
		code+= indent(3, j.getCode());
		return code;
	}
	
	public static String synthCode(JobType j, Task t, Task[] tasks, Settings conf) {
		
		String 				code="";
		int  			    i=0;
		LinkedList<Edge> 	outEdges = j.getBranchOrders();
		// Sorting fixes the order of the emitted if-branches, so the first matching guard wins.
		Collections.sort(outEdges);
		
		// With no outgoing edges, or when no guard holds, the case just breaks, leaving job_index
		// unchanged so the same job repeats.
		if(outEdges.size()==0){
			code+= TAB(6)  + "break;" +NL;
			return code;
		}
		
		for( i=0; i<outEdges.size(); i++){
			Edge e = outEdges.get(i);
			// The destination job's index becomes the next switch case.
			code += CEdgeCoder.synthCode(e,t,tasks, conf, t.getJobIndex(e.destin()));
		}
		code+= TAB(6)  + "break;" +NL;

		return code;
	}

}
