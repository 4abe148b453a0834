/*
 * One bend point of an edge, dragged with the mouse while keeping the grab offset; pressed must
 * precede dragged or lastPos is null.
 */
package taskeditor.movables;

import java.awt.Point;

import main.Edge;
import main.Util;

public class Nail  {
	
	private Edge edge;
	private Point position;
	private Point lastPos;
	
	public Nail(int x, int y, Edge e) {
		edge = e;
		position = new Point(x,y);
	}
	
	public Nail(Point p, Edge e) {
		edge = e;
		position = new Point(p.x, p.y);
	}
	
	public int x() {
		return position.x;
	}
	
	public int y() {
		return position.y;
	}
	
	/**
	 * Returns the live Point, which dragged mutates in place.
	 */
	public Point position() {
		return position;
	}
	
	public Edge myEdge() {
		return edge;
	}
	
	/**
	 * Inclusive test against the bounding box of n1 and n2, not the segment itself.
	 */
	public boolean isBetween(Point n1, Point n2) {
	      int x1 = Math.min(n1.x, n2.x);
	      int y1 = Math.min(n1.y, n2.y);
	      int x2 = Math.max(n1.x, n2.x);
	      int y2 = Math.max(n1.y, n2.y);
	      if( x1 <= x() && x() <= x2  &&  y1 <= y() && y() <= y2 )
	    	  return true;
	      else return false;
	}	
	
	public void pressed(Point p) {
		// Offset from cursor to nail, so the nail does not jump to the cursor.
		lastPos = new Point(x() - p.x, y() - p.y);
	}
	
	public void dragged(Point p, boolean snapped, int gridX, int gridY) {
		int x = p.x + lastPos.x;
		int y = p.y + lastPos.y;
		if(snapped) {
			// When snapping, both axes go through Util.discretize with their own grid size.
			x = Util.discretize(x, gridX);
			y = Util.discretize(y, gridY);
		}
		position.x = x;
		position.y = y;
	}
	
	
	
}
