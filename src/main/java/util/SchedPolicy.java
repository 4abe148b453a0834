/*
 * Names the two scheduling policies, EDF and SP, as enum constants.
 */
package util;

public enum SchedPolicy {
	
	EDF, SP;

}
