package simulator.simenums;

/**
 * Only MaxProgress makes SimEngine update task candidates each step.
 */
public enum SimMethod {
	/**
	 * The method to choose the next transition is
	 * to choose one with highest amount of progress.
	 */
	MaxProgress,
	/**
	 * The method to choose the next transition is to
	 * select one randomly.
	 */
	Random,
}
