/*
 * Handles mouse input on a job's label. Pressing selects the job, and dragging leaves the label in
 * place. A double click opens a dialog to edit the job's WCET and deadline.
 */
package taskeditor.listeners;

import java.awt.GridLayout;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import main.JobType;
import main.Util;

import taskeditor.DrawingPane;
import taskeditor.changetrace.Change;

import util.Dialogs;
import util.GUIUtil;

public class JobLabelListener extends MovableListener{
	private JobType job;
	
	public JobLabelListener(DrawingPane pane,JobType owner){
		super(pane);
		job=owner;
	}
	
	@Override
	public void selected(MouseEvent e){ drawPane.jobSelected(job); }
	@Override
	public void dragged(int dx,int dy){} // no dragging for labels
	@Override
	public void mouseClicked(MouseEvent e){
		if(e.getClickCount()==2){
			JTextField wcetField=GUIUtil.formattedField(""+job.WCET);
			JTextField deadlineField=GUIUtil.formattedField(""+job.deadline);
			JPanel p=twoTextsPanel(wcetField,deadlineField,"WCET:","Deadline:  ");
			// On OK both fields are validated, and if either fails the handler runs again with the
			// same event, reopening the dialog with the job's current values. Cancel changes
			// nothing.
			int result=Dialogs.showOkCancelPanel(p,"Job Parameters");
			if(result==JOptionPane.OK_OPTION){
				boolean valid=check(wcetField,deadlineField);
				if(valid){
					int WCET=Integer.parseInt(wcetField.getText());
					int deadline=Integer.parseInt(deadlineField.getText());
					// The modify change is recorded before updateWCET_DL, while the old values are
					// still set.
					drawPane.trackChange(job.getModifyChange());
					job.updateWCET_DL(WCET,deadline);
					drawPane.updateTaskInfo();
				}else{
					mouseClicked(e);
					return;
				}
			}	
		}
	}

	/**
	 * Both fields are checked without stopping at the first failure, so Util.checkIntVal runs for
	 * each of them.
	 */
	private boolean check(JTextField wcetField, JTextField deadlineField){
		boolean wcetValid=Util.checkIntVal(wcetField.getText(),"WCET");
		boolean deadlineValid=Util.checkIntVal(deadlineField.getText(),"Deadline");
		if(wcetValid && deadlineValid){ return true; }
		return false;
	}
	
	private JPanel twoTextsPanel(JTextField tf1, JTextField tf2, String s1,
			String s2) {
		JLabel l1=new JLabel(s1);
		JLabel l2=new JLabel(s2);
		JPanel p=new JPanel(new GridLayout(2,2));
		p.add(l1); p.add(tf1);
		p.add(l2); p.add(tf2);
		return p;
	}
	
	@Override
	protected void trackModifChange(){
		Change ch=job.getModifyChange();
		drawPane.trackChange(ch);
	}
}
