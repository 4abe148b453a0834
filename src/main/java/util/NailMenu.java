/*
 * Popup menu for one edge on a DrawingPane, with edit, add-code, add-nail and delete items. Each
 * of these commands first records a change with the pane and then alters the edge. Every action
 * event ends by asking the pane to redraw the selected task.
 */
package util;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import main.Edge;

import taskeditor.DrawingPane;
import taskeditor.changetrace.Change;

class NailMenu extends JPopupMenu implements ActionListener {
	
	static final String EDIT = "Edit";
	static final String ADD_NAIL = "Add Nail";
	static final String ADD_CODE = "Add Code";
	static final String DELETE_EDGE = "Delete Edge";

	private Edge edge;
	private DrawingPane drawPane;
	/**
	 * Point given at construction; Add Nail places the new nail at its x and y.
	 */
	private Point topLeft;
	
	public NailMenu(DrawingPane dp, Edge e, Point loc) {
			
		this.drawPane = dp;
		this.edge = e;
		this.topLeft = loc;
		
		JMenuItem editItem = new JMenuItem(EDIT);
		JMenuItem codeItem = new JMenuItem(ADD_CODE);
		JMenuItem nailItem = new JMenuItem(ADD_NAIL);
		JMenuItem deleteItem = new JMenuItem(DELETE_EDGE);

		editItem.addActionListener(this);
		codeItem.addActionListener(this);
		nailItem.addActionListener(this);
		deleteItem.addActionListener(this);

		this.add(editItem);
		this.add(codeItem);	
		
		this.addSeparator();
		this.add(nailItem);

		this.addSeparator();
		this.add(deleteItem);


	}
	
	@Override
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();

		// Commands are matched on the menu item text, so each constant serves as both the item
		// label and the dispatch key.
		if (cmd.equals(EDIT)) {
			trackChange();
			edge.editRequest();
			drawPane.updateTaskInfo();
		}
		
		else if (cmd.equals(ADD_NAIL)) {
			trackChange();
			edge.addNail(topLeft.x, topLeft.y);
		}
		
		else if (cmd.equals(ADD_CODE)) {
			trackChange();
			getEdgeCode(edge);
		} 

		else if (cmd.equals(DELETE_EDGE)) {
			// Deleting records the edge's remove change rather than a modify change, and does so
			// before the edge leaves the pane.
			drawPane.trackChange(edge.getRemoveChange());
			drawPane.removeEdge(edge);
		}

		drawPane.redrawSelectedTask();
	}

	private void trackChange() {
		Change ch = edge.getModifyChange();
		drawPane.trackChange(ch);
	}


	
	private void getEdgeCode(Edge e) {
		
		String mssge = "User code:";
		String title = "Transition Code";
		// getCodeFromUser returns the old code when the user cancels, so setCode runs whichever
		// button is pressed.
		e.setCode(GUIUtil.getCodeFromUser(e.code(), title, mssge));
	
	}

	
	


}//end of the NailMenu class
