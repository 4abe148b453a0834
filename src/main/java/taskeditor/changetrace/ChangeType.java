/*
 * The three kinds of edit a Change can record.
 */
package taskeditor.changetrace;

enum ChangeType {
	Create,
	Remove,
	Modify
}
