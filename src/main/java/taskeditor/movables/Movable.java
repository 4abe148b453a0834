package taskeditor.movables;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

import taskeditor.listeners.MovableListener;

// base class for movable labels and icons on the graph editor
public class Movable extends JLabel {
	
	/**
	 * All movables share the same colour, centered text and font from construction on.
	 */
	public Movable() {
		super();
		decorate();
	}
	
	private void decorate() {
		setForeground(Color.black);
		setHorizontalTextPosition(CENTER);
		setVerticalTextPosition(CENTER);
		setFont(new Font("Courier New", Font.PLAIN, 13));
	}
	
	/**
	 * One listener handles both clicks and drags; calling this twice registers it twice.
	 */
	protected void setListener(MovableListener lnr) {
		addMouseListener(lnr);
		addMouseMotionListener(lnr);
	
	}
	
}
