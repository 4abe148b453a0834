/*
 * Coordinates the application window, its five tabs and the analysis engine stub. The constructor
 * builds them in a fixed order: it creates the engine stub and loads its paths, creates the frame,
 * creates the tabs with this manager, installs a global key hook, and then hands the tabs to the
 * frame. Analysis entry points take the current task set from the editor tab and pass it to the
 * engine stub. They report progress and results as notes through the frame and hide the editor's
 * progress bar when done. Tabs call back into this object for shared state such as the selected
 * tasks and the notes panel.
 */
package main;

import abstraction.AbstractionTab;

import analysis.AnalysisTab;
import analysis.model.Settings;

import java.awt.Color;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.LinkedList;

import services.DRTStub;
import services.RunResult;

import simulator.SimTab;

import synthesis.SynthesisTab;

import taskeditor.EditorTab;

import util.SyntaxChecker;

public class Manager {
	
	private JManager frame;

	private EditorTab editorTab;
	private SimTab 		simTab;
	private AbstractionTab 	absTab;
	private AnalysisTab analysisTab; 
	private SynthesisTab  synthesisTab; 
	/**
	 * One engine stub is shared by all runs; stop() checks its running state, so it also reaches
	 * runs started from other tabs.
	 */
	private DRTStub drtlib;
	
	private final String TOOL_NAME = "TIMES-Pro";
	
	/**
	 * Order matters: tabs must exist before frame.init receives them, and pack() comes last so the
	 * frame sizes to the installed tabs. The frame is only shown when show() is called.
	 */
	public Manager() {		
		init();
		frame = new JManager();
		createTabs();
		addKeyEventDispatcher();
		frame.init(this, editorTab, simTab, absTab, analysisTab, synthesisTab);
		frame.pack();
	}
	
	private void init() {
		drtlib = new DRTStub();
    	drtlib.loadPaths();		
	}

	private void createTabs() {		
		editorTab 	= new EditorTab(this);
		simTab 		= new SimTab(this);
		absTab 		= new AbstractionTab(this);
		analysisTab = new AnalysisTab(this);
		synthesisTab = new SynthesisTab(this);
	}
	
	public void setTitle(String taskSet){			 
		frame.setTitle(TOOL_NAME);
	}

	/**
	 * The null checks let this be called while the analysis tab or frame is still unassigned, for
	 * example during tab construction in the constructor.
	 */
	public void newTaskSetLoaded(String taskSet){		 
		if(analysisTab != null)
			analysisTab.clear();
    	if(frame != null){
    	  frame.setTitle(TOOL_NAME);    	  
        }
	}
	
	public void setPriorities(String[] ordered_names) {		
		editorTab.setPriorityAndRefresh(ordered_names);
	}
	
	public void save(String filePath) {
		editorTab.save(filePath);
	}
	
	/**
	 * Acts only while the engine reports a run in progress; the progress bar is hidden first, and
	 * the message goes to the log, the notes panel and standard output.
	 */
	public void stop(){		
		if (drtlib.running()){
			hideProgressBar();
			drtlib.stop();
			String msg = "Process terminated by the user.";
			Util.log(msg);
			printNote(msg);			
			System.out.println(msg);
    	}
	}
	
	/**
	 * Calls stop() first so an active run is stopped before the JVM exits with status 0.
	 */
	public void terminate(){
		stop();
		System.out.println("exiting");
		System.exit(0);
	}
	
	public String getTaskSetPath(){
		return editorTab.getTaskSetPath();
	}
	
	
	/**
	 * Exceptions from the engine propagate to the caller; "Analysis Finished." is printed only
	 * when the run returns normally.
	 */
	public RunResult runPartitioning(Settings cfg) throws Exception{
	
		printNote("Running analysis ... ");
		RunResult res = drtlib.runAnalysis(cfg, getTaskSet());
		printNote("Analysis Finished. ");
		return res;
	}	
	
	/**
	 * Passes this manager to the engine so it can call back. The progress bar is hidden and the
	 * outcome printed before the result is returned.
	 */
	public RunResult createRandomTaskSet(String type, String crit, String Ubound, String TNum, String TSParam) {
		RunResult res = drtlib.runRandomTasks(type, crit, Ubound, TNum, TSParam, this);
		hideProgressBar();
		printRunRes(res);
		return res;
	}
	
	/**
	 * A success prints only the message. A failure prints it in red and logs the exception. A
	 * non-zero exit value also logs the run's captured output and points the user to the log file.
	 */
	private void printRunRes(RunResult res){
		if (res.succeeded()){
			printNote(res.message());		
		}
		else{
			printNote(res.message(), Color.RED);
			Util.error(res.getException());
			if (res.exitValue() != 0){
				printNote("See the log file for details.", Color.RED);
				Util.error(res.getLog());
			}
		}
	}	
	
	/**
	 * Returns null, with no note printed, when the engine paths fail validation, so callers must
	 * check for null before using the result.
	 */
	public RunResult runMrfDBFAnalysis (String metric, int maxD){
		if (!drtlib.validatePaths())
    		return null;
		printNote("Running analysis ... ");
    	TaskSet  ts = getTaskSet();    	
    	RunResult res 	= drtlib.workload(metric, ts, maxD);
    	if (res.succeeded()) printNote("Analysis finished.");
		else printNote("Analysis finished unsuccessfully.", Color.RED);
    	printDashLine();
    	hideProgressBar();
    	return res;
	}
	
	/**
	 * Called off the event thread by RespTimeListner, which pairs results[i] with the i-th name
	 * from getSelectedTasksNames(). Returns null when the paths fail validation.
	 */
	public RunResult[] runRespTimeAnalysis(){
		if (!drtlib.validatePaths())
    		return null;
		printNote("Running analysis ... ");
		Task[] selectedTasks = getSelectedTasks();
		RunResult [] results = drtlib.runRespTime(selectedTasks, getTaskSet(), notesPanel());
		hideProgressBar();    		
    	printNote("Analysis finished.");
    	return results;
	}
	
	public Task getSelectedTask(){
		return editorTab.getSelectedTask();
	}
	
	private Task[] getSelectedTasks(){
		return editorTab.getSelectedTasks();
	}
	
	/**
	 * Names keep the order of getSelectedTasks(), which is what lets them line up with the
	 * response-time results.
	 */
	public String[] getSelectedTasksNames(){
		Task[] tasks = getSelectedTasks();
		String[] names = new String[tasks.length];
		for(int i=0; i < tasks.length; i++){
			names[i]  = tasks[i].getName();
		}
		return names;
	}
	
	public LinkedList<String> analysisSyntaxErrors(){
		return SyntaxChecker.checkForAnalysis(editorTab.tasks());
	}
	
	public Task[] taskList(){
		return editorTab.tasks();
	}	
	
	public TaskSet getTaskSet(){
		return editorTab.getTaskSet();
	}
	
	public NotesPanel notesPanel(){
		return frame().notesPanel();
	}
	
	public boolean tabsActivated(){
		return frame.tabsActivated();
	}
	
	public boolean hasActiveTaskSet(){
		return editorTab.hasActiveTaskSet();
	}	
	
	public boolean hasNonEmptyTask(){
		return editorTab.hasNonEmptyTask();
	}
	
	public JManager frame(){
		return frame;
	}
	
	public DRTStub drtlib(){
		return drtlib;
	}
	
	public void showProgressBar(){
		editorTab.showProgressBar();
	}
	
	public void hideProgressBar(){
		editorTab.hideProgressBar();
	}
	
	public void printNote(String msg){
		frame.printNote(msg);
	}
	
	public void printNote(String msg, Color c){
		frame.printNote(msg, c);
	}
	
	public void printDashLine(){
		frame.printDashedLine();
	}
	
	public void	show(){
		frame.setVisible(true);	
	}
	
	/**
	 * Registering with the current KeyboardFocusManager makes the dispatcher see key events for
	 * the whole application before the focused component does.
	 */
	public void addKeyEventDispatcher(){
		KeyboardFocusManager.getCurrentKeyboardFocusManager().
	        addKeyEventDispatcher(new CustomKeyEventDispatcher());		
	}
	
	class CustomKeyEventDispatcher implements KeyEventDispatcher {
		
        @Override
		public boolean dispatchKeyEvent(KeyEvent e) {
        	
         // Only key presses are handled; releases and typed events pass straight through.
         if (e.getID() != KeyEvent.KEY_PRESSED){
         	return false;
         }

         if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
             editorTab.escapePressed();
         } else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
             editorTab.deleteKeyPressed();
         }
         
         // Returning false lets normal dispatch continue, so the focused component still receives
         // Escape and Delete.
         return false;
        }
    }
	
	
	
	

}
