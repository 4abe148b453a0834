/*
 * Switches the shared DrawingPane into circle drawing mode each time an action event reaches this
 * listener.
 */
package taskeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CircleActionListner implements ActionListener {
	DrawingPane drawPanel;
	
	public CircleActionListner(DrawingPane drawingPane) {
		drawPanel = drawingPane;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		drawPanel.setDrawingState(DrawStatus.CIRCLE);
	}
	
}
