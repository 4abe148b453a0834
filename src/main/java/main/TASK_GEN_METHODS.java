/*
 * Two constants, UTILIZATION and NUM_OF_TASKS, with no attached behaviour.
 */
package main;

enum TASK_GEN_METHODS {
	UTILIZATION, NUM_OF_TASKS
}
