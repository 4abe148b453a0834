/*
 * Shared string helpers for emitting C task code: opening and closing a task function, indenting
 * with four-space tabs, and naming the delay variable an edge uses in both its declaration and its
 * branch.
 */
package synthesis.model.ccoder;

import main.Edge;

public abstract class CCoder {
	protected static String NL = "\n";
	protected static String TAB = "    ";
	
	protected static String TAB(int n) {
		String TABn = "";
		for (int i=0; i<n; i++)
			 TABn += TAB;
		return TABn;
	}

	public static String beginTask (String name) {
		String code = "static void "+ name +" (void *pvParameters)" + NL;
		code += "{" + NL;
		return code;
	}
	
	public static String endTask() {
		String code = "}" + NL;
		return code;
	}
	
	/**
	 * Splits on newline and gives every line, including the last, a trailing newline, so indent(1,
	 * "a\nb") yields "    a\n    b\n"; null yields an empty string.
	 */
	public static String indent(int t, String code) {
		String s="";
		if(code==null) return s;
		String[] lines = code.split("\n");
		for(int i=0; i<lines.length; i++) 
			s += TAB(t) + lines[i] + NL;
		return s;
	}

	
	protected static String edge_delay(Edge e) {
		return e.srcName() +"_to_" + e.dstName() + "_delay" + e.index();
	}
}
