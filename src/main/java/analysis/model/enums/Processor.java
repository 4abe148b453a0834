/*
 * Processor kinds, unicore or multicore, carried by Settings into partitioning.
 */
package analysis.model.enums;

public enum Processor {
	unicore,
	multicore;
}
