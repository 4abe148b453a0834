/*
 * Two language constants, Ada and C, with no fields.
 */
package enums;

public enum Language {
	Ada,
	C;
}
