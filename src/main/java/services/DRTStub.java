/*
 * Launches the Python analysis scripts as child processes and wraps their output in RunResult
 * objects. Most runs first write the task set to a fixed-name XML file inside the script folder,
 * start the script with that folder as working directory, and collect stdout line by line. While a
 * run is active the process is kept in running_pyth_proc so that running() and stop() can act on
 * it. Paths to the interpreter and the two libraries come from loadPaths or saveConf and must be
 * set before any run.
 */
package services;

import analysis.model.Settings;
import analysis.model.enums.Processor;

import enums.TaskModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

import main.Manager;
import main.NotesPanel;
import main.Task;
import main.TaskSet;
import main.Util;
import main.storage.TSSaver;

import util.Dialogs;
import util.SchedPolicy;

public class DRTStub {

	/**
	 * Interpreter path or bare command name, such as one found on the search path; isValidCommand
	 * accepts either.
	 */
	private String pyth_path;
	private String drt_path;
	private String sdrt_path;
	
	/**
	 * Set on start and cleared after the exit or on failure; running() reports on this field.
	 */
	private Process running_pyth_proc = null;
	
	private static final String ANALYSIS_PY = "analysis.py";
	private static final String RNDTASK_PY = "rndtask.py";
	private static final String RFDBF_PY = "rf_dbf.py";
	private static final String RESP_TIME_PY = "responsetime.py";
	
	private static final String ErrMsg = "Analysis unsuccessful due to an error in " + 
	"execution, \r\n check the python and drtlib file paths are specified correctly";

	private static final String ErrMsgPyth = "The Python installation path is not set correctly. \r\n" + 
	"Please set the correct path (or command) using \"Settings\" menu.";

	private static final String ErrMsgDRTlib = "The path to drtlib is not set correctly. " +
			"\r\n Please set the correct path using \"Settings\" menu.";

	
	
	/** runs the response time analysis engine */
	public RunResult run_resp_time(String[] command) {
		
		// The result starts as succeeded; a non-zero exit or a launch or read failure marks it
		// failed.
		RunResult res = new RunResult(command);
		
		// The working directory is drt_path, so the script name in command resolves there.
		ProcessBuilder pb = getProcessBuilder(command, drt_path);
		
		// A double, so the division below gives fractional seconds: 2500 ms gives 2.5.
		double time_1 = System.currentTimeMillis();
		
		try {
			Process p = pb.start();
			// Registered so that stop() can end this process while it runs.
			setProcess(p);
			ErrorDrain err = new ErrorDrain(p);
			BufferedReader r = getReader(p);
			String line = "";
			while( (line = r.readLine()) != null ) {
				res.addLine(line);
			}
			
			// Measured when stdout closes, before waitFor, so process shutdown is not counted.
			double duration = (System.currentTimeMillis() - time_1)/1000;
			res.setRunTime(duration);
			p.waitFor();
			setProcess(null);
			if (p.exitValue() != 0) {
				unsuccess(err);
				res.succeed(false);
			}
			
			
		} catch (Exception e) {
			setProcess(null);
			res.succeed(false);
			res.setMessage(ErrMsg);
			System.out.println(ErrMsg);
			e.printStackTrace();
		}
		
		return res;
	}

	
	/** runs the workload analysis engine */
	public RunResult runAnalysis(Settings cfg, TaskSet taskSet) throws Exception {
		
		String coreN = cfg.coreNo() + "";
		String binPc = cfg.binPc() + "";
		String sortC = cfg.sortC() + "";
		TaskModel lib = cfg.model();
		// Any processor value other than unicore is passed as "m".
		String proc = cfg.prcsr() == Processor.unicore ? "u" : "m";

		// DRT maps to drt_path and SDRT to sdrt_path; any other model gives "", so the file lands
		// under the filesystem root.
		String libPath = analysisEnginePath(lib);
		// The same name is used by workload and runRespTime, so each run overwrites the previous
		// input.
		String temp_file = "temp10112015.xml";
		// Written before the paths are checked, so the file is saved even when the method then
		// returns null.
		save(taskSet, libPath + "/" + temp_file);
		
		/** the scheduling policy string option */
		String pol = Util.pol2str(cfg.sched());
		
		if (!validatePaths(libPath + "/" + ANALYSIS_PY)) {
			// Callers get null rather than a failed RunResult here; the error dialog has already
			// been shown.
			return null;
		}
		
		String[] command = { pyth_path, ANALYSIS_PY, temp_file, coreN, pol, binPc, sortC, proc };
		RunResult res = new RunResult(command);
		// Starts as failed; only a zero exit below marks it succeeded.
		res.succeed(false);
		
		try {
			ProcessBuilder pb = getProcessBuilder(command, libPath);
			
			double time_1 = System.currentTimeMillis();
			
			Process p = pb.start();
			setProcess(p);
			ErrorDrain err = new ErrorDrain(p);
			BufferedReader r = getReader(p);
			
			String line = "";
			while((line = r.readLine()) != null) {
				res.addLine(line);
			}
			
			double duration = (System.currentTimeMillis() - time_1)/1000;
			res.setRunTime(duration);
			
			p.waitFor();
			setProcess(null);
			if (p.exitValue() != 0) {
				unsuccess(err);
				res.succeed(false);
			} else {
				res.succeed(true);
			}
			Util.debug("Exiting run ...");

		} catch (Exception e) {
			setProcess(null);
			res.succeed(false);
			Util.error(ErrMsg);
			Util.error(e);	
		}
		
		return res;
	}
	
	/** returns the path to the analysis engine*/
	private String analysisEnginePath (TaskModel lib) {
		
		String path = "";
		
		if (lib == TaskModel.DRT) {
			path = drt_path;
		} else if (lib == TaskModel.SDRT) {
			path = sdrt_path;
		}
		
		return path;
	}
	
	public RunResult runRandomTasks(String type, String crit, String Ubound, String TNum, String TSParam, Manager mgr) {
		
		String[] cmd;
		
		// Only type "C", in any letter case, passes TSParam as a seventh argument.
		if (type.equalsIgnoreCase("C")) {
			cmd = new String[] { pyth_path, RNDTASK_PY, Ubound, TNum, type, crit, TSParam} ;
		} else {
			cmd = new String[] { pyth_path, RNDTASK_PY, Ubound, TNum, type, crit};
		}

		RunResult res = new RunResult(cmd);
		
		if (!validatePaths(drt_path + "/" + RNDTASK_PY)) {
			res.succeed(false);
			res.setMessage("Invalid path.");
			return res;
		}
		
		ProcessBuilder pb = getProcessBuilder(cmd, drt_path);

		try {
			Process p = pb.start();
			
			setProcess(p);
			ErrorDrain err = new ErrorDrain(p);
			
			BufferedReader r = getReader(p);
			String xml = "";
			String line = "";
			while((line = r.readLine()) != null) {
				// Lines are joined with no separator, and the whole output is stored below as a
				// single line.
				xml += line;
			}
			p.waitFor();
			
			if (p.exitValue() != 0) {
				unsuccess(err);
				res.setMessage(errMsg());
				res.setLog(errLog(err));
				res.succeed(false);
				// The exit value is recorded only on failure; on success it keeps the RunResult
				// default of 0.
				res.setExitValue(p.exitValue());
			} else {
				res.setMessage("Random task set generated.");
			}
			res.addLine(xml);
		} catch (Exception e) {
			
			String msg = "Random task set generation unsuccessful due to an error in execution, \r\n "+ 
					"check the python and drtlib file paths are specified correctly.";
			res.setMessage(msg);
			res.succeed(false);
			res.setException(e);

		}
		// Cleared on every path, including after an exception.
		setProcess(null);
		return res;
	}

	
	/** runs the workload analysis engine */
	public RunResult workload(String metric, TaskSet taskSet, int maxD) {
		
		String temp_file = "temp10112015.xml";
		// Unlike runAnalysis, no path validation happens before the script is started.
		save(taskSet, drt_path + "/" + temp_file);
	
		String[] cmd = { pyth_path, RFDBF_PY, temp_file, metric, maxD+""};
		RunResult res = new RunResult(cmd);
		
		ProcessBuilder pb = getProcessBuilder(cmd, drt_path);
		
		try {
			Process p = pb.start();
			setProcess(p);
			ErrorDrain err = new ErrorDrain(p);
			BufferedReader r = getReader(p);
			
			String line = "";
			while( (line = r.readLine())!= null ) {
				res.addLine(line);
			}

			p.waitFor();
			setProcess(null);
			if (p.exitValue() != 0) {
				res.succeed(false);
				unsuccess(err);
			}
		} catch (Exception e) {
			setProcess(null);
			res.succeed(false);
			Util.error(ErrMsg);
			Util.error(e);	
		}
		
		return res;
	}



	/** returns the response time of the selected tasks */
	public RunResult[] runRespTime(Task[] selectedTasks, TaskSet taskSet, NotesPanel notes) {
		
		String policy = Util.pol2str(SchedPolicy.SP);
		RunResult[] results = new RunResult[selectedTasks.length];
		
		for (int i=0; i<selectedTasks.length; i++) {
			
			Task task = selectedTasks[i];
			// Holds every task at the same or a higher priority, so the selected task is included
			// if it is in the set.
			Task[] list = getHPtasks(task, taskSet.toArray());
			
			String temp_file = "temp10112015.xml";
			// Saved before the emptiness check below.
			TSSaver.save(list, taskSet, drt_path + "/" + temp_file);
			
			if (list.length == 0) {
				// Returns null for the whole call, dropping results already computed for earlier
				// tasks.
				return null;
			}
			
			// The policy is always static priority (SP), whatever the settings say.
			String[] cmd = { pyth_path, RESP_TIME_PY, temp_file, task.getName(), policy };		
			RunResult res = run_resp_time(cmd);
			results[i] = res;
			notes.println("Response times computed for task " + task.getName() + ".");
		}
		
		return results;
	}

	
	/** creates the list of higher priority tasks (and task itself) from the input */
	public Task[] getHPtasks(Task task, Task[] all) {
		
		LinkedList<Task> list = new LinkedList<Task>();
		// A lower number means a higher priority: with priorities 1, 2 and 3 and a task at 2, the
		// tasks at 1 and 2 are kept. Ties are kept, and the input order is preserved.
		int prio = task.getPriority();
		
		for (Task t : all) {
			if (t.getPriority() <= prio) {
				list.add(t);
			}
		}
				
		return list.toArray(new Task[0]);
	}
	

	
	/**
	 * Reads stdout with the platform default charset; an ErrorDrain reads stderr meanwhile.
	 */
	private static BufferedReader getReader(Process p) {
		
		InputStream is = p.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader r = new BufferedReader(isr);
		
		return r;
	}


	private void setProcess(Process p) {
		running_pyth_proc = p;
	}
	
	public void loadPaths() {
		// Entries 0, 1 and 2 hold the Python, DRT and SDRT paths, in that order.
		String[] conf = Util.load_conf();
		this.pyth_path = conf[0];
		this.drt_path = conf[1];
		this.sdrt_path = conf[2];
	}

	/** Tests whether a Python process is running */
	public boolean running() {
		if (running_pyth_proc != null) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Acts only on the process registered through setProcess.
	 */
	public void stop() {
		running_pyth_proc.destroy();
	}


	private void save(TaskSet taskSet, String file){
		TSSaver.save(taskSet.toArray(), taskSet, file);
	}


	public boolean validatePaths() {
		return validatePaths(drt_path + "/" + ANALYSIS_PY);
	}


	private boolean validatePaths(String drtPath) {
		
		// A path that is not a file may still be a command name, so it is tried as one before
		// being rejected.
		if (!Util.exists(pyth_path)) {
			if (!isValidCommand(pyth_path)) {
				Dialogs.showErrorMsg(ErrMsgPyth);
				return false;
			}
		}
		
		// Checked only after the interpreter passes, so at most one dialog is shown per call.
		if (!Util.exists(drtPath)) {
			Dialogs.showErrorMsg(ErrMsgDRTlib);
			return false;
		}
		
		return true;
	}
	

	/** returns true if the String passed as a parameter is a valid Python
	 * executable
	 */
	private boolean isValidCommand(String cmd) {
		
		// Only starting the process matters; its output and exit code are not read.
		ProcessBuilder pb = new ProcessBuilder(cmd, "-V");
		Process p = null;
		try {	
			p = pb.start();
			// The returned trace is discarded.
			errLog(new ErrorDrain(p));
			p.destroy();
			p.waitFor();
			return true;
		} catch (IOException e) {
			return false;
		} catch (InterruptedException e) {
			// The interpreter has already started by this point, so an interrupt still counts as
			// valid.
			return true;
		}
	}
	
	/**
	 * Both results are discarded; this only exercises isValidCommand.
	 */
	public static void test() {
		DRTStub drt = new DRTStub();
		drt.isValidCommand("python");
		drt.isValidCommand("python1");
	}

	
	private ProcessBuilder getProcessBuilder(String[] command, String path) {
		ProcessBuilder pb = new ProcessBuilder(command);
		// Scripts and temporary files are named relative to this directory.
		pb.directory(new File(path));
		return pb;
	}
	
	private static String errLog(ErrorDrain err) {
		if (err == null) {
			return "";
		}
		
		// At most 1000 bytes are kept; longer traces are cut off.
		String msg = "Python program trace: " + "\r\n" + err.trace();
		return msg;
	}

	private String errMsg() {
		return "Python process terminated in an unexpected way.";
	}

	private void unsuccess(ErrorDrain drain) {
		// The message and the stderr trace are reported together through Util.error.
		String err = errMsg() + "\r\n";
		err += errLog(drain);
		Util.error(err);
	}

	
	public void saveConf(String pyth, String drt, boolean save) {
		// Only the Python and DRT paths are updated; sdrt_path keeps its loaded value.
		this.pyth_path = pyth;
		this.drt_path = drt;
		if (save) {
			// When save is false, the new paths last only for this instance.
			Util.save_conf(pyth, drt);
		}
	}
	
	public String getPythPath() {
		return this.pyth_path;
	}

	public String getDrtPath() {
		return this.drt_path;
	}

}
