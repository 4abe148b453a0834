package synthesis.model;

import enums.Language;

import java.io.File;

import main.Manager;
import main.TaskSet;
import main.Util;

import services.Executor;
import services.RunResult;

import synthesis.model.adacoder.AdaSynthesizer;
import synthesis.model.ccoder.CSynthesizer;

import util.Dialogs;

/**
 * SynthesisMgr is model of every synthesis task
 * 
 **/
public class SynthesisMgr {
	private Manager manager;
	/**
	 * coder and compiler are null until init() picks a language; calls made before then throw
	 * NullPointerException.
	 */
	private AbsSynthesizer coder;
	private String compiler;
	private final String GNAT = "gnatmake";
	private final String GCC = "gcc";
	
	public SynthesisMgr(Manager m){
		manager = m;
	}
	
	public void init(Language lang){
		// An unsupported language only shows an error dialog and leaves coder and compiler as they
		// were.
		switch(lang){
		case Ada:
			coder = new AdaSynthesizer();
			compiler = GNAT;
			break;
		case C:
			coder = new CSynthesizer();
			compiler = GCC;
			break;
		default:
			Dialogs.showErrorMsg("Unimplemented programming language: " + lang);
		}
	}
	/**
	 * synthesize the code of the current task set
	 * @param cfg -- the synthesis configuration
	 * @return the code of the task set
	 */
	public String synthesisCode(Settings cfg) {
		return coder.synthesisCode(taskSet(), cfg);
	}	
	
	/** 
	 * @return the preferred save path 
	 */
	public String preferredSavePath() {
		String n = taskSetName();
		String p = taskSetPath();
		// The directory of the task set file plus the task set name plus the language suffix, e.g.
		// "dir/" + "Demo" + ".adb".
		return Util.extractPath(p) + n + suffix();
	}
	
	
	
	
	/** 
	 * save the code of the task set 
	 * @param path -- save path
	 * @param code -- the code
	 */
	public void saveCode(String path, String code) {
		Util.write2file(path, code);
	}
	
	/** 
	 * check the syntax of a code
	 * @param code --- the code to be checked
	 * @return a report on the syntax check
	 */
	public RunResult syntaxCheck(String code) {
		// The temporary file always ends in ".adb" and is written to the working directory,
		// whatever language init() chose.
		String file = taskSetName() + "_temp5291.adb";
		String[] command = {compiler, "-gnatv", "-gnats", file};
		// The file must exist before the compiler runs, and it is removed afterwards whatever the
		// result.
		saveCode(file, code);		
		RunResult res = runCompiler(command);
		remove(file);
		return res;
	}
	
	/**
	 * compile a code into an executable 
	 * @param file -- code file
	 * @return a report on the compile result
	 */
	public RunResult compile(String file){
		String path = Util.extractPath(file);
		// The executable is named after the task set and placed next to the source file.
		String[] command = {compiler, "-D", path, "-o", path + taskSetName(), "-gnatv", file};
		return runCompiler(command);
	}
	
	/**
	 * to run the compiler according to the command
	 */
	private RunResult runCompiler(String[] cmd) {
        Executor runner = new Executor();
        RunResult res = runner.run(cmd);
        return res;
	}
	
	/** 
	 * remove a file 
	 */
	private void remove(String file) {
		File f = new File(file);
		if(f.exists())
			f.delete();
	}
	
	/** 
	 * @return true iff there is a task set
	 */
	public boolean hasTaskSet() {
		// Returns false when the manager holds no task set; the other accessors below dereference
		// it without checking.
		if(taskSet() == null)
			return false;
		return true;
	}
	
	//**************** Access to the managed task set **********//
	
	
	/**  
	 *  @return the suffix of the preferred persistent code file 
	 **/
	public String suffix(){
		return coder.suffix();
	}
	
	/**
	 * @return the keywords of the programming language
	 */
	public String [] kwords(){
		return coder.keywords();
	}
	
	/**
	 * @return the symbols of the programming language
	 */
	public String [] symbs(){
		return coder.symbols();
	}
	
	/** 
	 * @return the context clause of the task set
	 **/
	public String getContextClause(){
		return taskSet().contextClause();
	}

	/**
	 * Set the context clause of the task set to a give text
	 * @param code -- the context clause code
	 */
	public void setContextClause(String code) {
		taskSet().setContextClause(code);		
	}

	/**
	 * @return the global declaration of the task set
	 **/
	public String getGlobalDec(){
		return taskSet().globalVars();
	}
	
	/**
	 * Set the global declaration of the task set to a give text
	 * @param code -- the global declaration code
	 */
	public void setGlobalDec(String code) {
		taskSet().setGlobalVars(code);	
	}

	/**
	 * @return the code implementing the body of the main procedure
	 */
	public String getMainProc() {
		return taskSet().mainProcCode();
	}
	
	/**
	 * Set the code implementing the body of the main procedure
	 * @param code -- the code of the main procedure
	 */
	public void setMainProc(String code) {
		taskSet().mainProcCode(code);		
	}
	
	/**
	 * @return the task set associated with this synthesis task 
	 */
	private TaskSet taskSet() {
		return manager.getTaskSet();
	}
		
	/** 
	 * @return then name of the task set
	 */
	private String taskSetName() {
		return taskSet().getName();
	}
	
	/** 
	 * @return the path of the task set
	 */
	private String taskSetPath() {
		return manager.getTaskSetPath();
	}
}
