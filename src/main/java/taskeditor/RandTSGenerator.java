/*
 * Asks the manager for a random task set on a background thread and loads it into the editor tab,
 * using a Config the user edits through ConfigPanel. run shows the tab's progress bar, and the
 * worker hides it again whether generation succeeds or throws. The result is used only when the
 * run succeeded and exited with 0; its first line is read as the task set XML.
 */
package taskeditor;

import main.Manager;
import main.Util;

import services.RunResult;

import util.Dialogs;

class RandTSGenerator {
	Config config;

	EditorTab editorTab;
	Manager manager;

	public RandTSGenerator(EditorTab et, Manager m) {
		editorTab = et;
		manager = m;
		config = new Config();
	}

	public void run() {
		editorTab.showProgressBar();

		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					runRandomGenerator();
				} catch (Exception e) {
					editorTab.hideProgressBar();
					Util.error(e);
					Dialogs.showErrorMsg("Random task set generation unsuccessful.\r\n" +
							"See the log file for details.");
				}
				editorTab.hideProgressBar();
			}
		});
		t.start();

	}

	private void runRandomGenerator() throws Exception {
		String type = getTaskType();
		String crit = getTaskSetCriterion();
		String Ubound = config.utilization + "";
		String TNum = config.numOfTasks + "";
		String TSParam = getTSParam();

		RunResult res = manager.createRandomTaskSet(type, crit, Ubound, TNum, TSParam);

		// A failed run or a nonzero exit returns quietly, leaving the current set open.
		if (!res.succeeded()) {
			return;
		}
		if (res.exitValue() != 0) {
			return;
		}
		String xml = res.getLine(0);

		editorTab.loadFromXML(xml);
		// Clears the save path once the generated set has replaced the open one, so it is
		// never saved over the file that was open before.
		editorTab.setTaskSetPath(null);
		editorTab.displayTaskSet();
		editorTab.newTaskSetLoaded(manager);
	}
	
	private String getTaskType() {
		String type = config.getTaskType();
		// Type "P", in either case, is sent to the generator as "C"; other types pass unchanged.
		if (type.equalsIgnoreCase("P")){
			type = "C"; 
		}
		return type;
	}
	
	private String getTaskSetCriterion() {
		return config.getTaskCriterion();
	}
	
	private String getTSParam() {
		return config.getParamStr();
	}

	
	public void getUserConfig() {
		ConfigPanel p = new ConfigPanel(config, this, editorTab);
		p.appear();
	}
	
	public void setCfg(Config conf) {
		config = conf;
	}

}
