/*
 * Shows per-task request curves computed by the manager for a chosen metric and time bound, with a
 * toolbar on the left of a split pane and a scrollable plot on the right. A button press in the
 * toolbar checks the task set, then runs the analysis on a worker thread. The result lines are
 * parsed into integer curves, and the curves, task names and random colors are handed to both the
 * view and the toolbar's table on the event thread. Table selections and color edits come back
 * through the toolbar and narrow or recolor what the view draws.
 */
package abstraction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import main.Manager;
import main.Util;

import services.RunResult;

import util.Dialogs;

public class AbstractionTab extends JPanel {
	private static final long serialVersionUID = 1L;
	private AbstractionView view;
	private AbstractionToolbar toolbar;
	private Manager manager;
	private int [][] mrfs;
	private String [] taskNames;
	private Color [] colors;

	public AbstractionTab(Manager mgr) {
		manager = mgr;
		setLayout(new BorderLayout());
		toolbar = new AbstractionToolbar(this);
		view = new AbstractionView();
			
		JSplitPane splitPaneH = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPaneH.setLeftComponent(toolbar);
		splitPaneH.setRightComponent(view.getScroll());
		add(splitPaneH);
		Util.decorateSplit(splitPaneH, toolbar.myPrefWidth());
	}

	/**
	 * Stops with a message when there are no non-empty tasks or when the manager reports syntax
	 * errors. Otherwise it starts the analysis on a new thread so the event thread stays free
	 * while the manager works.
	 */
	protected void MrfDbfButtonPressed(final String metric, final int maxT) {
		if(!manager.hasNonEmptyTask()) {
			Dialogs.showInfoMsg("There is no non-empty task set to analyze.");
			return;
		}
		
		LinkedList<String> errors = manager.analysisSyntaxErrors();
		if(errors.size() > 0) {
			Dialogs.showDefaultSyntaxErrDialog(errors);
			return;
		}
		try {
			manager.showProgressBar();
			// The progress bar is hidden and the view scrolled only after the analysis and the
			// data hand-off have finished, because runMrfDBFAnalysis waits for its event-thread
			// step.
			new Thread(new Runnable() {public void run() {
				runMrfDBFAnalysis(metric, maxT);
				manager.hideProgressBar();
				view.moveToEnd();
			}}).start();
		} catch (Exception e) {
			manager.hideProgressBar();
		}
	
	}

	public void runMrfDBFAnalysis(String metric, final int maxT) {
		final RunResult res = manager.runMrfDBFAnalysis(metric, maxT);
		// The curves, the view and the table are set on the event thread, where they are painted
		// and read, so a repaint never sees them half replaced.
		try {
			SwingUtilities.invokeAndWait(new Runnable() {public void run() {
				mrfs = null;
				// A null result means the engine paths failed validation, which was already reported.
				if(res == null || !res.succeeded()) { clearData(); return; }
		
				try {
					int taskNo = res.linesNo();
					// Each row holds exactly maxT values: extra values in a line are dropped, and
					// missing ones stay 0. For example, "[1, 2, 4]" with maxT 5 becomes "1,2,4"
					// and then the row {1,2,4,0,0}.
					mrfs = new int[taskNo][maxT];
					for(int i = 0; i < taskNo; i++) {
						String curve = res.getLine(i);
						// Assumes each line is wrapped in one bracket at each end and drops those
						// two characters.
						curve = curve.substring(1, curve.length()-1);
						curve = curve.replaceAll(" ", "");
						String [] vals = curve.split(",");
						int len = Math.min(vals.length, maxT);
						for(int j=0; j < len; j++) {
							mrfs[i][j] = Integer.parseInt(vals[j]);
						}
					}
				} catch (Exception e) { Util.error(e); }
	
				taskNames = Util.extractNames(manager.taskList());
				// If fewer curves than tasks were parsed, the names could not be matched to
				// curves, so the table is emptied instead.
				if(mrfs.length < taskNames.length) {clearData(); return; }
				colors = Util.randColors(taskNames.length);
				view.setData(mrfs, taskNames, colors);
				toolbar.setData(taskNames, colors);
				repaint();
			}});
		} catch (Exception e) { Util.error(e); }
	}
	
	

	private void clearData() {
		toolbar.setData(new String[0], new Color[0]);
	}

	/**
	 * The selected values are row indexes into the full arrays. The view gets new arrays holding
	 * only those rows, in selection order, while the full arrays stay for later selections.
	 */
	public void updateSelectedTasks(Integer[] selectedTasks) {
		int len = selectedTasks.length;
		int[][] selected_mrfs = new int[len][];
		String [] selected_task_names = new String[len];
		Color [] selectedColors = new Color[len];
		for(int i=0; i<len; i++) {
			int task_id = selectedTasks[i];
			selected_mrfs[i] = mrfs[task_id];
			selectedColors[i] = colors[task_id];
			selected_task_names[i] = taskNames[task_id];
		}
		view.setData(selected_mrfs, selected_task_names, selectedColors);
		repaint();
	}

	public void updateColor(int row, Color color) {
		// Rows beyond the current color array are ignored.
		if(row < colors.length) {
			colors[row] = color;
			repaint();
		}
	}

	public void selected() {
		// Fills the time field with the value Util.maxD computes from the current task list.
		int t = Util.maxD(manager.taskList());
		toolbar.setMaxTime(t);
		
	}


}
