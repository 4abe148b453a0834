/*
 * Bin-packing choices for partitioning, stored in Settings: BF or WF.
 */
package analysis.model.enums;

public enum BinPackPolicy {
	BF,
	WF;
}
