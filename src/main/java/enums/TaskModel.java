/*
 * Task models, DRT or SDRT, chosen through Settings for partitioning.
 */
package enums;

public enum TaskModel {
	DRT,
	SDRT;
}
