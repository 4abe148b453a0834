/*
 * Holds the task set being edited and joins the task table, the graph drawing pane, the toolbars
 * and the random generator inside one panel. Most methods pass straight through to the task panel,
 * the drawing pane or the task set. Creating, loading and generating a set each call
 * displayTaskSet and then newTaskSetLoaded, which refresh the table, graph, window title and
 * manager. Undo is split between the task set's own history and the drawing pane's per-task
 * history. The save path is cleared whenever a set does not come from a file, so the next save
 * asks where to write.
 */
package taskeditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileNotFoundException;
import java.util.LinkedList;

import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import main.Edge;
import main.JobType;
import main.Manager;
import main.Task;
import main.TaskSet;
import main.Util;
import main.storage.TSLoader;
import main.storage.TSSaver;

import taskeditor.changetrace.Change;

import util.Dialogs;
import util.GUIUtil;

public class EditorTab extends JPanel {
	private Manager manager;
	private TaskSet taskSet;
	private String currTaskSetFilePath = null; // path to file currently being edited
	private DrawingPane drawPane;
	private TaskPanel taskPanel;
	private JProgressBar progressBar;
	private RandTSGenerator randGen;

	/**
	 * The drawing pane and task panel are built before the toolbars because the draw toolbar and
	 * info bar are wired to the pane, and the info bar takes the toolbar's preferred width.
	 */
	public EditorTab(Manager mgr) {

		manager = mgr;

		drawPane = new DrawingPane(mgr, this);
		taskPanel = new TaskPanel(this);
		randGen=new RandTSGenerator(this,mgr);

		JToolBar drawToolBar = new DrawToolBar(drawPane);
		drawToolBar.setOrientation(SwingConstants.VERTICAL);

		EditorInfoBar infoBar = new EditorInfoBar(drawToolBar.getPreferredSize().width);
		drawPane.setInfoBar(infoBar);

		JPanel panel_right = createRightPanel(drawToolBar, drawPane, infoBar);

		JSplitPane splitPaneH = createSplit(taskPanel, panel_right);

		setLayout(new BorderLayout());
		add(createToolBar(), BorderLayout.NORTH);
		add(splitPaneH);

		// Runs last because displayTaskSet reads the task panel and drawing pane, so the editor
		// always opens with a fresh one-task set.
		createAndShowNewTaskSet(mgr);
	}

	private JSplitPane createSplit(TaskPanel tables, JPanel panel_right) {
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setRightComponent(panel_right);
		split.setLeftComponent(tables);
		Util.decorateSplit(split, 200);
		return split;
	}

	private JPanel createRightPanel(JToolBar drawToolBar, DrawingPane drawPn, EditorInfoBar infoBar) {
		JPanel panel_right = new JPanel(new BorderLayout());
		panel_right.add(drawToolBar, BorderLayout.LINE_START);
		panel_right.add(drawPn, BorderLayout.CENTER);
		panel_right.add(infoBar, BorderLayout.PAGE_END);
		return panel_right;
	}

	private JToolBar createToolBar() {
		progressBar = createProgressBar();
		return new ToolBar(this, progressBar);
	}

	/**
	 * The bar starts hidden and is shown only while random generation runs.
	 */
	private JProgressBar createProgressBar() {
		JProgressBar progress = new JProgressBar();
		progress.setIndeterminate(true);
		progress.setVisible(false);
		Dimension d = new Dimension(150, 15);
		progress.setPreferredSize(d);
		progress.setSize(d);
		progress.setMaximumSize(d);
		// To make indeterminate progress bar's activity very slow.
		UIManager.put("ProgressBar.cycleTime", 10000);
		return progress;
	}

	public void showProgressBar() {
		progressBar.setVisible(true);
	}

	public void hideProgressBar() {
		progressBar.setVisible(false);
	}

	public void drawTaskGraph(Task task) {
		drawPane.drawTaskGraph(task);
	}

	/**
	 * Shows the table first so that getSelectedTask reads the panel's current selection. With no
	 * selection, null is handed to the drawing pane. The task set must be non-null here, because
	 * its name is read for the title.
	 */
	public void displayTaskSet() {
		showTaskSetTable();
		drawTaskGraph(getSelectedTask());
		manager.setTitle(taskSet.getName());
	}

	public void showTaskSetTable() {
		taskPanel.showTaskSet();
	}

	public void refreshTaskSetTable(LinkedList<Task> taskList) {
		taskPanel.refreshTaskSetTable(taskList);
	}

	public void escapePressed() {
		drawPane.escapePressed();
	}

	public void deleteKeyPressed() {
		drawPane.deleteKeyPressed();
	}

	public void updateTaskTable(LinkedList<Task> taskList) {
		taskPanel.updateTaskTable(taskList);
	}

	public void emptyPane() {
		drawPane.emptyPane();
	}

	public void undo() {
		drawPane.undo();
	}

	/**
	 * Does the same as updateTaskTable.
	 */
	public void refreshTaskPanel(LinkedList<Task> taskList) {
		taskPanel.updateTaskTable(taskList);
	}

	public void trackChange(Change ch) {
		drawPane.trackChange(ch);
	}

	/**
	 * Records the change in the task set's own history, unlike trackChange, which goes to the
	 * drawing pane. With no set loaded, the change is logged and dropped.
	 */
	public void trackGlobalChange(Change ch) {
		if (taskSet == null) {
			Util.log("Error: tracking a change while the task set is empty:");
			Util.log(ch.toString());
			return;
		}

		taskSet.trackChange(ch);
	}

	/**
	 * Opens a code editor prefilled with the selected task's local variables. A null result leaves
	 * them unchanged.
	 */
	public void getTaskVarFromUser() {
		if (hasActiveTaskSet()) {
			Task t = getSelectedTask();
			String msg = "Variable Declaration for \"" + t.getName() + "\":";
			String title = "Task Declarations";
			String code = GUIUtil.getCodeFromUser(t.localVars(), title, msg);

			if (code != null) {
				t.setLocalVars(code);
			}
		} else {
			Dialogs.showErrorMsg("Currently there is no task set loaded.");
		}
	}


	public int lastTaskChange() {
		return drawPane.lastTaskChange();
	}

	/**
	 * Replaces the task set from XML text rather than a file. Nothing is redisplayed and the save
	 * path is kept, so callers follow up with displayTaskSet and newTaskSetLoaded, as
	 * RandTSGenerator does.
	 */
	public void loadFromXML(String xml) throws FileNotFoundException {
		taskSet = TSLoader.load(xml, "STRING"); // TODO What happens if XML string
												// is corrupt?
	}

	public String taskSetName() {
		return taskSet.getName();
	}

	/**
	 * Maps the panel's selected row to the task at the same index in the set, so table order and
	 * set order must match. A row of -1 means no selection and yields null.
	 */
	public Task getSelectedTask() {
		int taskIndex = taskPanel.getSelectedTaskIndex();
		Task task = (taskIndex == -1) ? null : taskSet.get(taskIndex);

		return task;
	}

	/**
	 * Looks tasks up by name, not by index. The result has one entry per selected name, in the
	 * order the panel gives them.
	 */
	public Task[] getSelectedTasks() {
		String[] names = taskPanel.getSelectedTasksName();
		int n = names.length;
		Task[] tasks = new Task[n];

		for (int i = 0; i < n; i++) {
			tasks[i] = taskSet.getTask(names[i]);
		}

		return tasks;
	}

	public Task getTask(int index) {
		if (taskSet == null) {
			return null;
		}
		return taskSet.get(index);
	}

	public int getTaskIndex(String name) {
		if (taskSet == null) {
			return -1;
		}
		return taskSet.getTaskIndex(name);
	}

	public void createNewTaskSet() {
		// Reset before the first task is created, so the new set's priorities start over.
		Task.resetPriorityCounter();
		taskSet = new TaskSet();
		taskSet.createNewTask("Task_1");
	}

	/**
	 * The path is recorded only after loading and display return. A load that throws leaves both
	 * the old set and the old path in place.
	 */
	public void loadTaskSet(String path, Manager manager) throws FileNotFoundException {
		taskSet = TSLoader.load(path, "FILE");

		displayTaskSet();
		newTaskSetLoaded(manager);
		currTaskSetFilePath = path;
	}

	/**
	 * Undo goes to whichever history holds the newer change. If the set's latest change is 7 and
	 * the pane's last task change is 5, the set is undone; with 5 against 7, or a tie, the pane
	 * undoes. An empty set always routes to the set's undo. Both tables are refreshed afterwards.
	 */
	public void undoDispatcher() {

		if (taskSet == null) {
			return;
		}

		int lastTSChange = taskSet.latestChange();
		int lastTaskChange = lastTaskChange();

		if (lastTSChange > lastTaskChange || taskSet.size() <= 0) {
			taskSet.undo();
			showTaskSetTable();
		} else {
			undo();
		}
		refreshTaskPanel(taskList());
		refreshTaskSetTable(taskList());
	}

	public LinkedList<Task> taskList() {
		return taskSet.taskList();
	}

	public Task[] tasks() {
		return taskSet.toArray();
	}

	public void addJobToCurrentTask(JobType job) {
		getSelectedTask().addNewJob(job);
		updateTaskTable(taskList());
	}

	/**
	 * True only when a set exists and it holds at least one task.
	 */
	public boolean hasActiveTaskSet() {
		if (taskSet == null) {
			return false;
		}

		if (taskList().size() == 0) {
			return false;
		}

		return true;
	}

	public boolean hasNonEmptyTask() {
		if (!hasActiveTaskSet()) {
			return false;
		}

		return taskSet.hasNonEmptyTask();
	}

	public void setPriorityAndRefresh(String[] ordered_names) {
		taskSet.assignPriority(ordered_names);
		refreshTaskSetTable(taskList());
	}

	public void setPriority(String taskName, int priority) {
		taskSet.setPriority(taskName, priority);
	}

	public void setTaskName(String oldName, String newName) {
		taskSet.updateTaskName(oldName, newName);
	}

	public boolean deleteTask(String taskName) {
		return taskSet.remove(taskName);
	}

	/**
	 * A duplicate name only prints a warning and the task is still added, so the set can end up
	 * holding two tasks with the same name.
	 */
	public void addTask(Task t) {
		if (getTaskIndex(t.getName()) >= 0) {
			System.out.println("Warning: A task with this name already exists");
		}

		taskSet.add(t);
	}

	public Task createNewTask(String task_name) {
		return taskSet.createNewTask(task_name);
	}

	/**
	 * Returns the exact string "valid" on success and an error message otherwise, checking only
	 * the selected task. Renaming job 3 to a name job 3 already has is valid, while a name held by
	 * job 5 gives the duplicate message.
	 */
	public String jobNameValidity(String name, int jobNo) {
		// If a job with name already exitst
		// And that job is not jobNo (If job no is provided)
		String wordError = Util.checkWord(name);
		if (wordError != null) {
			return wordError;
		}

		int found_job_no = getSelectedTask().getJobNo(name);

		if (found_job_no == -1) {
			return "valid";
		}

		if (jobNo == found_job_no) {
			// jobNo checking should be disregarded
			return "valid";
		}

		return "A job with this name already exists.\r\n " + "Please specify another name.";
	}

	/**
	 * With no selected task, this prints a warning and removes nothing.
	 */
	public void removeJob(JobType job) {
		Task task = getSelectedTask();

		if (task == null) {
			System.out.println("Warning: no active task found for " + "removing the ndoe" + job.getName());
			return;
		}

		task.removeJob(job);
	}

	/**
	 * With no selected task, this prints a warning and removes nothing.
	 */
	public void removeEdge(Edge victim) {
		Task task = getSelectedTask();

		if (task == null) {
			System.out.println("Warning: no active task found to remove the edge");
			return;
		}

		task.removeEdge(victim);
	}

	/**
	 * With a known path, this saves straight back to it. Otherwise it offers the set's name plus
	 * ".xml"; on confirm, the set and the window title take the chosen file's name. A cancel
	 * leaves the path null and writes nothing.
	 */
	public void save() {

		String path = currTaskSetFilePath;
		if (path == null) {
			JFileChooser fileDialog = Util.getFileChooser("Save As", taskSetName() + ".xml", ".xml");

			path = Util.showFileBrowser(fileDialog);
			if (path == null) {
				// canceled by the user
				return;
			}

			currTaskSetFilePath = path;
			String name = Util.extractFileName(path);
			taskSet.setName(name);
			manager.setTitle(name);
		}
		save(currTaskSetFilePath);
	}

	/**
	 * Writes to the given path without changing currTaskSetFilePath.
	 */
	public void save(String filePath) {

		TSSaver.save(tasks(), getTaskSet(), filePath);

	}

	public void createAndShowNewTaskSet(Manager manager) {
		// create a new one
		createNewTaskSet();
		displayTaskSet();
		newTaskSetLoaded(manager);
		// Cleared last so the next save asks for a location instead of overwriting the previously
		// open file.
		currTaskSetFilePath = null;
	}

	public void newTaskSetLoaded(Manager mgr) {
		mgr.newTaskSetLoaded(taskSetName());
		taskPanel.selectFirstTask();
	}

	public void setTaskSetPath(String path) {
		currTaskSetFilePath = path;
	}

	public String getTaskSetPath() {
		return currTaskSetFilePath;
	}

	public String globalVars() {
		return taskSet.globalVars();
	}

	public String contextClause() {
		return taskSet.contextClause();
	}

	public TaskSet getTaskSet() {
		return taskSet;
	}

	public void newPressed() {
		createAndShowNewTaskSet(manager);
	}

	/**
	 * The dialog starts at the current file's path, or at "." when there is none. If loading
	 * fails, the error dialog's result 0 reopens this method recursively, so the user can retry
	 * until a file loads or they cancel.
	 */
	public void openPressed() {
		String addr = getTaskSetPath();
		if (addr == null) {
			addr = ".";
		}
		String path = Dialogs.showOpenDialog("Open", addr, ".xml");

		if (path != null) {
			try {
				loadTaskSet(path, manager);
			} catch (Exception e) {
				e.printStackTrace();
				int result = Util.showOpenErrDialog(manager.frame(), e);
				if (result == 0) {
					openPressed();
				}
			}

		}
	}

	public void saveAs() {
		// Clearing the path forces save() to show the file dialog; a cancelled dialog brings the
		// previous path back.
		String previousPath = currTaskSetFilePath;
		currTaskSetFilePath = null; // when previous path is null, a new dialog is
		// opened to save the task-set
		save();
		if (currTaskSetFilePath == null) {
			currTaskSetFilePath = previousPath;
		}

	}

	/**
	 * Generation runs on a background thread inside RandTSGenerator, so this returns at once.
	 */
	public void randomButtPressed() {
		randGen.run();
	}
	
	public void configPressed() {
		randGen.getUserConfig();
	}

}
