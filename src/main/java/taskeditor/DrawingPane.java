package taskeditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

import main.Edge;
import main.JobType;
import main.Manager;
import main.Task;
import main.Util;

import taskeditor.changetrace.Change;
import taskeditor.movables.Nail;

import util.EdgeGUIUtil;
import util.GUIUtil;

/**
 * Canvas of the task editor: draws the graph of the task chosen in the task table and turns clicks
 * into new jobs, new edges and selections according to the tool chosen in the DrawToolBar.
 */
public class DrawingPane extends JPanel implements MouseListener, MouseMotionListener {
	private EditorTab editorTab;
	private EditorInfoBar infoBar;
	private Task task; // the task drawn, null for none
	private DrawStatus drawStatus = DrawStatus.NONE;

	private JobType selectedJob;
	private Edge selectedEdge;

	// the edge being drawn: its source job and the bend points clicked so far
	private JobType newEdgeSrcJob;
	private Vector<Point> newEdgeNails;
	private Point mousePoint;

	private Nail draggedNail;
	private boolean dragStarted = false;

	private static final int MARGIN = 5; // how near an edge a click selects it
	private static final int GRID = 10;

	public DrawingPane(Manager mgr, EditorTab editor) {
		editorTab = editor;
		setLayout(null);
		setBackground(Color.white);
		addMouseListener(this);
		addMouseMotionListener(this);
	}

	public void setInfoBar(EditorInfoBar bar) {
		infoBar = bar;
	}

	/**
	 * Places the icons and labels of the task's jobs and edges; the edges themselves are painted
	 * in paintComponent. A null task empties the pane.
	 */
	public void drawTaskGraph(Task t) {
		if (t == null) {
			emptyPane();
			return;
		}
		if (t != task) {
			clearSelection();
			newEdgeSrcJob = null;
		}
		task = t;
		removeAll();
		for (ListIterator<JobType> it = t.jobIterator(); it.hasNext();) {
			JobType job = it.next();
			job.createLabel(this, t.startJobTest(job));
			add(job.getIcon());
			add(job.getLabel());
		}
		for (ListIterator<Edge> it = t.edgeIterator(); it.hasNext();) {
			Edge e = it.next();
			e.updateLabel(this);
			add(e.getLabel());
		}
		if (selectedJob != null)
			selectedJob.selected();
		infoBar.updateTaskInfo(task);
		revalidate();
		repaint();
	}

	public void emptyPane() {
		task = null;
		clearSelection();
		newEdgeSrcJob = null;
		newEdgeNails = null;
		removeAll();
		infoBar.updateTaskInfo(null);
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (snaped())
			GUIUtil.gridPane(g, this);
		else
			GUIUtil.dotPane(g, this, 20, 20);
		if (task == null)
			return;
		for (ListIterator<Edge> it = task.edgeIterator(); it.hasNext();) {
			Edge e = it.next();
			GUIUtil.drawSampleEdge(g, e.getAugmentedNails(), e == selectedEdge);
		}
		// the edge being drawn follows the mouse from its last point
		if (newEdgeSrcJob != null && mousePoint != null) {
			Vector<Point> points = new Vector<Point>(newEdgeNails);
			points.add(0, new Point(newEdgeSrcJob.x, newEdgeSrcJob.y));
			points.add(mousePoint);
			GUIUtil.drawSampleEdge(g, points.toArray(new Point[0]), false);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (task == null)
			return;
		Point p = e.getPoint();
		// new jobs and bend points land on the grid; the pointer picks at the exact point
		Point placed = snaped() ? new Point(Util.discretize(p.x, GRID), Util.discretize(p.y, GRID)) : p;
		if (drawStatus == DrawStatus.CIRCLE && GUIUtil.leftClick(e)) {
			String[] props = Util.getDefaultJobProps(task);
			JobType job = new JobType(props[0], props[1], props[2], placed.x, placed.y);
			editorTab.addJobToCurrentTask(job);
			trackChange(job.getCreateChange());
			redrawSelectedTask();
		} else if (drawStatus == DrawStatus.ARC) {
			if (newEdgeSrcJob != null && GUIUtil.leftClick(e)) {
				newEdgeNails.add(placed);
				repaint();
			}
		} else if (drawStatus == DrawStatus.NONE) {
			pointerPressed(e, p);
		}
	}

	// selects the edge under the point, or the bend point to drag, or clears the selection
	private void pointerPressed(MouseEvent e, Point p) {
		draggedNail = nailAt(p);
		Edge edge = (draggedNail != null) ? draggedNail.myEdge() : task.getTargetEdge(p, MARGIN);
		if (edge == null) {
			clearSelection();
			repaint();
			return;
		}
		if (draggedNail != null)
			draggedNail.pressed(p);
		edgeSelected(edge);
		edge.selected();
		if (GUIUtil.rightClick(e))
			EdgeGUIUtil.createEdgeMenu(edge, this, p).show(this, p.x, p.y);
	}

	private Nail nailAt(Point p) {
		for (ListIterator<Edge> it = task.edgeIterator(); it.hasNext();)
			for (Nail n : it.next().nails())
				if (p.distance(n.position()) <= MARGIN)
					return n;
		return null;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		updatePointInfo(e.getPoint());
		if (draggedNail == null)
			return;
		// one change per drag, so undo puts the bend point back where the drag started
		if (!dragStarted) {
			trackChange(draggedNail.myEdge().getModifyChange());
			dragStarted = true;
		}
		draggedNail.dragged(e.getPoint(), snaped(), GRID, GRID);
		repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		draggedNail = null;
		dragStarted = false;
	}

	/**
	 * Also receives the moves over jobs and labels, which their listeners hand on in this pane's
	 * coordinates.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		if (e.getSource() == this)
			setCursor(stateCursor());
		mousePoint = e.getPoint();
		updatePointInfo(mousePoint);
		if (newEdgeSrcJob != null)
			repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {}

	@Override
	public void mouseEntered(MouseEvent e) {}

	@Override
	public void mouseExited(MouseEvent e) {}

	public void escapePressed() {
		newEdgeSrcJob = null;
		newEdgeNails = null;
		clearSelection();
		repaint();
	}

	/**
	 * Deletes the selected job with its edges, or the selected edge, as their menus do.
	 */
	public void deleteKeyPressed() {
		if (task == null)
			return;
		if (selectedJob != null) {
			trackChange(task.getRemoveGroupChange(selectedJob));
			removeJob(selectedJob);
		} else if (selectedEdge != null) {
			trackChange(selectedEdge.getRemoveChange());
			removeEdge(selectedEdge);
		}
		clearSelection();
		updateTaskInfo();
	}

	public void undo() {
		if (task == null)
			return;
		task.undo();
		redrawSelectedTask();
		updateTaskInfo();
	}

	public void trackChange(Change ch) {
		if (task != null)
			task.trackChange(ch);
	}

	public int lastTaskChange() {
		if (task == null)
			return -1;
		return task.lastChange();
	}

	public void nodeChanged() {
		repaint();
	}

	public boolean snaped() {
		return infoBar.snaped();
	}

	public DrawStatus drawStatus() {
		return drawStatus;
	}

	public void setDrawingState(DrawStatus status) {
		drawStatus = status;
		newEdgeSrcJob = null;
		newEdgeNails = null;
		setCursor(stateCursor());
		repaint();
	}

	private Cursor stateCursor() {
		return (drawStatus == DrawStatus.NONE) ? GUIUtil.DFLT_CURSOR : GUIUtil.CROSS_CURSOR;
	}

	public void updatePointInfo(Point p) {
		infoBar.updatePointInfo(p);
	}

	public void updateTaskInfo() {
		editorTab.updateTaskTable(editorTab.taskList());
		infoBar.updateTaskInfo(task);
	}

	public void removeEdge(Edge e) {
		editorTab.removeEdge(e);
		redrawSelectedTask();
	}

	public void removeJob(JobType job) {
		editorTab.removeJob(job);
		redrawSelectedTask();
	}

	public void redrawSelectedTask() {
		drawTaskGraph(editorTab.getSelectedTask());
	}

	public void jobSelected(JobType job) {
		clearSelection();
		selectedJob = job;
		job.selected();
		repaint();
	}

	public void edgeSelected(Edge e) {
		clearSelection();
		selectedEdge = e;
		repaint();
	}

	private void clearSelection() {
		if (selectedJob != null)
			selectedJob.deselect();
		if (selectedEdge != null)
			selectedEdge.deselect();
		selectedJob = null;
		selectedEdge = null;
	}

	public JobType getNewEdgeSrcJob() {
		return newEdgeSrcJob;
	}

	public void setNewEdgeSrcJob(JobType job) {
		newEdgeSrcJob = job;
		repaint();
	}

	public void setNewEdgeNails(Vector<Point> nails) {
		newEdgeNails = nails;
	}

	public Vector<Point> newEdgeNails() {
		return newEdgeNails;
	}

	public String jobNameValidity(String name, int jobNo) {
		return editorTab.jobNameValidity(name, jobNo);
	}

	public Task selectedTask() {
		return task;
	}
}
