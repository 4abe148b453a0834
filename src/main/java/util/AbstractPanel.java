package util;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

// A common superclass of panels made of text fields with a titled border
public abstract class AbstractPanel extends JPanel {
	
	// construct the textfields of this panel
	protected abstract void constructTextFields();

	
	/**
	 * Title border on the outside, with 10 pixels of padding inside it.
	 */
	protected void setCustomBorder(String title) {
		Border b1 = GUIUtil.getBlackTitleBorder(title);
		Border b2 = new EmptyBorder(10, 10, 10, 10);
		setBorder(BorderFactory.createCompoundBorder(b1, b2));
	}
	
	
	
}
