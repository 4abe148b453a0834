/*
 * Movable label showing "(wcet, deadline)" centred on a point; its JobLabelListener is attached
 * separately through setListeners.
 */
package taskeditor.movables;

import java.awt.Point;

import main.JobType;

import taskeditor.DrawingPane;
import taskeditor.listeners.JobLabelListener;

// label showing a job's wcet and deadline
public class JobLabel extends MovableLabel {

	public JobLabel(JobType j, int x, int y) {	
		adjustSizeAndLocation(x, y);
	    setText(j.WCET, j.deadline);
	}
	
	public void setListeners(DrawingPane p, JobType j) {
		super.setListener(new JobLabelListener(p, j));
	}
	
	public void adjustSizeAndLocation(Point p) {
		adjustSizeAndLocation(p.x, p.y);
	}

	public void setText(int WCET, int deadline) {
		setText("(" + WCET + ", " + deadline + ")");
	}
	
	/**
	 * Builds a new label for another job at this label's current centre; listeners are not carried
	 * over.
	 */
	public JobLabel cloneMe(JobType j) {
		Point p = getXY();
		JobLabel l = new JobLabel(j, p.x, p.y);
		return l;
	}

		
	
}
