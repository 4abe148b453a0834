package synthesis.model;

import main.TaskSet;

/** 
 *  An abstract code synthesizer
**/
public abstract class AbsSynthesizer {
	/**
	 * Both arrays start empty so keywords() and symbols() never return null; subclasses replace
	 * them in their constructors.
	 */
	protected String[] kwords = new String[0];
	protected String[] symbs = new String[0];
	/**
	 * @return the keywords for the programming language
	 */
	public String[] keywords(){
		// The array itself is returned, so a caller that writes into it changes this synthesizer's
		// table.
		return kwords;
	}
	
	/**
	 * @return the symbols for the programming language
	 */
	public String[] symbols(){
		return symbs;
	}
	
	/** 
	 * @return the suffix of a code file
	  **/
	 public abstract String suffix();
	 
	 /**
	    * synthesis the code of a task set for a programming language
	    * @param ts -- a task set
	    * @param config -- the synthesis configuration
	    * @return the synthesized code
	      **/
	 public abstract String synthesisCode(TaskSet ts, Settings config);
}
