/*
 * Holds one released job: its type, arrival time, deadline relative to arrival, and execution
 * still owed, which starts at the type's WCET and shrinks as it runs.
 */
package simulator.engine;

import main.JobType;

class SJob {
  int remainedExecution;
  JobType masterJob;
  int arrival;
  int relDLine;

  public SJob(JobType job, int arrival) {
    masterJob = job;
    this.arrival = arrival;
    remainedExecution = job.WCET();
    relDLine = job.deadline();
  }

  public void progress(int elapsed) {
    if (elapsed > remainedExecution)
      System.out.println("Warning in job progress in simulation:"
          + " job execution exceeded " + elapsed + ", job = " + masterJob.getName());
    // Subtracts even after the warning, so the remainder can go negative.
    remainedExecution -= elapsed;
  }

  @Override
  public String toString() {
    return masterJob.getName() + "(" + masterJob.WCET() + "," + masterJob.deadline() + ")";
  }

  /**
   * E.g. arrival 10 with relative deadline 5 gives 15.
   */
  int absDLine() {
    return arrival + relDLine;
  }
}
