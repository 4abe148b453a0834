/*
 * Holds the outcome of one external command: its argument list, the captured stdout lines, and
 * flags and text set by the runner. Callers fill it in while the process runs and read it
 * afterwards.
 */
package services;

import java.util.LinkedList;

public class RunResult {

	private String[] command;
	private String message;
	private String log;
	/**
	 * True by default; runners set it to false when the exit is non-zero or an exception occurs.
	 */
	private boolean success;
	/**
	 * False unless a caller sets it.
	 */
	private boolean schedulable;
	/**
	 * Stays 0 unless a runner records the exit code.
	 */
	private int exitValue;
	/**
	 * In seconds, as computed by the runners.
	 */
	private double run_time;
	private Exception exception;
	
	private LinkedList<String> lines;		
	
	
	public RunResult(String[] cmd) {
		this.command = cmd;
		this.success = true;
		this.message = "";
		this.lines = new LinkedList<String>(); 
	}
	
	public void addLine(String line) {
		lines.add(line);
	}
	
	public int linesNo() {
		// lines is assigned in the constructor.
		if (lines == null) {
			return 0;
		} else {
			return lines.size();
		}
	}
	
	public void succeed(boolean b) {
		this.success = b;
	}
	
	public boolean succeeded() {
		return success;
	}
	
	public double getRun_time() {
		return run_time;
	}

	public void setRunTime(double run_time) {
		this.run_time = run_time;
	}
	
	public String message () {
		return message;
	}

	public String getLine(int i) {
		// Throws IndexOutOfBoundsException outside 0 to linesNo() minus 1.
		return lines.get(i);
	}
	
	public LinkedList<String> lines() {
		// Returns the internal list, so changes made by the caller change this result.
		return lines;
	}
	
	public void setMessage(String msg) {
		this.message = msg;
	}

	public String[] linesArr() {
		return lines.toArray(new String[0]);
	}
	
	public boolean isSchedulable() {
		return schedulable;
	}
	
	public void setSchedulable(boolean schedulable) {
		this.schedulable = schedulable;
	}
	
	public int exitValue() {
		return this.exitValue;
	}
	
	public void setExitValue(int val) {
		this.exitValue = val;
	}
	
	public String toStr() {
		// Each line gets a trailing newline: lines "a" and "b" give "a\nb\n", and no lines give
		// "".
		String res = "";
		for (String s : lines) {
			res += s + "\n";
		}
		return res;
	}

	public void setException(Exception e) {
		this.exception = e;
	}
	
	public Exception getException() {
		return this.exception;
	}

	public String[] getCommand() {
		return command;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getLog() {
		return log;
	}
	
}
