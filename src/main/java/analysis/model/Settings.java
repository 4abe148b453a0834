/*
 * Holds the options for one partitioning run: core count, bin-packing and sort choices, processor
 * kind, scheduling policy and task model. They are all set once in the constructor and read
 * through getters.
 */
package analysis.model;

import analysis.model.enums.BinPackPolicy;
import analysis.model.enums.Processor;
import analysis.model.enums.SortCriteria;

import enums.TaskModel;

import util.SchedPolicy;

public class Settings {
	/**
	 * Read back through coreNo; the constructor stores it unchecked, so zero or negative values
	 * pass through.
	 */
	private int coreN;
	private BinPackPolicy binPc;
	private SortCriteria sortC;
	private Processor procs;
	private SchedPolicy sched;
	private TaskModel model;

	public Settings(int n, BinPackPolicy bp, SortCriteria cr, Processor proc, SchedPolicy sch, TaskModel m) {
		coreN = n;
		binPc = bp;
		sortC = cr;
		procs = proc;
		sched = sch;
		model = m;
	}

	public int coreNo() {
		return coreN;
	}

	public BinPackPolicy binPc() {
		return binPc;
	}

	public SortCriteria sortC() {
		return sortC;
	}

	public Processor prcsr() {
		return procs;
	}

	public SchedPolicy sched() {
		return sched;
	}

	public TaskModel model() {
		return model;
	}
}
