package simulator.engine;

import enums.ActionType;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Random;

import main.Edge;
import main.EdgeParam;
import main.JobType;
import main.Task;
import main.Util;

import simulator.EXEC_TYPE;
import simulator.engine.SimEngine.EventType;
import simulator.engine.SimEngine.Status;
import simulator.simenums.SimInitMethod;

/**
 * The task class used in simulation executions.
 * A STask object corresponds to a single task while the Task class contains all
 * the information.
 * A STask object keeps track of its current and previous {@link SJob} objects
 *  while following the task structure.
 *  It may have multiple candidate outgoing transitions (edges) at any given time and
 *  picks one among them, either at random or, under maximal progress, the eligible
 *  non-receiving edge with the smallest inter-release time; receiving edges wait
 *  until a matching action is received.
 * {@code STask} objects also keep track of their ready and finished states.
 */
class STask implements Comparable<STask> {
  private Status state;
  private SJob currJob;
  private SJob prevJob;
  private Edge currEdge;
  private SEvent nextEvent;
  private int prio;
  private Task myTask;
  private int lastUpdate;
  private boolean is_running;
  private Random rng;
  protected int id;
  private LinkedList<Edge> candidEdges;


  /**
   * Constructor method of an STask.
   * It creates a new instance of STask corresponding to the task {@code master}.
   *  Id is the assigned value to the task.
   * @param master is the task being simulated
   * @param id is the id assigned to the task
   * @param randGen is the {@link Random} generator used within an STask
   * @param initMethod determines the initial arrival model. Further details are presented in {@link SimInitMethod}
   */
  public STask(Task master, int id, Random randGen, SimInitMethod initMethod) {
    myTask = master;
    rng = randGen;
    prio = master.getPriority();
    this.id = id;
    init(initMethod);
  }

  /**
   * A task with no jobs gets a NONE event at Integer.MAX_VALUE so that it never fires; every task
   * starts FINISHED and not running.
   */
  private void init(SimInitMethod initMethod) {
    candidEdges = new LinkedList<Edge>();
    lastUpdate = 0;
    if (myTask.isEmpty())
      nextEvent = createNullEvent();
    else {
      currJob = getFirstJob(lastUpdate);
      // The first job's absolute deadline bounds the random offset, which therefore lies in [0,
      // deadline).
      int phase = offSet(initMethod, currJob.absDLine());
      currJob.arrival = lastUpdate + phase;
      nextEvent = createArrivEvent(currJob.arrival);
    }
    state = Status.FINISHED;
    is_running = false;
  }

  /**
   * Sets the offset time of a task in order to stagger its arrival.
   * @param initMethod determines the method to be used.
   * @param max is the initial maximum offset allowed
   * @return the offset for a specific task.
   */
  private int offSet(SimInitMethod initMethod, int max) {
    int offset = 0;
    switch (initMethod) {
    case Zero:
      offset = 0;
      break;
    case Random:
      offset = (int)(rng.nextDouble() * max);
    }
    return offset;
  }

  private SJob getFirstJob(int arrival) {
    int numOfJobs = myTask.jobNo();
    if (numOfJobs == 0)
      return null;
    JobType nextJ = myTask.getStartJob();
    if (nextJ == null) {
      // no start job given: pick one at random
      int jId = rng.nextInt(numOfJobs);
      nextJ = myTask.getJob(jId);
    }
    return new SJob(nextJ, arrival);
  }

  /**
   * The next job arrives a fixed inter-release time after the previous arrival, not after the
   * previous finish.
   */
  private SJob getNextJob(Edge e, int prevArriv) {
    return new SJob(e.destin(), prevArriv + e.interRel());
  }

  private Edge getRandEdge(SJob job) {
    LinkedList<Edge> out_edges = outgoingEdges(job);
    int out_degree = out_edges.size();
    if (out_degree == 0)
      return null;
    int randInd = rng.nextInt(out_edges.size());
    return out_edges.get(randInd);
  }

  private LinkedList<Edge> outgoingEdges(SJob j) {
    JobType src = j.masterJob;
    ListIterator<Edge> itr = myTask.edgeIterator();
    LinkedList<Edge> res = new LinkedList<Edge>();
    while (itr.hasNext()) {
      Edge e = itr.next();
      if (e.source().equals(src))
        res.add(e);
    }
    return res;
  }

  /**
   * Progresses a task. That is, it
   * updates the remaining execution for the active job to the current time. Then executes the required operation (arrival, deadline miss, or finishing) depending on the {@link EventType} of the next event.
   * @param curr_time is the current time
   * @param maxProg selects the next edge by maximal progress instead of at random
   */
  public LinkedList<Execution> progress(int curr_time, Boolean maxProg) {
    // Remaining execution is charged only while the task holds the processor, and lastUpdate is
    // moved to now for every event type.
    if (curr_time != nextEvent.time)
      System.out.println("Warning! current time: " + curr_time + " different than the event time: " + nextEvent.time);
    LinkedList<Execution> execs = new LinkedList<Execution>();
    int elapsed = curr_time - lastUpdate;
    if (is_running)
      currJob.progress(elapsed);
    switch (nextEvent.type) {
    // The Arrival entry's duration is the time since the last update; it is drawn as a point at
    // its start.
    case ARRIVAL:
      {
        String label = arrivalLabel();
        execs.add(new Execution(getId(), curr_time, elapsed, label, EXEC_TYPE.Arrival));
        currJob.arrival = curr_time;
        nextEvent = new SEvent(EventType.DLMISS,  this,  currJob.absDLine());
        state = Status.READY;
        break;
      }
    // If the job is still running at its deadline, the partial run is logged first, and a miss is
    // logged only if work remains.
    case DLMISS:
      if (is_running) {
        execs.add(newExecution(elapsed));
      }
      if (currJob.remainedExecution > 0)
        execs.add(new Execution(getId(), curr_time, elapsed, currJobName(), EXEC_TYPE.DLMiss));
      setNextJobAndEvent(maxProg, curr_time);
      state = Status.FINISHED;
      break;
    case FINISH:
      {
        warnIfNotRunning();
        execs.add(newExecution(elapsed));
        setNextJobAndEvent(maxProg, curr_time);
        state = Status.FINISHED;
        break;
      }
    default:
    }
    lastUpdate = curr_time;
    return execs;
  }

  private Execution newExecution(int elapsed) {
    return new Execution(getId(), lastUpdate, elapsed, currJobName(), EXEC_TYPE.Execution);
  }

  /**
   * Falls back to the previous job's name while no next job has been chosen, for example while
   * waiting on candidate edges.
   */
  protected String arrivalLabel() {
    String s = "";
    if (currJob != null)
      s = currJobName();
    else
      s = prevJob.masterJob.getName();
    if (currEdge != null) {
      String action = currEdge.action();
      if (currEdge.sends())
        s += "[" + action + "!]";
      else if (currEdge.receives())
        s += "[" + action + "?]";
    }
    return s;
  }

  /**
   * Under maximal progress an arrival is scheduled at now, then an eligible non-receiving edge is
   * taken at once if there is one; otherwise a random outgoing edge fixes the next job.
   */
  private void setNextJobAndEvent(Boolean maxProg, int now) {
    prevJob = currJob;
    currJob = null;
    currEdge = null;
    candidEdges.clear();
    if (hasNextJob(prevJob)) {
      if (maxProg) {
        nextEvent = createArrivEvent(now);
        LinkedList<Edge> newCandids = eligibleEdges(prevJob, now);
        addNewCandids(newCandids, now);
      } else
        takeEdge(getRandEdge(prevJob), prevJob.arrival);
    } else
      nextEvent = createNullEvent();
  }

  private void takeEdge(Edge e, int arrival) {
    currEdge = e;
    currJob = getNextJob(e, arrival);
    nextEvent = createArrivEvent(currJob.arrival);
  }

  /**
   * Among edges whose release lies strictly after now, picks the smallest inter-release time; the
   * first one found wins ties.
   */
  private Edge firstFutureEdge(SJob job, int now) {
    Edge first = null;
    LinkedList<Edge> edges = outgoingEdges(job);
    for (Edge e : edges)
      if (job.arrival + e.interRel() > now) {
        if (first == null)
          first = e;
        else
          first = (e.interRel() < first.interRel()) ? e : first;
    }
    return first;
  }

  private Edge firstNonReceiving(LinkedList<Edge> edges) {
    Edge first = null;
    for (Edge e : edges)
      if (!e.receives()) {
        if (first == null)
          first = e;
        else
          first = (e.interRel() < first.interRel()) ? e : first;
    }
    return first;
  }

  private LinkedList<Edge> eligibleEdges(SJob job, int now) {
    LinkedList<Edge> res = new LinkedList<Edge>();
    LinkedList<Edge> out_edges = outgoingEdges(job);
    for (Edge e : out_edges)
      if (job.arrival + e.interRel() <= now)
        res.add(e);
    return res;
  }



  /**
   * Runs only for a task that is waiting on candidate edges exactly at its pending event time.
   */
  public void updateCandids(int now) {
    if (hasCurrJob())
      return;
    if (!hasNextJob(prevJob))
      return;
    if (now < nextEvent.time)
      return;
    if (now > nextEvent.time)
      return;
    LinkedList<Edge> newCandids = eligibleNow(prevJob, now);
    if (newCandids.size() == 0) {
      Util.simDebug("*** Warning: There should be somethind eligible "
        + myTask.getName() + " " + now + " " + prevJob.masterJob.getName());
      return;
    }
    addNewCandids(newCandids, now);
  }

  /**
   * A non-receiving edge is taken at once; if every edge receives, they stay candidates and the
   * arrival event moves to the next future release, if there is one.
   */
  private void addNewCandids(LinkedList<Edge> newCandids, int now) {
    Edge first = firstNonReceiving(newCandids);
    if (first != null)
      takeEdge(first, prevJob.arrival);
    else {
      candidEdges.addAll(newCandids);
      Edge firstFuture = firstFutureEdge(prevJob, now);
      if (firstFuture != null) {
        nextEvent = createArrivEvent(prevJob.arrival + firstFuture.interRel());
      }
    }
  }

  /**
   * Keeps only the edges whose release falls exactly at now, so edges added earlier are not added
   * twice.
   */
  private LinkedList<Edge> eligibleNow(SJob job, int now) {
    LinkedList<Edge> eligibles = eligibleEdges(job, now);
    LinkedList<Edge> res = new LinkedList<Edge>();
    for (Edge e : eligibles)
      if (job.arrival + e.interRel() == now)
        res.add(e);
    return res;
  }

  private boolean hasNextJob(SJob j) {
    if (j == null)
      return false;
    if (outgoingEdges(j).size() > 0)
      return true;
    return false;
  }

  private SEvent createNullEvent() {
    return new SEvent(EventType.NONE, this, Integer.MAX_VALUE);
  }

  private SEvent createArrivEvent(int arrival) {
    return new SEvent(EventType.ARRIVAL, this, arrival);
  }

  /**
   * The event is FINISH only if the remaining work ends by the deadline; otherwise it is DLMISS at
   * the deadline. For example, now 5 with 4 left and deadline 8 gives DLMISS at 8.
   */
  protected void start_running(int now) {
    is_running = true;
    state = Status.READY;
    int finish_time = now + currJob.remainedExecution;
    if (finish_time <= currJob.absDLine())
      nextEvent = new SEvent(EventType.FINISH, this, finish_time);
    else
      nextEvent = new SEvent(EventType.DLMISS, this, currJob.absDLine());
    lastUpdate = now;
  }


  /**
   * Logs the run from lastUpdate to now, then sets a DLMISS event if work remains after charging
   * it.
   */
  protected LinkedList<Execution> stop_running(int now) {
    if (!is_running)
      System.out.println("Warning : task not running asked to be stopped");
    is_running = false;
    LinkedList<Execution> result = new LinkedList<Execution>();
    if (state == Status.FINISHED)
      return result;
    int elapsed = now - lastUpdate;
    result.add(new Execution(id, lastUpdate, elapsed, currJobName(), EXEC_TYPE.Execution));
    lastUpdate = now;
    currJob.progress(elapsed);
    if (currJob.remainedExecution > 0) {
      nextEvent = new SEvent(EventType.DLMISS, this, currJob.absDLine());
      state = Status.READY;
    } else
      state = Status.FINISHED;
    return result;
  }

  private void warnIfNotRunning() {
    if (!is_running)
      System.out.println("Warning in Simulation: job finished while not running");
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getId() {
    return id;
  }

  public int getPrio() {
    return prio;
  }

  public String jobStr() {
    return currJob.toString();
  }

  public boolean isReady() {
    if (state == Status.READY)
      return true;
    return false;
  }

  public String name() {
    return myTask.getName();
  }

  public String currJobName() {
    return currJob.masterJob.getName();
  }

  @Override
  public int compareTo(STask other) {
    if (prio > other.prio)
      return 1;
    if (prio == other.prio)
      return 0;
    return -1;
  }

  public int getCurrDeadLine() {
    if (currJob == null)
      return Integer.MAX_VALUE;
    return currJob.absDLine();
  }

  /**
   * Remaining work divided by the time left to the deadline; zero when not ready or at the
   * deadline itself.
   */
  public double currentWL(int currTime) {
    if (isReady() && currJob != null) {
      double e = currJob.remainedExecution;
      double relDL = currJob.absDLine() - currTime;
      if (relDL ==0)
        return 0;
      return (e / relDL);
    }
    return 0;
  }

  /**
   * Like currentWL but capped at 1 once the remaining work cannot fit before the deadline.
   */
  public double getUrgency(int currTime) {
    if (isReady() && currJob != null) {
      double e = currJob.remainedExecution;
      double relDL = currJob.absDLine() - currTime;
      if (relDL == 0)
        return 0;
      if (e >= relDL)
        return 1;
      return (e / relDL);
    }
    return 0;
  }

  public EdgeParam edgeProps() {
    if (currEdge == null)
      return null;
    return currEdge.params();
  }

  public boolean receives(String action) {
    return myTask.receives(action);
  }

  /**
   * A fixed edge must itself be a receive on act; otherwise any candidate receive edge on act that
   * is already released will do.
   */
  public boolean waitingForReceive(String act, int time) {
    if (!readyToSynch(time))
      return false;
    if (currEdge != null) {
      EdgeParam p = currEdge.params();
      if (p.aType == ActionType.Receive && p.action.equals(act))
        return true;
      return false;
    }
    for (Edge e : candidEdges)
      if (canSync(e, act, time, ActionType.Receive))
        return true;
    return false;
  }

  private boolean canSync(Edge e, String act, int time, ActionType type) {
    EdgeParam p = e.params();
    if (p.aType == type && p.action.equals(act) && prevJob.arrival + e.interRel() <= time)
      return true;
    return false;
  }

  /**
   * Synchronisation needs a pending arrival after a previous job, with either a released send or
   * receive edge, or waiting candidates.
   */
  private boolean readyToSynch(int time) {
    if (nextEvent.type != EventType.ARRIVAL)
      return false;
    if (!hasPrevJob())
      return false;
    if (currEdge != null) {
      if (nextEvent.time > time)
        return false;
      if (currEdge.params().aType == ActionType.None)
        return false;
      return true;
    }
    if (candidEdges.size() > 0)
        return true;
    return false;
  }

  public boolean hasCurrJob() {
    if (currJob != null)
      return true;
    return false;
  }

  public boolean hasPrevJob() {
    if (prevJob != null)
      return true;
    return false;
  }

  /**
   * Takes the first candidate receive edge on the action and drops the remaining candidates.
   */
  public void receive(String action) {
    for (Edge e : candidEdges) {
      if (e.receives())
        if (e.params().action.equals(action)) {
          takeEdge(e, prevJob.arrival);
          candidEdges.clear();
          return;
        }
    }
  }

  public SEvent nextEvent() {
    return nextEvent;
  }

}
