/*
 * Handles mouse input on a job's icon. Pressing selects the job; in ARC mode it either marks this
 * job as the source of a new edge or completes the edge at this job and records its creation.
 * Dragging moves the job and its label. A right click in NONE mode opens a context menu, and a
 * double click renames the job. Menu commands act on clickedNode, which the right click sets
 * before the menu is shown, and each edit is recorded as a change before it is applied.
 */
package taskeditor.listeners;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import main.Edge;
import main.JobType;
import main.Task;

import taskeditor.DrawStatus;
import taskeditor.DrawingPane;
import taskeditor.changetrace.Change;

import util.Dialogs;
import util.GUIUtil;

public class JobIconListener extends MovableListener implements ActionListener{
	/**
	 * The job the popup menu was opened for; a right click sets it, and deletion clears it.
	 */
	private JobType clickedNode;
	private JobType job;
	
	private final static String SET_AS_START="Initial Job";
	private final static String RENAME="Rename";
	private final static String CODESEG="Job Code";
	private final static String BRANCH_COND="Branch Conditions";
	private final static String DELETE_NODE="Delete";
	
	public JobIconListener(DrawingPane pane, JobType owner){
		super(pane,GUIUtil.HAND_CURSOR);
		job=owner;
	}
	
	@Override
	protected void selected(MouseEvent e){
		drawPane.jobSelected(job);
		if(drawStatus()==DrawStatus.ARC){
			if(GUIUtil.leftClick(e)){
				// No source yet means this is the first click of an edge: remember this job and
				// start an empty list of bend points.
				if(drawPane.getNewEdgeSrcJob()==null){
					drawPane.setNewEdgeSrcJob(job);
					drawPane.setNewEdgeNails(new Vector<Point>());
				}else{
					Task curr_task=selectedTask();
					// pressing only on the same node
					if(newEdgeSrcJob().equals(job) && newEdgeNails().size()==0)
						return;
					// Every edge drawn by clicking gets the fixed value 15 here, and its index
					// comes from the selected task.
					int interRelease=15;
					Edge newEdge=new Edge(
							curr_task.get_edge_Index(),
							newEdgeSrcJob(),job,interRelease,newEdgeNails());
					curr_task.addEdge(newEdge);
					// The creation change is recorded after the edge is added; the source and bend
					// points are then cleared so the next click starts a new edge.
					trackChange(newEdge.getCreateChange());
					drawPane.setNewEdgeSrcJob(null);
					drawPane.setNewEdgeNails(null);
					drawPane.edgeSelected(newEdge);
					redrawSelectedTask();
				}
			}
		}
	}

	@Override
	public void dragged(int dx, int dy){
		job.x=job.x+dx;
		job.y=job.y+dy;
		job.moveLabel(dx,dy);
	}

	@Override
	public void mouseClicked(MouseEvent e){
		if(GUIUtil.rightClick(e)&&drawStatus()==DrawStatus.NONE){
			JComponent c=(JComponent)e.getSource();
			int x=e.getPoint().x;
			int y=e.getPoint().y;
			clickedNode=job;
			createPopupMenu().show(c,x,y);
		}else if (e.getClickCount()==2){
			rename_job(job);
		}
	}

	public JPopupMenu createPopupMenu(){
		JPopupMenu popupMenu=new JPopupMenu();
		JCheckBoxMenuItem startItem=new JCheckBoxMenuItem(SET_AS_START);
		JMenuItem renameItem=new JMenuItem(RENAME);
		JMenuItem codeItem=new JMenuItem(CODESEG);
		JMenuItem branchItem=new JMenuItem(BRANCH_COND);
		JMenuItem deleteItem=new JMenuItem(DELETE_NODE);

		startItem.addActionListener(this);
		renameItem.addActionListener(this);
		codeItem.addActionListener(this);
		branchItem.addActionListener(this);
		deleteItem.addActionListener(this);

		boolean isInitialJob=(selectedTask().getStartJob()==clickedNode);
		startItem.setSelected(isInitialJob);

		popupMenu.add(startItem);
		popupMenu.add(renameItem);
		popupMenu.addSeparator();
		popupMenu.add(codeItem);
		popupMenu.add(branchItem);
		popupMenu.addSeparator();
		popupMenu.add(deleteItem);

		return popupMenu;
	}

	@Override
	public void actionPerformed(ActionEvent e){
		Task t=selectedTask();

		if(e.getActionCommand().equals(SET_AS_START)){
			// The task's change is recorded before updateStartJob runs, while the previous start
			// job is still set.
			t.trackChange(t.getModifyChange());
			updateStartJob(t);
			redrawSelectedTask();
		}else if(e.getActionCommand().equals(RENAME)){
			rename_job(clickedNode);
		}else if(e.getActionCommand().equals(CODESEG)){
			set_job_code(clickedNode);
		}else if(e.getActionCommand().equals(BRANCH_COND)){
			set_branch_code(clickedNode);
		}else if(e.getActionCommand().equals(DELETE_NODE)){
			// The group change is built before the job is removed, and clickedNode is cleared
			// afterwards.
			Change ch=t.getRemoveGroupChange(clickedNode);
			drawPane.trackChange(ch);
			drawPane.removeJob(clickedNode);
			clickedNode=null;
			drawPane.updateTaskInfo();
			redrawSelectedTask();
		}
	}

	private void updateStartJob(Task t){
		if(clickedNode==t.getStartJob()){
			t.setStartJob(null);
		}else {
			t.setStartJob(clickedNode);
		}
	}

	private void redrawSelectedTask(){
		drawPane.redrawSelectedTask();
	}

	private void set_branch_code(JobType job){
		Task t=selectedTask();
		if(t==null){
			return;
		}
		job.getBranchCondFromUser();
	}

	private void rename_job(JobType job){
		String new_name=Dialogs.getTextFromUser("Name:",job.getName());
		if(new_name==null){
			return;
		}
		int jobNo=selectedTask().getJobNo(job.getName());
		String valid=drawPane.jobNameValidity(new_name,jobNo);
		// Any result other than "valid" (ignoring case) is treated as an error message; it is
		// shown and the name dialog opens again.
		if(valid.compareToIgnoreCase("valid")!=0){
			showErrorMsg(valid);
			rename_job(job);
			return;
		}
		trackModifChange();
		job.updateName(new_name);
		drawPane.updateTaskInfo();	
	}
	
	private void set_job_code(JobType job){
		String oldCode=job.getCode();
		// A job without code opens the editor with an empty string; a null result from the dialog
		// leaves the code unchanged.
		oldCode=oldCode==null ? "" : oldCode;
		String code=GUIUtil.getCodeFromUser(oldCode,"Job Type Code","Code block:");
		if(code==null){
			return;
		}
		job.setCode(code);
	}
	
	private Task selectedTask(){
		return drawPane.selectedTask();
	}
	
	@Override
	protected void trackModifChange(){
		Change ch=job.getModifyChange();
		trackChange(ch);
	}
	
	private void trackChange(Change ch){ drawPane.trackChange(ch); }
	private Vector<Point> newEdgeNails(){ return drawPane.newEdgeNails(); }
	private JobType newEdgeSrcJob(){ return drawPane.getNewEdgeSrcJob(); }
}
