package util;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * Shared colours and foreground-only text attribute sets for styled Swing documents, all built
 * from the default StyleContext. Interface fields are implicitly public static final.
 */
public interface GUIAttr {
	
	static final Color DARK_GREEN = new Color(0, 192, 0);
	static final Color VERY_DARK_YELLOW = new Color(128, 128, 0);
	static final Color VERY_LIGHT_BLUE = new Color(240, 240, 255);
	static final Color VERY_LIGHT_CYAN = new Color(144,255, 255);
	
	static final StyleContext cont = StyleContext.getDefaultStyleContext();
	static final AttributeSet set = cont.getEmptySet();
	/**
	 * addAttribute returns a new immutable set each time; set stays empty, so each constant
	 * carries exactly one foreground colour.
	 */
	static final AttributeSet attrBlue = cont.addAttribute(set, StyleConstants.Foreground, Color.BLUE);
	static final AttributeSet attrOrng = cont.addAttribute(set, StyleConstants.Foreground, VERY_DARK_YELLOW);
	static final AttributeSet attrGreen = cont.addAttribute(set, StyleConstants.Foreground, DARK_GREEN);
	static final AttributeSet attrBlack = cont.addAttribute(set, StyleConstants.Foreground, Color.BLACK);
	
}
