/*
 * Simulation tab that owns the current SimSettings and one SimManager, and passes each toolbar
 * command to the manager together with those settings. The simulation view sits above the workload
 * view in a vertical split pane, and its divider is recomputed whenever the tab is selected or
 * resized. The settings dialog can replace the settings object and then reschedules the timer with
 * the chosen speed.
 */
package simulator;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

import main.Manager;
import main.Util;

import simulator.simenums.SimInitMethod;
import simulator.simenums.SimMethod;
import simulator.view.SimView;
import simulator.view.WorkloadView;

import util.SchedPolicy;

public class SimTab extends JPanel implements ComponentListener {
	private SimManager mgr;
	private SimView viewer;
	private JSplitPane splitV;	
	private SimSettings settings;
	
	/**
	 * At speed 2 the manager's timer period is 1000 / 2 = 500 ms per step.
	 */
	private final int INIT_SPEED = 2;
	
	public SimTab(Manager manager) {
		settings = defaultSetting();
		WorkloadView wlView = new WorkloadView();
		viewer = new SimView(wlView);
		mgr = new SimManager(manager, viewer, INIT_SPEED);
		JToolBar toolbar = new SimToolBar(this);
		splitV = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitV.setLeftComponent(viewer.getScroll());
		splitV.setRightComponent(wlView.getScroll());
		setLayout(new BorderLayout());
		add(toolbar, BorderLayout.PAGE_START);
		add(splitV, BorderLayout.CENTER);
		addComponentListener(this);
	}
	
	private SimSettings defaultSetting() {
		return new SimSettings(SchedPolicy.EDF, SimInitMethod.Zero, 
				SimMethod.MaxProgress, INIT_SPEED);
	}
	
	/**
	 * The manager stops and resets first, so the views start from the current task list before the
	 * split is laid out.
	 */
	public void selected() {
		mgr.tabSelected(settings);
		rearrange();
	}
	
	/**
	 * Reserves the workload view's minimum height at the bottom. For example, a split 600 px high
	 * with a 150 px minimum passes 450 to Util.decorateSplit.
	 */
	public void rearrange() {
		// get size of the tab page and arrange the split accordingly
		int h = splitV.getHeight();
		int h2 = viewer.getWLViewMinHeight();
		Util.decorateSplit(splitV, h-h2);
	}
	
	public void speedChanged(int s) {
		mgr.setSpeed(s);
	}
	
	// implementation of ComponentListener
	public void componentResized(ComponentEvent e) {
		rearrange();	
	}
	
	public void repaintViewer() {
	}
	
	public void componentHidden(ComponentEvent e) {
	}
	
	public void componentMoved(ComponentEvent e) {
	}
	
	public void componentShown(ComponentEvent e) {
	}
	
	public void stopSim() {
		mgr.stopSim();
	}
	
	/**
	 * Pausing only stops the timer from advancing and does not reset, so a later run continues
	 * from the current simulation time.
	 */
	public void pause() {
		stopSim();
	}
	
	public void run() {
		mgr.run(settings);
	}
	
	public void stop() {
		mgr.stop(settings);
	}
	
	public void step() {
		mgr.step(settings);
	}
	
	public void Run2DLmiss() {
		mgr.Run2DLmiss(settings);
	}
	
	public void getUserSetting() {
		settings = SettingsPanel.getUserSettings(settings, this);
		// Runs even after Cancel; the unchanged settings then simply reschedule the timer at the
		// same speed.
		speedChanged(settings.simSpeed);	// so that the simulation tab knows user has changed simulation speed
	}

}
