package simulator.simenums;

/**
 * Different methods to find initial state for a timed automaton.
 *
 */
public enum SimInitMethod {
	/**This method keeps all variables
	 * (age variables/number variables) 
	 * at their lower bound (zero).
	 * */
	Zero,
	/**This method assigns random values
	 * to all variables within their bounds.
	 */
	Random,
	
}
