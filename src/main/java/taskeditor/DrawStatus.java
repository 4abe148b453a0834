/*
 * Enumerates three constants, CIRCLE, ARC and NONE, with no fields or methods.
 */
package taskeditor;

public enum DrawStatus {
		
		CIRCLE, 
		ARC, 
		NONE
}
