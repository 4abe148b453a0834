package simulator;

/**
 * Only TO_DL_MISS changes when the timer loop stops; NONE just runs until paused or no future
 * event remains.
 */
enum RunMode {
	TO_DL_MISS,		// stop at the first deadline miss
	NONE;			// no special stop condition
}
