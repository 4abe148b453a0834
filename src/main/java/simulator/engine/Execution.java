/*
 * Records one simulated timeline segment of a task: its id, start time, duration, label and kind,
 * with the end time computed as start plus duration.
 */
package simulator.engine;

import simulator.EXEC_TYPE;

public class Execution {
  public int taskNum;
  public int start;
  public int dur;
  public String text;
  public EXEC_TYPE type;

  public Execution(int task, int st, int len, String str, EXEC_TYPE tp) {
    taskNum = task;
    start = st;
    dur = len;
    type = tp;
    text = str;
  }

  public int endingTime() {
    return start + dur;
  }

  public void println() {
    System.out.println("Exec: " + "TYPE = " + type + ", START = " + start
      + ", dur = " + dur + ", taskNum = " + taskNum
      + ", text = " + text);
  }

  /**
   * Arrivals end at their start, so the elapsed time STask stores in dur for them is ignored.
   */
  public int graphicalEndTime() {
    if (type == EXEC_TYPE.Arrival)
      return start;
    return start + dur;
  }
}
