/*
 * Forwards every call to the Manager it was built with; only setPrio adds a check of its own.
 */
package analysis.model;

import java.util.LinkedList;

import main.Manager;

import services.RunResult;

public class AnalysisMgr {
	private Manager mgr;

	public AnalysisMgr(Manager m) {
		mgr = m;
	}

	public void stop() {
		mgr.stop();
	}

	public boolean hasNonEmptyTask() {
		return mgr.hasNonEmptyTask();
	}

	public LinkedList<String> analysisSyntaxErrors() {
		return mgr.analysisSyntaxErrors();
	}

	public RunResult runPartitioning(Settings cfg) throws Exception {
		return mgr.runPartitioning(cfg );
	}

	/**
	 * Does nothing when coreName is Unallocated in any letter case; coreName must not be null.
	 */
	public void setPrio(String[] names, String coreName) {
		if ( coreName.equalsIgnoreCase("Unallocated") )
			return;
		mgr.setPriorities(names);
	}

}
