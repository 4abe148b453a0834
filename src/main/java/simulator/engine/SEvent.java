/*
 * Pairs a scheduled time and event kind with one owning simulation task, and forwards handling and
 * job queries to that owner, whose progress method returns the executions produced.
 */
package simulator.engine;

import java.util.LinkedList;

import main.EdgeParam;

import simulator.engine.SimEngine.EventType;

class SEvent implements Comparable<SEvent> {
  private STask owner;
  protected int time;
  protected EventType type;

  public SEvent(EventType eType, STask task, int time) {
    type = eType;
    owner = task;
    this.time = time;
  }

  public LinkedList<Execution> handle(int now, Boolean maxProg) {
    return owner.progress(now, maxProg);
  }

  /**
   * NONE marks a task with no next job; STask gives such events time Integer.MAX_VALUE so they
   * sort last.
   */
  public boolean isNull() {
    if (type == EventType.NONE)
      return true;
    return false;
  }

  public boolean notNull() {
    return !isNull();
  }


  /**
   * Compares on time only, so events of different tasks at the same instant compare equal.
   */
  public int compareTo(SEvent o) {
    if (time < o.time)
      return -1;
    if (time == o.time)
      return 0;
    return 1;
  }

  public void print() {
    System.out.println(toString());
  }

  @Override
  public String toString() {
    String tname = spacedStr(owner.name(), 12);
    return tname + "-> Event type: " + type + ", time = " + time
      + ", owner id = " + owner.getId()
      + ", job = " + owner.arrivalLabel();
  }
  private String spacedStr(String name, int len) {
    String s = new String(name);
    // Pads to len+1 characters when shorter, e.g. a 5-character name with len 12 gets 8 spaces.
    for (int i = s.length(); i <= len; i++)
      s += " ";
    return s;
  }

  public EdgeParam currEdgeProps() {
    return owner.edgeProps();
  }

  public boolean hasCurrJob() {
    return owner.hasCurrJob();
  }

  public boolean hasPrevJob() {
    return owner.hasPrevJob();
  }
}
