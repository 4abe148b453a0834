/*
 * Keeps an ordered list of tasks under a set name, along with set-level code text: a context
 * clause, global variables and main procedure code. Tasks are looked up by exact name, and
 * assignPriority numbers them by position in a given name order. Task-level changes have their own
 * undo stack: undo pops the newest change, walks groups in reverse, undoes a creation by removing
 * the task with that name, and undoes a removal by appending the task again.
 */
package main;

import java.util.LinkedList;
import java.util.ListIterator;

import taskeditor.changetrace.Change;
import taskeditor.changetrace.GroupChange;
import taskeditor.changetrace.TaskChange;

import util.Dialogs;

public class TaskSet {

	private String name;

	private String globalVars = "";
	
	private String contextClaus = "";
	private String mainProcCode = "";

	/**
	 * size, get and hasNonEmptyTask treat a null list as empty.
	 */
	private LinkedList<Task> taskList=null;

	private LinkedList<Change> changeTrace = new LinkedList<Change>();
	
	private final String DEFAULT_NAME = "TaskSet_1";

	public TaskSet(){
		taskList = new LinkedList<Task>();
		name = DEFAULT_NAME;
	}

	public TaskSet(LinkedList<Task> tasks, String ctxCl, String g, String p, String n){
		// Stores the given list itself, so changes made through either reference are shared.
		taskList = tasks;

		contextClaus = ctxCl;
		globalVars = g;
		mainProcCode = p;
	
		// An empty name falls back to the default name.
		name = n.isEmpty()? DEFAULT_NAME : n;
	}
	
	
	//this method creates the task, adds it to the task list
	public Task createNewTask(String name){
		// The new task takes its priority from Task's shared counter.
		Task newT= new Task(name);
		taskList.add(newT);//adds to the end
		return newT;
	}

	public boolean hasNonEmptyTask(){
		if(taskList==null)
			return false;

		for(Task t : taskList){
			if(!t.isEmpty())
				return true;
		}
		return false;
	}

	public void updateTaskName(String oldName, String newName){//assumes unique names
		// Matching is exact and case-sensitive, and the first task with that name is renamed.
		Task t = getTask(oldName);
		if(t!=null){
			t.setName(newName);
		}
		else 
			Util.debug("Task with the given name "+oldName+" not found");//this should never happen
	}

	public void setPriority(String tName, int priority){
		Task task = getTask(tName);
		if( task != null){
			task.setPriority(priority);
		} else {
			String s = "Task with the given name " + tName + " not found (when updating the priority)";
			Util.debug(s);//this should never happen
			Util.log(s);
		}
	}

	public boolean remove(String taskName) {
		// Only the first task with that name is removed.
		int ind = getTaskIndex(taskName);
		if(ind < 0)
			return false;
		else
			taskList.remove(ind);
		
		return true;
	}

	public void assignPriority(String[] orderedNames){
		for(int i=0; i<orderedNames.length; i++){
			// Priorities start at 1: names {"A", "B"} give A priority 1 and B priority 2; unknown
			// names are logged and skipped.
			setPriority(orderedNames[i], i+1);
		}
	}

	public void add(Task t){
		taskList.add(t);
	}

	public int size(){
		if(taskList == null)
			return 0;
		
		return taskList.size();
	}
	
	public Task[] toArray(){
		return taskList.toArray(new Task[0]);
		//the given array is just to get the runtime type
	}

	public Task get(int taskIndex) {
		if(taskList == null)
			return null;

		if(taskList.size() == 0)
			return null;
		
		// Indices out of range give null rather than throwing.
		if(taskIndex >= taskList.size() || taskIndex < 0)
			return null;

		return taskList.get(taskIndex);
	}
	
	public int getTaskIndex(String name) {
		if(taskList.size() == 0)
			return -1;

		for(int i=0; i < taskList.size(); i++)
			if(taskList.get(i).getName().equals(name))
				return i;

		return -1;
	}

	public Task getTask(String name){
		for(Task t : taskList)
			if(t.getName().equals(name))
				return t;

		return null;
	}

	public LinkedList<Task> taskList() {
		return taskList;
	}

	public String contextClause() {
		return contextClaus;
	}
	public void setContextClause(String code) {
		contextClaus = code;
	}
	
	public String mainProcCode() {
		return mainProcCode;
	}
	
	public void mainProcCode(String code) {
		mainProcCode = code;
	}
	
	public String globalVars() {
		return globalVars;
	}

	public void setGlobalVars(String code) {
		globalVars = code;
	}

	public int latestChange(){
		if(changeTrace.size()<=0)
			return -1;
		return changeTrace.getLast().seqNo();
	}

	public void undo() {
		if(changeTrace.size() == 0)
			return;
		
		Change ch = changeTrace.pollLast();
		undoChange(ch);
	}
	
	private void undoChange(Change ch){
		// Changes that are neither group nor task changes are ignored here.
		if(ch.isGroupChange()){
			GroupChange gc = (GroupChange) ch;
			ListIterator<Change> it = gc.getReverseIter();
			while(it.hasPrevious())
				undoChange(it.previous());
		} else if (ch.isTaskChange()) {
			undoTaskChange((TaskChange) ch);
		}
	}

	private void undoTaskChange(TaskChange ch) {
		if(ch.isModify()){
			ch.undoModify();
		} else if(ch.isRemove()) {
			// A restored task is appended at the end, so its position in the list may differ from
			// before.
			taskList.add(ch.getReference());
		} else if(ch.isCreate()) {
			// Removal is by name, so with duplicate names the first matching task goes.
			remove(ch.getReference().getName());
		} else {
			String msg = "Feature not implemented: Undo a task change";
			Dialogs.showWarnMsg(msg);
			Util.log(msg);
			Util.log(ch.toString());
			System.out.println(ch.toString());
		}
	}

	public void trackChange(Change ch) {
		changeTrace.addLast(ch);
	}

	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
}
