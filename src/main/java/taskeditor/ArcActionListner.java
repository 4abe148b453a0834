/*
 * Switches the shared DrawingPane into arc drawing mode each time an action event reaches this
 * listener.
 */
package taskeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ArcActionListner implements ActionListener {
	DrawingPane drawPanel;
	
	public ArcActionListner(DrawingPane drawingPane) {
		drawPanel = drawingPane;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		drawPanel.setDrawingState(DrawStatus.ARC);
	}
	
}
