package simulator;

/**
 * Kinds of event in an execution trace: a job's arrival, a slice of its execution, its deadline
 * and a missed deadline.
 */
public enum EXEC_TYPE {
	Arrival,
	Execution,
	Deadline,
	DLMiss
}
