package main.storage;

import enums.SendSemantic;

import java.awt.Point;
import java.util.Vector;

import main.JobType;
import main.Util;

import org.w3c.dom.Node;

// Utility for the loader and the saver classes
public class StorageUtil {

	/**
	 * Returns the folder part including its trailing separator, so callers can append a file name
	 * directly. With no separator, last is -1 and the result is "".
	 */
	static String extractPath(String fullPath) {
		int last = Math.max(fullPath.lastIndexOf("\\"), fullPath.lastIndexOf("/"));
	    String p = fullPath.substring(0, last + 1); // +1 for including "/" in the return string
	    return p;
	}

	// extracts the list of nails, which are in "xs" and "ys" attributes of the 
	// node like:
	//	<nails xs="1,2,3,4,5" ys="6,7,8,9,10" />
	public static Vector<Point> extractNails(Node node) {
		Vector<Point> nails = new Vector<Point>();
		String xs = XMLUtil.attrVal(node, "xs");
		String ys = XMLUtil.attrVal(node, "ys");
		// Both lists are paired by position: the i-th x goes with the i-th y. An absent attribute
		// yields "" which splits into one empty entry.
		String[] xarr = xs.split(",");
		String[] yarr = ys.split(",");
		// Mismatched lengths give null rather than an empty list, so callers must check for null
		// before using the result.
		if(xarr.length != yarr.length) {
			return null;
		}
		for(int i = 0; i < xarr.length; i++) {
			int x = Util.str2int(xarr[i]);
			int y = Util.str2int(yarr[i]);
			Point p = new Point(x, y);
			nails.add(p);
		}
		return nails;
	}
	
	// <action semantics=BLOCKING   > send(x, z'val); </action>
	//  <action semantics=NON_BLOCKING> send(x, z'val); </action>
	public static SendSemantic getSendSem(Node node, SendSemantic deflt) {
		// Attribute values are matched case-insensitively against the enum constant names.
		String BLOCK = String.valueOf(SendSemantic.Blocking);
		String NONBLOCK = String.valueOf(SendSemantic.Non_Blocking);
		
		String s = XMLUtil.attrVal(node, "semantics");
		// A missing attribute arrives here as "", so the empty check below is what routes it to
		// the default.
		if(s == null) return deflt;
		if(!s.isEmpty()) {
			if(s.equalsIgnoreCase(BLOCK)) return SendSemantic.Blocking;
			else if(s.equalsIgnoreCase(NONBLOCK)) return SendSemantic.Non_Blocking;
			else System.out.println("Warning: Unknwon Send Semantics: " + s);
		}
		return deflt;
	}

	public static void setJobTextLabelPosition(Node jNode, JobType job) {
		try {
			String sx = XMLUtil.attrVal(jNode, "labelx");
			String sy = XMLUtil.attrVal(jNode, "labely");
			// Only sets the label when both coordinates are present; otherwise the job keeps
			// whatever label position it was constructed with.
			if(sx.length() > 0 && sy.length() > 0) {
				job.setLabelXY((int)Util.str2num(sx), (int)Util.str2num(sy));
			}
		}
		catch(Exception e) {
			Util.log(e);
		}
	}

	// for example: <interRelease x=465 y=302> 10 </interRelease>
	public static Point getEdgeLabelP(Node attrNode) {
		Point p = null;
		String x = XMLUtil.attrVal(attrNode, "x");
		String y = XMLUtil.attrVal(attrNode, "y");
		// Returns null unless both x and y are present, so callers keep their default label
		// placement.
		if(x != null && y != null && x.length() > 0 && y.length() > 0) {
			int _x = Util.str2int(x);
			int _y = Util.str2int(y);
			p = new Point(_x, _y);
		}
		return p;
	}
	
}
