/*
 * Send semantics, Blocking or Non_Blocking, as two constants.
 */
package enums;

public enum SendSemantic {
	Blocking,
	Non_Blocking;
}
