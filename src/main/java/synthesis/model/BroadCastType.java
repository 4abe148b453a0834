package synthesis.model;

/** 
 * BroadCastType defines broadcast types
 * (i.e., blocking vs non-blocking)
**/
enum BroadCastType {
	/**
	 * Only these two values exist; a send is either a plain entry call or a conditional one.
	 */
	BLOCKING, NON_BLOCKING
}
