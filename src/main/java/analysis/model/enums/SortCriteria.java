/*
 * Criteria by which partitioning sorts tasks: utilization or density.
 */
package analysis.model.enums;

public enum SortCriteria {
	utilization,
	density;
}
