/*
 * Validates task sets and returns readable error messages instead of throwing. checkForAnalysis
 * first reports repeated task names, then runs per-task checks. These cover job timing and names,
 * edge inter-release times, parallel edges and repeated job names. checkForSimulation runs only
 * the test of inter-release time against the source job's deadline. The errPrefix overloads build
 * the task, edge or job context at the start of each message, and an empty list means nothing was
 * found.
 */
package util;

import java.util.LinkedList;
import java.util.ListIterator;

import main.Edge;
import main.JobType;
import main.Task;
import main.Util;

public class SyntaxChecker {

	/********** Static methods */
	
	public static LinkedList<String> checkForAnalysis(Task[] tasks) {

		LinkedList<String> errors = new LinkedList<String>();

		String names[] = Util.extractNames(tasks);
		// Each entry that Util.getRedundants returns produces one message.
		String[] redund = Util.getRedundants(names);
		if (redund.length > 0) {
			for (String s: redund) 
				errors.add(new StringBuilder("Error: Tasks with redundant name: ")
				.append(s).toString());
		}


		for(Task t : tasks) 
			errors.addAll(checkForAnalysis(t));

		return errors;
	}



	/**
	 * All checks run for every job and edge, so one job or edge can produce several messages.
	 */
	private static LinkedList<String> checkForAnalysis(Task t) {

		LinkedList<String> errors = new LinkedList<String>();

		ListIterator<JobType> itr = t.jobIterator();
		ListIterator<Edge> eItr = t.edgeIterator();

		while (itr.hasNext()) {


			JobType j = itr.next();

			if (j.WCET < 0)  
				errors.add(new StringBuilder(errPrefix(t, j)).append(
						": Negative job execution time: ")
						.append(j.WCET).append(".").toString());

			if (j.deadline < 0)  
				errors.add(new StringBuilder(errPrefix(t, j)).append(
						": Negative job deadline: ").append(j.deadline)
						.append(".").toString());

			// Example: WCET 5 with deadline 3 is reported, while equal values pass.
			if (j.WCET > j.deadline)  
				errors.add(new StringBuilder(errPrefix(t, j)).append(
						": WCET (i.e., ")
						.append(j.WCET).append(") is larger than the deadline (i.e., ")
						.append(j.deadline).append(").").toString());

			
			String s = checkNameSyntax(j.getName());
			if (s != null) 
				errors.add(new StringBuilder(errPrefix(t, j))
				.append(": Error in job name,").append(s).toString());

		
		}//end of while job


		while(eItr.hasNext()) {

			
			Edge e = eItr.next();

			// Example: a source deadline of 10 with an inter-release time of 8 fails the second
			// test. An inter-release time of 0 fails the first test, and also the second when the
			// deadline is positive.
			int d = e.source().deadline;
			int r = e.interRel();

			if (r <= 0)
				errors.add(new StringBuilder(errPrefix(t, e))
				.append(": Non-positive inter-release time: ")
				.append(r).append(".").toString());

			if (d > r)
				errors.add(new StringBuilder(errPrefix(t, e)).append(
						": Inter-release time (")
						.append(r).append(") is smaller than the deadline of the source job (")
						.append(d).append(").").toString());

		
		}// end of while edge


		//check for multiple parallel edges
		eItr = t.edgeIterator();
		// The edge loop above used up the first iterator, which is why a new one is fetched just
		// before this pass.
		Edge[] redundants = duplicateEdges(eItr);
		for(Edge e: redundants)
			errors.add(new StringBuilder(errPrefix(t)).append(": Duplicate edge: ")
					.append(e.toString()).append(".").toString());


		String[] names = Util.extractJobsName(t);
		String[] redund = Util.getRedundants(names);
		if (redund.length > 0) {
			for (String s: redund)
				errors.add(new StringBuilder(errPrefix(t)).append(": Jobs with redundant name: ")
						.append(s).toString());
			return errors;
		}


		return errors;
	}




	// returns a description of the problem with the name, or null if it is valid
	public static String checkNameSyntax(String name) {

		return Util.checkWord(name);
	}

	/**
	 * Compares each edge with every earlier edge through isParallel and stops at the first match,
	 * so an edge is listed at most once. For three mutually parallel edges, the second and third
	 * are reported and the first is not. The cost is quadratic in the number of edges.
	 */
	private static Edge[] duplicateEdges(ListIterator<Edge> eItr) {

		LinkedList<Edge> checked = new LinkedList<Edge>();
		LinkedList<Edge> duplicates = new LinkedList<Edge>();
		
		while(eItr.hasNext()) {
			
			Edge e = eItr.next();
		
			for(Edge p : checked)
				if (e.isParallel(p)) {
					duplicates.add(e);
					break;
				}
			
			checked.add(e);
		}
		
		return duplicates.toArray(new Edge[0]);
	}
	
	
	/**
	 * Applies only the test that each edge's inter-release time is at least its source job's
	 * deadline; the sign, job and duplicate checks are not run here.
	 */
	public static LinkedList<String> checkForSimulation(Task[] tasks) {

		LinkedList<String> errors = new LinkedList<String>();

		for(Task t : tasks) {
			

			ListIterator<Edge> eItr = t.edgeIterator();

			while(eItr.hasNext()) {

				Edge e = eItr.next();

				int d = e.source().deadline;
				int r = e.interRel();

				if (d > r)
					errors.add(new StringBuilder(errPrefix(t, e)).append(
							": Inter-release time (")
							.append(r).append(") is less than the deadline of the source job (")
							.append(d).append(").").toString());

			}

		}//end for

		return errors;
	}

	/**
	 * Base prefix that quotes the task name; the other two overloads append the edge's toString or
	 * the job name after it.
	 */
	public static String errPrefix(Task t) {
		return new StringBuilder("Erorr in task \"").append(t.getName()).append("\"").toString();
	}
	
	public static String errPrefix(Task task, Edge e) {
		return new StringBuilder(errPrefix(task)).append(", edge \"").append(e.toString()).append("\"").toString();
	}
	
	public static String errPrefix(Task task, JobType j) {
		return new StringBuilder(errPrefix(task)).append(", job \"").append(j.getName()).append("\"").toString();
	}



}//end of Syntax checker class
