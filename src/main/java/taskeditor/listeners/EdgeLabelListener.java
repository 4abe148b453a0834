/*
 * Handles mouse input on an edge's label. Pressing selects the edge in the drawing pane, and the
 * label stays in place when dragged. A double click records a modify change, then opens the edge's
 * edit request and refreshes the task info.
 */
package taskeditor.listeners;

import java.awt.event.MouseEvent;

import main.Edge;

import taskeditor.DrawingPane;
import taskeditor.changetrace.Change;

public class EdgeLabelListener extends MovableListener{
	private Edge edge;

	public EdgeLabelListener (DrawingPane pane,Edge edge){
		super(pane);
		this.edge=edge;
	}
	
	@Override
	public void selected(MouseEvent e) {
		drawPane.edgeSelected(edge);
		edge.selected();
	}

	@Override
	protected void dragged(int dx, int dy) {}

	@Override
        public void mouseClicked(MouseEvent e){
		if(e.getClickCount()==2){
			trackModifChange();
			edge.editRequest();
			drawPane.updateTaskInfo();
		}
	}
	
	@Override
	protected void trackModifChange(){
		Change ch=edge.getModifyChange();
		drawPane.trackChange(ch);
	}
}
