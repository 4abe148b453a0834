/*
 * Action kinds: None, Send or Receive, as three constants.
 */
package enums;

public enum ActionType {
	None,
	Send,
	Receive;
}
