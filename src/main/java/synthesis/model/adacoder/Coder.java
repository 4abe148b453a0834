package synthesis.model.adacoder;

import main.Edge;

/** 
 * Utility functions for code synthesis in Ada
**/
public abstract class Coder {
	protected static String NL = "\n" ;
	protected static String TAB = "    ";
	
	/**
	 * @param n - an integer
	 * @return An Ada line comprises n tabs
	 */
	protected static String TAB(int n){
		// For example, TAB(2) gives eight spaces; n of zero or less gives "".
		String tabs = "";
		for (int i = 0; i < n; i++)
			tabs  += TAB;
		return tabs;
	}
	
	/** 
	 *  @param name -- the procedure name
	 *  @return the opening line of a procedure
	 **/
	public static String beginProc(String name) {
		String code = "procedure " + name + " is" + NL; 
		return code;
	}
	
	/** 
	 *  @param name -- the procedure name
	 *  @return the closing line of a procedure
	 **/
	public static String endProc(String name) {
		// No newline is added, so the generated file ends without a final line break.
		String code = "end " + name + ";";
		return code;
	}
	
	/** 
	 *  indent a piece of code
	 *  @param t -- a positive integer indicating the level of indentation 
	 *  @param code -- the text of some code
	 *  @return the indented code
	 **/
	public static String indent(int t, String code){
		String s = "";
		// Empty code gives "" rather than a single indented blank line.
		if(code.length() == 0)
			return s;
		// split drops trailing empty lines, so trailing newlines in code are not kept.
		String[] lines = code.split(NL);
		for(int i = 0; i< lines.length; i++){
			s+= TAB(t) + lines[i] + NL;
		}
		return s;
	}
	
	/**
	 * @return the code name for the delay associated to an edge
	 */
	protected static  String edge_delay(Edge e){
		// Including the index keeps names unique when two edges join the same pair of jobs.
		return e.srcName() + "_to_" + e.dstName() + "_delay" + e.index();
	}
}
