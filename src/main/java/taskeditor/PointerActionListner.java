/*
 * Puts the drawing pane back into its idle pointer state when fired, dropping any source job
 * chosen for a new edge.
 */
package taskeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PointerActionListner implements ActionListener {

	DrawingPane drawPanel;

	public PointerActionListner(DrawingPane drawingPane) {
		drawPanel = drawingPane;
	} // constructor

	@Override
	public void actionPerformed(ActionEvent evt) {
		drawPanel.setDrawingState(DrawStatus.NONE);
		drawPanel.setNewEdgeSrcJob(null);
	} // actionPerformed

}
