package taskeditor.movables;

import java.awt.Point;
import java.awt.Rectangle;

import taskeditor.listeners.MovableListener;

/**
 * Label that is positioned by its center point instead of its top-left corner.
 */
public class MovableLabel extends Movable {
	
	private boolean listenersSet = false;
	
	protected void setListener(MovableListener listener) {
		super.setListener(listener);
		listenersSet = true;
	}
	
	// set new dimensions for the label
	public void adjustSizeAndLocation(int x, int y) {
		Rectangle rec = getBounds();
		// adjust size to match that of the text
		rec.width = getPreferredSize().width;
		rec.height = getPreferredSize().height;
		setBounds(rec);
		// adjust the location according to the new dimensions
		int xx = x - rec.width / 2;
		int yy = y - rec.height / 2;
		setLocation(xx, yy);
	}

	// calculate the coordinates of its center
	public Point getXY() {
		Rectangle rec = getBounds();
		// adjust size to match that of the text
		rec.width = getPreferredSize().width;
		rec.height = getPreferredSize().height;
		int x = getX() + rec.width / 2;
		int y = getY() + rec.height / 2;
		return new Point(x, y);
	}

	public void _move(int dx, int dy) {
		setLocation(getX()+dx, getY() + dy);
	}

	// keeps the label centered on the same point when the text changes
	public void setText(String s) {
		// Reads the center before the text changes the preferred size, otherwise the old center is
		// lost.
		Point p = getXY();
		super.setText(s);
		adjustSizeAndLocation(p.x, p.y);
	}

	public boolean listenersSet() {
		return listenersSet;
	}
		

}
