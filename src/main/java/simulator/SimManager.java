package simulator;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import main.Manager;
import main.Task;
import main.Util;

import simulator.engine.Execution;
import simulator.engine.SimEngine;
import simulator.view.SimView;

import util.SchedPolicy;
import util.SyntaxChecker;

/**
 * Drives SimEngine from a java.util.Timer thread that hands each tick to the event thread; the
 * stopped flag gates whether each tick advances the engine, and the view refreshes on every tick
 * either way.
 */
public class SimManager {
	private SimEngine engine;
	private SimView viewer;
	private Manager manager;
	private Timer timer;
	private RunMode runMode;
	
	private boolean stopped;
	private boolean resetFlag;
	private double sim_time_dstep;
	
	public SimManager(Manager m, SimView v, int speed) {
		manager = m;
		viewer = v;
		engine = new SimEngine();
		stopped = true;
		resetFlag = false;
        // Speed 1 gives a 1000 ms tick, speed 2 gives 500 ms, speed 10 gives 100 ms.
        sim_time_dstep = 1000.0;  	// timer period in msec is sim_time_dstep / speed
		schedule_sim (speed);
	}
	
	// simulation tab has been clicked, 
	// just reset it with the new configuration.
	// and repaint whatever was left 
	public void tabSelected(SimSettings settings) {
		stopSim();				// if the simulation is running stop it
		reset(settings);		// reset to its initial state
	}

	/**
	 * The reset is deferred to the next run or step so that a stopped trace stays visible until
	 * the user continues.
	 */
	protected void reset_on_demand(SimSettings settings) {
		if (resetFlag)
			reset(settings);
		resetFlag = false;
	}
	
	/**
	 * The reset here restores the initial state now, and the flag makes the next run or step reset
	 * again, picking up any task edits made in between.
	 */
	public void stop(SimSettings settings) {
		stopSim();
		reset(settings);
		// to make sure that simulation starts from the beginning 
		// whenever run is pressed
		resetFlag = true;
	}
	
	// run the simulation normally
	public void run(SimSettings settings) {
		if (checkSyntax()) {
			resetRunModeP(settings.policy);
			startSim(settings);
		}
	}
	
	// run the simulation to the first deadline miss 
	public void Run2DLmiss(SimSettings settings) {
		if(checkSyntax()) {
			// Set after the syntax check, as otherwise a rejected run would leave the mode armed.
			runMode = RunMode.TO_DL_MISS;
			engine.setSchPolicy(settings.policy);
			startSim(settings);
		}
	}
	
	// just advance the simulation one step and display it
	public void step(SimSettings settings) {
		if (checkSyntax()) {
			reset_on_demand(settings);
			runOneStep();
			// Marks the simulation stopped so the timer will not keep advancing after a single
			// step.
			stopSim();	
		}
	}
	
	private void reset(SimSettings settings) {
		Task[] tasks = manager.taskList();
		engine.reset(tasks, settings);
		viewer.reset(getTaskNames());
	}
	
	// return true if everything is ok
	private boolean checkSyntax() {
		Task[] tasks = manager.taskList();
		LinkedList<String> errors = SyntaxChecker.checkForSimulation(tasks);
		if(errors.size()>0) {
			Util.showSyntaxErrWarningDialog(manager.frame(), errors);
			return false;
		}
		return true;
	}
	
	private String[] getTaskNames() {
		return engine.getTaskNames();
	}
	
	public void resetRunModeP(SchedPolicy policy) {
		runMode = RunMode.NONE;
		engine.setSchPolicy(policy);
	}
	
	public void resetRunMode() {
		runMode = RunMode.NONE;
	}
	
	public void stopSim() {
		resetRunMode();
		stopped = true;
	}
	
	private void startSim(SimSettings settings) {
		reset_on_demand(settings);	// if it was stopped then reset it before it starts
		stopped = false;			// instruct the timer to run !!
	}
	
	public void setSpeed(int sim_speed) {
		schedule_sim (sim_speed);
	}
	
	/**
	 * Returns false if the step produced a deadline miss; an empty step counts as all deadlines
	 * met.
	 */
	public boolean runOneStep(){
		LinkedList<Execution> new_execs =  engine.run_one_step();
		if(new_execs.size()>0){
			double wl = engine.currentWrkLoad();
			int time = engine.getCurrTime();
	        viewer.addNewExecs(new_execs, wl, time);
		}
        return allDLMeet(new_execs);
	}
	
	// execs are those that start at current time, if no exec start then
	// all deadlines were met!
	private boolean allDLMeet(LinkedList<Execution> new_execs) {
		for (int i=0; i<new_execs.size(); ++i) {
			if (new_execs.get(i).type == EXEC_TYPE.DLMiss)
				return false;
		}
		return true;
	}

	public void schedule_sim (int sim_speed) {
		// Cancelling the old timer first prevents two timers from advancing the engine at once
		// after a speed change.
		if (timer != null)
			timer.cancel();
	    timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The tick is handed to the event thread, where stop, step and tab changes also
				// reach the flags and the engine, so neither sees the other half done.
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						@Override
						public void run() {
							boolean allDLMeet;
							if (!stopped) {
								if (!engine.hasAnyFutureEvent()) {
									stopSim();		        // reset it to not running!!
									manager.printNote("No progress possible, simulation stopped");
									engine.printWaitingTasks();
								} else {
									allDLMeet = runOneStep(); 
									if (!allDLMeet && runMode == RunMode.TO_DL_MISS) {
										resetRunMode();
										stopSim();
									}
								}
							}
							viewer.refresh();
						}
					});
				} catch (Exception e) {
					Util.error(e);
				}
			}
		};
		// The integer division truncates, for example 1000/3 gives 333 ms; speed must be nonzero.
		timer.schedule(task, 0, (int)(sim_time_dstep/sim_speed));
	}
}
