/*
 * Base mouse handler for draggable items on the drawing pane. A press stores the grab point and
 * lets the subclass select its item. Outside ARC mode, a drag records one modify change on the
 * first move, moves the component by the pointer offset (discretized with step 10 when snapping is
 * on) and passes that offset to the subclass. Release ends the drag. Mouse moves are forwarded to
 * the pane in the parent's coordinates.
 */
package taskeditor.listeners;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import main.Util;

import taskeditor.DrawStatus;
import taskeditor.DrawingPane;

import util.Dialogs;
import util.GUIUtil;

public abstract class MovableListener extends MouseAdapter implements MouseMotionListener {
		protected int startX;
		protected int startY;
		protected DrawingPane drawPane;
		protected boolean dragStarted=false;
		private Cursor cursor;
		
	public MovableListener(DrawingPane pane){
		this(pane,GUIUtil.MOVE_CURSOR);
	}
	
	public MovableListener(DrawingPane pane, Cursor c){
		drawPane=pane;
		cursor=c;
	}
		
	@Override
	public void mouseMoved(MouseEvent e) {
		if(drawStatus()!=DrawStatus.ARC){ drawPane.setCursor(cursor); }
		JComponent c=(JComponent)e.getSource();
		// Converting into the parent's coordinates lets the pane handle moves over the item as if
		// the pointer were over the pane itself.
		MouseEvent convertEvent=SwingUtilities.convertMouseEvent(e.getComponent(),e,c.getParent());
		convertEvent.setSource(this);
		drawPane.dispatchEvent(convertEvent);
	}
	
	@Override
	public void mousePressed(MouseEvent e){
		startX=e.getX(); // store these for dragging purposes
		startY=e.getY();
		selected(e);
		drawPane.nodeChanged();
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		updatePointInfo(e);
		if(drawStatus()==DrawStatus.ARC){ return; }
		if(!dragStarted){ // when they start moving save it to regain the old position
			trackModifChange();
			dragStarted=true;
		}
		// startX and startY are relative to the component, which moves with it, so each offset is
		// measured from the original grab point.
		int dx=e.getX()-startX;
		int dy=e.getY()-startY;
		JComponent c=(JComponent)e.getSource();
		if(drawPane.snaped()){
			// snap the new position to the grid
			int oldX=c.getX();
			int oldY=c.getY();
			int newX=oldX+dx;
			int newY=oldY+dy;
			newX=Util.discretize(newX,10);
			newY=Util.discretize(newY,10);
			// The offset is recomputed from the snapped position, so dragged() shifts the model by
			// exactly what the component moved.
			dx=newX-oldX;
			dy=newY-oldY;
		}
		c.setLocation(c.getX()+dx,c.getY()+dy);
		dragged(dx,dy);
		nodeChanged();
	}
	
	@Override
	public void mouseReleased(MouseEvent e) { dragStarted=false; }
	
	/**
	 * returns the current drawing status.
	 */
	protected DrawStatus drawStatus(){
		return drawPane.drawStatus();
	}
	/** notifies the drawing pane that a node has moved.
	 */
	private void nodeChanged(){ drawPane.nodeChanged(); }
	private void updatePointInfo(MouseEvent e){
		Point p=e.getPoint();
		p.x+=((JComponent)e.getSource()).getX();
		p.y+=((JComponent)e.getSource()).getY();
		drawPane.updatePointInfo(p);
	}
	protected void showErrorMsg(String msg){ Dialogs.showErrorMsg(msg); }
	
	protected abstract void selected(MouseEvent e);
	protected abstract void dragged(int dx, int dy);
	protected abstract void trackModifChange();
}
