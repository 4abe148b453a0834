/*
 * Two runtime constants; importing this enum shadows java.lang.Runtime.
 */
package enums;

public enum Runtime {
	GNU_ADA,
	GNU_C;
}
