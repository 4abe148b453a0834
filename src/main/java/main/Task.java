/*
 * Holds one task as a graph of jobs joined by edges, together with its name, utilization,
 * priority, local-variable text and an optional start job. Every edge is kept both in the task's
 * edge list and on its source job, and addEdge and removeEdge update the two together. Edits are
 * recorded with trackChange and undone newest first; job and edge creations or removals are
 * reversed by removing or re-adding the referenced object. cloneMe builds a deep copy by remapping
 * edge endpoints and each job's branch order onto the copied jobs, and createChange uses that copy
 * as the snapshot of a task change. Default priorities come from a static counter shared by all
 * tasks.
 */
package main;

import enums.ActionType;

import java.awt.Point;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.concurrent.atomic.AtomicInteger;

import main.storage.XMLUtil;

import org.w3c.dom.Node;

import taskeditor.changetrace.Change;
import taskeditor.changetrace.EdgeChange;
import taskeditor.changetrace.GroupChange;
import taskeditor.changetrace.JobChange;
import taskeditor.changetrace.TaskChange;

import util.Dialogs;

public class Task {
	private String name;
	private double utilization;//this is the utilization of the whole task
	private int priority;
	/**
	 * Shared by every Task instance; setPriority() hands out its value and then increments it, so
	 * three tasks created in a row get priorities 1, 2 and 3 until resetPriorityCounter sets it
	 * back to 1.
	 */
	private static int priorityCounter = 1;//to assign priorities
	//to this task as they are created

	private String localVariables;//to store this task's local variables

	private JobType startJob = null;
	/**
	 * Assigned by the name and duplicating constructors or by setmaxEdgeInd; get_edge_Index
	 * advances it before returning.
	 */
	private AtomicInteger max_edge_index;//the index of the
	//last edge added to this task

	private LinkedList<JobType> jobs;//list of jobs of this task
	private LinkedList<Edge> edges;

	/**
	 * Undo stack for this task: trackChange appends, and undo pops from the tail, so the newest
	 * change is reversed first.
	 */
	private LinkedList<Change> changeTrace = new LinkedList<Change>();


	public Task(Node taskNode, String path){
		init();

		name = attrVal(taskNode, "name");
		
		// Only shows an error dialog when the name contains a quote; the name is kept either way.
		validate_name();
		setPriority(taskNode);//either read from the file, or if not available
		//set automatically by order of importing the .xml files
		

		utilization = Util.str2num(attrVal(taskNode, "utilization"));
	}

	private String attrVal(Node node, String attr) {
		return XMLUtil.attrVal(node, attr);
	}

	public Task(String name){
		init();
		
		this.name = name;
		max_edge_index = new AtomicInteger();
		
		validate_name();
		setPriority();
	}
	
	//duplicating a task
	public Task(String namn, 
			double utlz,
			int prio,
			String localVar,
			int max_edge_index
			){
		// Copies only the scalar fields; jobs and edges start empty for cloneMe to fill, and the
		// priority counter is not advanced because the priority is given.
		init();
		
		name = namn; 
		utilization = utlz;
		priority = prio;
		localVariables = localVar;
		
		this.max_edge_index = new AtomicInteger(max_edge_index);
	}

	private void setPriority(Node taskNode) {
		String pr = attrVal(taskNode, "priority");
		
		// A missing or empty attribute falls back to the shared counter and so uses up one of its
		// values.
		if( pr == null || pr.length() == 0){ 
			setPriority();
		}else{
			priority = Util.str2int(pr);
		}
	}

	private boolean validate_name() { 
		if( this.name.contains("'") ){
			Dialogs.showErrorMsg(
					"Error: task name cannot contain this character: '");
			return false; 
		}
		
		return true;
	}

	private void init() {
		jobs = new LinkedList<JobType>();
		edges = new LinkedList<Edge>();
	}
	
	public String getName() {
		return name;
	}
		
	public void addNewJob(JobType job) {
		jobs.addLast(job);
	}
	
	/**
	 * Increments before reading, so with a current value of 4 this returns 5 and
	 * current_max_edge_Index then also reports 5.
	 */
	public int get_edge_Index(){
		return max_edge_index.incrementAndGet();
	}

	public int current_max_edge_Index() {
		return max_edge_index.get();
	}

	public void addEdge(Edge new_edge) {
		edges.add(new_edge);
		// The source job keeps its own list of outgoing edges, which cloneMe reads back as branch
		// orders, so it must be updated along with the task's list.
		JobType src = new_edge.source;
		src.addEdge(new_edge);
	}
	
	public void removeEdge(Edge e){
		edges.remove(e);
		e.source.removeEdge(e);
	}
	
	public boolean contains_edge(JobType src, JobType dst){
		for(Edge edge : this.edges){
			// Compares jobs by reference and is directional: an edge from A to B does not count as
			// one from B to A.
			if(edge.source == src && edge.destin == dst)
				return true;
		}
		return false;
	}

	public boolean contains(JobType j) {
		if(jobs == null)
			return false;
		return jobs.contains(j);
	}

	/**
	 * Matching ignores case and returns the position of the first match, or -1 if none.
	 */
	public int getJobNo(String job_name) {
		for(int i=0; i<jobs.size(); i++){
			if(jobs.get(i).getName().equalsIgnoreCase(job_name))
				return i;
		}
		return -1;
	}

	public int getJobIndex(JobType job) {
		return jobs.indexOf(job);
	}
	
	public void setPriority(int priority){
		this.priority=priority;
	}

	public void setPriority(){
		priority=priorityCounter;
		priorityCounter++;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public static void resetPriorityCounter(){
		priorityCounter=1;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setStartJob(JobType j) {
		startJob = j;
	}

	public JobType getStartJob() {
		return startJob;
	}

	public boolean startJobTest(JobType job) {
		if(startJob == null)
			return false;
		else if(job == startJob)
			return true;
		else 
			return false;
	}

	public boolean receives(String act) {
		for (Edge e : edges)
			if (e.params.aType == ActionType.Receive
					&& e.params.action.equals(act))
				return true;

		return false;

	}
		
	public Edge getTargetEdge(Point p, int margin){
		// With no jobs this returns null even if edges remain; otherwise the first edge in list
		// order whose hit test passes within the margin wins.
		if(jobs.size()==0)
			return null;
		
		for(Edge e : edges){
			if(e.testPoint(p, margin))
				return e;
		}
		
		return null;

	}

	public ListIterator<Edge> edgeIterator() {
		return edges.listIterator();
	}

	public ListIterator<JobType> jobIterator() {
		if(jobs == null)
			return null;

		return jobs.listIterator();
	}
	
	public boolean hasAnyEdges(){
		if(edges == null)
			return false;
		
		if(edges.size() == 0)
			return false;
		
		return true;
	}

	public JobType getJob(int index) {
		return jobs.get(index);
	}

	public boolean isEmpty() {
		if(jobs == null)
			return true;
		else if(jobs.size()==0)
			return true;
		return false;
	}

	public int jobNo() {
		if (isEmpty())
			return 0;
		else
			return jobs.size();
	}

	public void removeJob(JobType job) {
		// Removing the incident edges through removeEdge first also drops them from their source
		// jobs.
		LinkedList<Edge> victims = getInOutEdges(job);
		
		for(Edge e : victims)
			removeEdge(e);
		
		jobs.remove(job);
	}

	public LinkedList<Edge> getInOutEdges(JobType job) {
		// Returns a new list, so callers such as removeJob can delete from the task's edges while
		// iterating it.
		LinkedList<Edge> el = new LinkedList<Edge>();
		
		for(Edge e : edges)
			if(e.source.equals(job) || e.destin.equals(job))
				el.add(e);
		
		return el;
	}

	public int maxD() {
		if(jobNo()==0)
			return 0;
		
		// Starting from 0 means a task whose deadlines are all negative reports 0; deadlines 3, 7
		// and 5 give 7.
		int maxD=0;
		for(JobType j : jobs){
			maxD = Math.max(maxD, j.deadline);
		}
		
		return maxD;
	}
	
	public int getMaxD(){
		if(jobNo()==0)
			return 0;
		
		int maxD=0;
		for(JobType j : jobs){
			if(j.deadline> maxD)
				maxD = j.deadline;
		}
		
		return maxD;
	}

	public Change getRemoveGroupChange(JobType j) {
		GroupChange gc = new GroupChange();

		LinkedList<Edge> victims = getInOutEdges(j);
		// Edge removals go in before the job removal, so undo, which walks the group in reverse,
		// restores the job before re-adding its edges.
		for(Edge e : victims)
			gc.add(e.getRemoveChange());

		gc.add(j.getRemoveChange());
		
		return gc;
	}

	public Task cloneMe(){
		Task clone = new Task(name, utilization, priority, localVariables, max_edge_index.get());
		
		Hashtable<JobType, JobType> jMap = new Hashtable<JobType, JobType>();
		Hashtable<Edge, Edge> eMap = new Hashtable<Edge, Edge>();
		
		for(JobType j : jobs) {
			// Original-to-copy job map, used below to point each copied edge at copied endpoints.
			JobType newJ = j.cloneMe();
			clone.addNewJob(newJ);
			jMap.put(j, newJ);
		}
		
		for(Edge e : edges) {
			Edge newE = e.cloneMe();
			eMap.put(e, newE);
			
			JobType src = jMap.get(e.source);
			JobType dst = jMap.get(e.destin);
			
			newE.source = src;
			newE.destin = dst;
			
			// addEdge also appends the edge to its copied source job, in task edge-list order.
			clone.addEdge(newE);
		}
		
		// That order can differ from each job's own branch order, so each copied job's list is
		// cleared and rebuilt in the original job's order through the edge map.
		for(JobType j : jobs) {
			LinkedList<Edge> outEdges = j.getBranchOrders();
			
			JobType clonedJ = jMap.get(j);
			clonedJ.clearBranchOrders();
			
			for(int i=0; i< outEdges.size(); i++){
				Edge e = eMap.get(outEdges.get(i));
				
				clonedJ.addEdge(e);
				
				//debug
				if(clonedJ != e.source) {
					System.out.println("Warning: the source of the cloned edge does not match with the cloned job");
				}
			}
		}
		
		if(this.startJob != null)
			clone.startJob = jMap.get(startJob);
		
		return clone;
	}

	public void trackChange(Change ch) {
		changeTrace.add(ch);
	}
	
	public void undo(){
		if(changeTrace.size() == 0)
			return;
		
		Change ch = changeTrace.pollLast();
		undoChange(ch);
	}
	
	private void undoChange(Change ch){
		if(ch.isJobChange())
			undoJobChange((JobChange) ch);
		else if (ch.isEdgeChange())
			undoEdgeChange((EdgeChange) ch);
		else if (ch.isTaskChange())
			undoTaskChange((TaskChange) ch);
		else if(ch.isGroupChange()){
			GroupChange gc = (GroupChange) ch;
			ListIterator<Change> it = gc.getReverseIter();
			// Members are undone from last to first, the reverse of the order they were added to
			// the group.
			while(it.hasPrevious())
				undoChange(it.previous());
		} else {
			System.out.println("Warning: unknwon change to undo"+ch);
		}
	}

	private void undoTaskChange(TaskChange ch) {
		if(ch.isModify()){
			ch.undoModify();
		} else{
			System.out.println("Warning: unimplemented cundo change in undoTaskChange");
		}
	}

	private void undoEdgeChange(EdgeChange ch) {
		if(ch.isModify()){
			ch.undoModify();
		} else if(ch.isCreate()){
			// Undoing a creation removes the same edge object, and undoing a removal re-adds it,
			// restoring it on its source job as well.
			removeEdge(ch.getReference());
		} else if(ch.isRemove()){
			addEdge(ch.getReference());
		}
	}

	private void undoJobChange(JobChange ch) {
		if(ch.isModify()){
			ch.undoModify();
		} else if(ch.isCreate()){
			removeJob(ch.getReference());
		} else if(ch.isRemove()){
			// A restored job is appended at the end of the job list, so its index may differ from
			// before.
			addNewJob(ch.getReference());
		}
	}

	public void loadData(Task orig) {
		// Copies only scalar fields; jobs, edges, start job and edge counter are left as they are.
		name = orig.name;
		utilization = orig.utilization;
		priority = orig.priority;
		localVariables = orig.localVariables;
	}

	public TaskChange getModifyChange() {
		TaskChange ch = createChange();
		// A modify change also records the current start job.
		ch.setStartJob(startJob);
		ch.beModify();
		return ch;
	}

	public TaskChange getDeleteChange() {
		TaskChange ch = createChange();
		ch.beRemove();
		return ch;
	}

	public TaskChange getCreateChange() {
		TaskChange ch = createChange();
		ch.beCreate();
		return ch;
	}

	private TaskChange createChange() {
		TaskChange ch = new TaskChange();
		ch.setRef(this);
		// The original is a deep copy, so later edits to this live task do not alter the recorded
		// state, while the reference points to this task itself.
		ch.setOrig(this.cloneMe());
		return ch;
	}

	public int lastChange(){
		// Returns the sequence number of the newest tracked change, or -1 when nothing has been
		// tracked.
		if(changeTrace.size()<=0)
			return -1;
		return changeTrace.getLast().seqNo();
	}

	public String localVars(){
		return localVariables;
	}

	public void setLocalVars(String v){
		localVariables = v;
	}

	public void setmaxEdgeInd(AtomicInteger i) {
		// Stores the given object itself, so tasks passed the same instance draw edge indices from
		// one sequence.
		max_edge_index = i;
	}

}
