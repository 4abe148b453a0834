/*
 * Edge label that remembers whether it has ever been placed, and attaches an EdgeLabelListener
 * bound to its edge.
 */
package taskeditor.movables;

import main.Edge;

import taskeditor.DrawingPane;
import taskeditor.listeners.EdgeLabelListener;

public class EdgeLabel extends MovableLabel  {
	
	private boolean validPosition = false;
	
	public void setListener(DrawingPane drawPane, Edge e) {
		super.setListener(new EdgeLabelListener(drawPane, e) );
	}
	
	public void adjustSizeAndLocation(int x, int y) {
		// Set on any placement, including the recentering done by MovableLabel.setText; nothing
		// clears it.
		validPosition = true;		
		super.adjustSizeAndLocation(x, y);		
	}
	
	public boolean hasValidPosition() {
		return validPosition;
	}

}
