/*
 * Two communication modes, Blocking and NonBlocking.
 */
package enums;

public enum CommunicationType {
	Blocking,
	NonBlocking;
}
