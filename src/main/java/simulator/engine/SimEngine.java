package simulator.engine;

import enums.ActionType;
import enums.SendSemantic;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.PriorityQueue;
import java.util.Random;

import main.EdgeParam;
import main.Task;
import main.Util;

import simulator.SimSettings;
import simulator.simenums.SimInitMethod;
import simulator.simenums.SimMethod;

import util.SchedPolicy;

public class SimEngine {
	enum EventType {ARRIVAL, DLMISS, FINISH, NONE};
	enum Status {READY, FINISHED};
	
	private Random rng;
	private LinkedList<STask> tasks;
	private STask runningTask;
	/**
	 * Starts at -1 so that events at time 0 count as future, because the tests are strictly time >
	 * now.
	 */
	private int now = -1;
	private SchedPolicy schPolicy;
	private SimMethod method;

	public SimEngine() {
		// A fixed seed makes random initial states repeat across runs.
		final int SEED = 100;
		this.rng = new Random(SEED);
	}
	
	/**
	 * Run the simulator one a single step. In each step, at least one
	 * event is handled. Time clock is moved forward according to
	 * the time of the next event.
	 * @return handled events.
	 */
	public LinkedList<Execution> run_one_step() {
		Util.simDebug("Running one step "+this.now);
		LinkedList<Execution> runs = new LinkedList<Execution>();
		// Simulation ends if there is not any task.
		if (this.noTask()) return runs;
		if (!this.hasAnyFutureEvent()) return runs;
		// Move current time to the earliest future event.
		this.now = this.earliestFutureEvent().time;
		// Candidates are updated before events are collected, so handling sees the new time.
		this.updateAll(now);
		
		// Keep collect and handle events until none exists.
		LinkedList<SEvent> events = this.collectDoableEvents(this.now);
		Util.simDebug("Doable events: "+events.size());
		// Handling events and rescheduling can make more events due at the same time, for example
		// a blocking send whose receivers are now waiting. So rounds repeat at this instant until
		// no event is doable.
		while (events.size() > 0) {
			for (SEvent e : events) {
				runs.addAll(this.handle(e));
			}
			runs.addAll(this.schedule());
			events = this.collectDoableEvents(this.now);
		}

		return runs;
	}


	/**
	 * Select which task to schedule. If there is a running task
	 * that has not finished executing, it needs to stop running.
	 */
	private LinkedList<Execution> schedule() {
		LinkedList<Execution> runs = new LinkedList<Execution>();
		// Stop current running task
		if (this.runningTask != null) {
			// The running task is always stopped, even if it is picked again. Each scheduling
			// point closes its execution segment.
			runs.addAll(this.runningTask.stop_running(this.now));
		}
		// Select a task based on priority.
		STask highestPrio = this.getEligibleTask();
		if (highestPrio != null) {
			highestPrio.start_running(this.now);
			Util.simDebug("Task "+highestPrio.name()+" scheduled to run at "+this.now);
		}
		// Null when nothing is ready, meaning the processor idles.
		this.runningTask = highestPrio;
		return runs;
	}

	/**
	 * This method is called at the beginning of an iteration. It updates 
	 * internal state of tasks. For now, we only care about the Max Progress method.
	 * @param now
	 */
	private void updateAll(int now) {
		if (this.method != SimMethod.MaxProgress) return;
		
		for (STask t : tasks) {
			t.updateCandids(now);
		}
		return;
	}

	/**
	 * Handle the input event.
	 */
	private Collection<Execution> handle(SEvent e) {
		Util.simDebug("Handling event: "+e.toString());
		boolean maxProg = method == SimMethod.MaxProgress;
		return e.handle(this.now, maxProg);
	}

	/**
	 * Acknowledge all the receivers of a send action that it has
	 * been received. Notice that this method does not check if
	 * a transition (guard) is satisfied before it is taken. 
	 * @param action
	 */
	private void ackReceivers(String action) {
		for (STask st : this.tasks) {
			st.receive(action);
		}
		return;
	}

	/**
	 * Find the highest priority task that is ready and not completed.
	 */
	private STask getEligibleTask() {
		STask elig = null;
		for (STask task : this.tasks) {
			if (task.isReady()) {
				if (elig == null) {
					elig = task;
				}
				else {
					// Ties keep t1 because the comparisons are strict. The sorted list order from
					// setTaskSet therefore breaks ties.
					elig = higherPriority(elig, task);
				}
			}
		}
		return elig;		
	}
	
	private STask higherPriority(STask t1, STask t2) {
		STask higher = t1;
		// EDF prefers the earlier current deadline. Any other policy prefers the smaller getPrio
		// value.
		if (this.schPolicy == SchedPolicy.EDF) {
			if (t1.getCurrDeadLine() > t2.getCurrDeadLine()) {
				higher = t2;
			}
			else higher = t1;
		}
		else {
			if (t1.getPrio() > t2.getPrio()) {
				higher = t2;
			}
			else higher = t1;
		}
		return higher;
	}
	
	/**
	 * Collect one single event from each task (with minimum time).
	 * The event with min time is selected. 
	 */
	private SEvent earliestFutureEvent() {
		PriorityQueue<SEvent> eventQ = new PriorityQueue<SEvent>();
		for (STask task : this.tasks) {
			if (task.nextEvent().time > this.now) eventQ.add(task.nextEvent());
		}
		SEvent pop = eventQ.peek();
		return pop;
	}
	
	/**
	 * Collect all doable events at time t. If there is no doable event
	 * at t, return an empty list. 
	 * @param time
	 */
	private LinkedList<SEvent> collectDoableEvents(int time) {
		LinkedList<SEvent> result = new LinkedList<SEvent>();
		for (STask task : this.tasks) {
			SEvent e = task.nextEvent();
			if (this.isDoable(e, time)) result.add(e);
		}
		return result;
	}
	
	/**
	 * Check if the input event is doable (at time) or not.
	 * @param e
	 * @param time
	 */
	private boolean isDoable(SEvent e, int time) {
		if (e.isNull()) return false;
		if (e.time > time) return false;
		// Deadline-miss and finish events are doable as soon as they are due. Only arrivals need a
		// current job, and if there was a previous job, the edge action conditions.
		if (e.type != EventType.ARRIVAL) return true;
		if (!e.hasCurrJob()) return false;
		if (!e.hasPrevJob()) return true;
		EdgeParam p = e.currEdgeProps();
		switch(p.aType) {
		case None: return true;
		case Send:
			switch(p.send) {
			case Blocking:
				// This check has a side effect: when it returns true it acknowledges every
				// receiver. Each call from collectDoableEvents can therefore deliver the action,
				// so isDoable is not a pure query.
				if (this.allReceiversReady(p.action, time)) {
					this.ackReceivers(p.action);
					return true;
				}
				else {
					return false;
				}
			// Non-blocking sends acknowledge receivers whether or not they are waiting.
			case Non_Blocking:
				this.ackReceivers(p.action);
				return true;
			default:
				System.out.println("Warning: This code is not supposed to be reachable.");
				return true;
			}
		// A receiving edge puts no condition on its own arrival. Synchronisation is enforced from
		// the sending side.
		case Receive: return true;
		}
		System.out.println("Warning: This code is not supposed to be reachable.");
		return true;
	}
	
	/**
	 * Check if all tasks that can receive this action, 
	 * are at a state where they are ready to receive it.
	 * @param action
	 */
	private boolean allReceiversReady(String action, int time) {
		// True when no task receives the action.
		for (STask s : this.tasks) {
			if (s.receives(action)) {
				if (!s.waitingForReceive(action, time))
					return false;
			}
		}
		return true;
	}
		
	
	public void setTaskSet(Task[] taskSet, SimInitMethod initMethod) {
		this.tasks = new LinkedList<STask>();
		// Ids are assigned after sorting, so they run 0..n-1 in sorted order. The constructor
		// always sees 0.
		int id = 0;
		for (Task task : taskSet) {
			this.tasks.add(new STask(task, id, this.rng, initMethod));
		}
		Collections.sort(this.tasks);
		for (STask task : this.tasks) {
			task.id = id++;
		}
	}
	
	public int taskNo() {
		if (this.noTask()) return 0;
		return this.tasks.size();
	}
	
	public String[] getTaskNames() {
		if (this.tasks == null) {
			return new String[0];
		}
		String[] names = new String[this.tasks.size()];
		for (int i=0; i<this.tasks.size(); i++){
			names[i] = this.tasks.get(i).name();
		}
		return names;
	}
	
	public int taskSetSize() {
		if (this.tasks == null) return 0;
		return this.tasks.size();
	}

	public void setSchPolicy(SchedPolicy policy) {
		this.schPolicy = policy;
	}
	
	public int getCurrTime() {
		return this.now;
	}

	/**
	 * Compute the (portion) of tasks who are active.
	 */
	public double currentWrkLoad() {
		double utilz = 0.;
		if (this.noTask()) return utilz;
		for (STask t : this.tasks) {
			if (t.isReady()) {
				// Fraction of ready tasks with positive workload, e.g. 2 of 4 gives 0.5.
				utilz += t.currentWL(now) > 0.?1:0;
			}
		}
		return utilz / this.tasks.size();
	}

	/**
	 * Find the maximum urgency for ready tasks.
	 */
	public double currentLoad() {
		double utilz = 0.;
		if (this.noTask()) return utilz;
		for (STask t : this.tasks) {
			if (t.isReady()) {
				// Starts at 0, so negative urgencies or no ready task give 0.
				utilz = Math.max(utilz, t.getUrgency(this.now));
			}
		}
		return utilz;
	}

	private boolean noTask() {
		if (this.tasks == null) return true;
		if (this.tasks.size() == 0) return true;
		return false;
	}

	/**
	 * Check if there is any physical event that is planned in the future.
	 * This event could indicate period of the tasks, and therefore, simulation
	 * can continue. If there is not any future physical event, the simulation
	 * stops because tasks do not send physical events to any task (including
	 * themselves).
	 */
	public boolean hasAnyFutureEvent() {
		if (this.tasks == null) return false;
		for (STask task : this.tasks) {
			SEvent e = task.nextEvent();
			if (e.notNull() && e.time > this.now)
				return true;
		}
		return false;
	}

	public void reset(Task[] tasks, SimSettings settings) {
		this.setTaskSet(tasks, settings.initMethod);
		this.setSchPolicy(settings.policy);
		this.method = settings.method;
		// Back to -1 so events at time 0 are future again.
		this.now = -1;
		this.runningTask = null;
	}
	
	public void printWaitingTasks() {
		System.out.println("---------------");
		for (STask task : this.tasks) {
			SEvent e = task.nextEvent();
			if (e.notNull()) e.print();
		}
		System.out.println("---------------\r\n");
	}
}
