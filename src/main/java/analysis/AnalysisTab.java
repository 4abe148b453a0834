/*
 * Builds the partitioned-analysis tab: a toolbar on top and a scrollable area with settings and
 * results on the left and per-core task tables on the right. A run starts from the toolbar, checks
 * for a loaded non-empty task set and for syntax errors, then gathers the current settings into a
 * Settings object and runs partitioning through AnalysisMgr on a new thread. Each line of a
 * successful result is parsed into one core table, and the loads are summed into the results
 * panel. The verdict and message are written back into the RunResult before it is reported in the
 * notes panel, and toolBar.finished re-enables the toolbar after every outcome.
 */
package analysis;

import analysis.model.AnalysisMgr;
import analysis.model.Settings;
import analysis.model.enums.BinPackPolicy;
import analysis.model.enums.Processor;
import analysis.model.enums.SortCriteria;
import analysis.view.CoreTablesPanel;
import analysis.view.ResultsPanel;

import enums.TaskModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import main.Manager;
import main.NotesPanel;
import main.Util;

import services.RunResult;

import util.Dialogs;
import util.GUIUtil;
import util.SchedPolicy;

/**
 * The content panel for the partitioned-analysis tab in the main application.
 */
public class AnalysisTab extends JPanel {

  private AnalysisToolBar toolBar;
  private SettingsPanel settingsPanel;
  private ResultsPanel resultsPanel;
  private CoreTablesPanel coreTablesPanel;
  private NotesPanel notes;
  private AnalysisMgr amgr;

  /**
   * Order matters: init sets the BorderLayout that the two add calls rely on, and the panels must
   * exist before createMainPanel places them.
   */
  public AnalysisTab(Manager m) {
    init(m);
    createPanels();
    createTB();
    add(toolBar, BorderLayout.PAGE_START);
    add(createMainPanel(), BorderLayout.CENTER);
  }

  private void init(Manager m) {
    amgr = new AnalysisMgr(m);
    this.notes = m.notesPanel();
    setLayout(new BorderLayout());
    int R = 245;
    setBackground(new Color(R, R, R));
  }

  private void createPanels() {
    settingsPanel = new SettingsPanel();
    resultsPanel = new ResultsPanel();
    coreTablesPanel = new CoreTablesPanel();
  }

  private void createTB() {
    toolBar = new AnalysisToolBar(this);
  }

  private JScrollPane createMainPanel(){
    JPanel left = createVertPanel();
    left.add(settingsPanel);
    left.add(getVStrut(10));
    left.add(resultsPanel);
    left.add(getVStrut(10));

    JPanel right = createVertPanel();
    right.add(coreTablesPanel);
    right.setBackground(Color.WHITE);

    JPanel bottom = new JPanel();
    bottom.setLayout(new FlowLayout(FlowLayout.LEADING,10, 10));
    bottom.setBorder(GUIUtil.getBlackTitleBorder(""));
    bottom.add(left);
    bottom.add(right);

    // The padding is computed from the preferred heights at this moment, so it is added only after
    // both columns are filled.
    pack(left, right);   //Make sure both are of the same height

    JScrollPane scr = GUIUtil.customScroll(bottom);
    return scr;
  }

  private Component getVStrut(int slack){
    return Box.createVerticalStrut(slack);
  }

  //Makes sure the shorter of the two side panels gets extra padding if needed.
  private void pack(JPanel left, JPanel right){
			int lh = left.getPreferredSize().height;
			int rh = right.getPreferredSize().height;
			// Example: a left height of 300 and a right height of 220 give space 80, so the right
			// panel gets a 5 by 80 rigid area; equal heights add a zero-height area to the right.
			int space = Math.abs(lh - rh);
    if(lh < rh){
			left.add(Box.createRigidArea(new Dimension(5, space )));
    } else {
			right.add(Box.createRigidArea(new Dimension(5, space )));
    }
  }

  private JPanel createVertPanel(){
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
    Border b1 = GUIUtil.getGrayTitleBorder("");
    Border b2 = new EmptyBorder(5, 5, 5, 5);
    p.setBorder(BorderFactory.createCompoundBorder(b1, b2));
    return p;
  }

  public void run(){
    // Both checks run on the calling thread and call toolBar.finished before returning, because
    // the toolbar disabled Run before calling this method.
    if(!amgr.hasNonEmptyTask()){
      toolBar.finished();
      Dialogs.showInfoMsg("Currently no non-empty active task set is loaded");
      return;
    }
    LinkedList<String> errors = amgr.analysisSyntaxErrors();
    if (errors.size() > 0){
      toolBar.finished();
      Dialogs.showDefaultSyntaxErrDialog(errors);
      return;
    }

    // Partitioning runs on its own thread so the caller returns at once. Any exception inside,
    // including one from parsing a malformed result line, lands in the catch, which re-enables the
    // toolbar and shows an error.
    new Thread(new Runnable() {
      public void run() {
        try {
          Settings cfg = getCfg(); 
          RunResult res = amgr.runPartitioning(cfg);
          // A null or failed result skips rebuilding the tables but is still passed to showRunMsg.
          if (res != null && res.succeeded()) {
            res = processResult(res);
            repaint();
            revalidate();
          }
          // Re-enables the buttons once the tables are rebuilt, so a new run cannot rebuild them
          // at the same time.
          toolBar.finished();
          showRunMsg(res);
        } catch (Exception ex) {
          ex.printStackTrace();
          toolBar.finished();
          Dialogs.showErrorMsg("The analysis result could not be shown.");
        }
      }
    }).start();
  }

  /**
   * Reads every setting from the settings panel at call time, so a run uses what is selected when
   * its thread starts.
   */
  protected Settings getCfg() {
    int n = numOfCores();
    BinPackPolicy bp = binPMethod();
    SortCriteria sortC = sortCriter();
    Processor proc = uniProc();
    SchedPolicy sched = schPolicy();
    TaskModel model = taskModel();
    return new Settings(n, bp, sortC, proc, sched, model);
  }

  private void showRunMsg(RunResult res) {
    Util.showRunMsg(res, notes);
  }

  public void stop(){
    amgr.stop();
  }

  /**
   * Changes and returns the same RunResult: the verdict from processAndShowResults sets both its
   * schedulable flag and its message. A null result passes through unchanged.
   */
  public RunResult processResult(RunResult res){
    if(res == null) {
      return res;
    }
    boolean isSchedulable = processAndShowResults(res.linesArr());
    res.setSchedulable(isSchedulable);
    if(isSchedulable){
      res.setMessage("Task set is schedulable.");
    }else{
      res.setMessage("Task set is not schedulable.");
    }
    return res;
  }

  /**
   * Expects one line per core in the form name: task:U:D, task:U:D. Example: 'Core_1: t1:0.25:0.3,
   * t2:0.5:0.5' loses its spaces and splits at the first colon into 'Core_1' and the task list. It
   * then yields rows t1/0.25/0.3 and t2/0.5/0.5, with coreU 0.75 and coreD 0.8. The old tables are
   * removed first, so each run starts empty.
   */
  private boolean processAndShowResults(String[] res){
    double totU = 0;
    double coreU = 0;
    double totD = 0;
    double coreD = 0;
    int taskNo = 0;
    coreTablesPanel.removeAll();
    for (String s : res) {
      // The per-core counters reset for each line, while totU and totD accumulate across all
      // lines.
      coreU = 0;
      coreD = 0;
      taskNo = 0;
      s = s.replaceAll(" ", ""); // remove any unwanted spaces
	    // A line without a colon leaves parts with one element, so parts[1] throws and the run
	    // reports an error.
	    String[] parts = s.split(":", 2); // parts[0] -> Core_i          
      String coreName = parts[0];
      String[] tasks = parts[1].split(","); //individual tasks
      String[][] data = new String[tasks.length][3];
      for (int i = 0; i < tasks.length; i++) { // tasks[i] -> <name>:U:D
		    String[] task_info = tasks[i].split(":");
		    // An entry with fewer than three fields leaves its row null and is neither counted nor
		    // summed.
		    if(task_info.length >= 3){
		      data[i][0] = task_info[0];
		      // The table shows at most five characters of each value, e.g. 0.333333 becomes
		      // 0.333, while the sums use the full parsed number.
		      data[i][1] = substr(task_info[1], 5);
		      data[i][2] = substr(task_info[2], 5);
          coreU += getVal(task_info[1]);
          coreD += getVal(task_info[2]);
		      taskNo++;
        }
      }
      coreTablesPanel.addCore(data, coreName, coreU, coreD);
      // automatic prio asigment
      if(schPolicy() == SchedPolicy.SP) {
        String[] names = Util.firstCol(data);
        amgr.setPrio(names, coreName);
      }
      totU += coreU;
      totD += coreD;
    }
    coreTablesPanel.repaint();
    // The array holds totU and totD, followed by coreU and coreD as left by the last line, each
    // rounded to three places before update_data receives them.
    double[] loads = {totU, totD, coreU, coreD};
    loads = Util.round(loads, 3);
    resultsPanel.update_data(loads);
    boolean isSchedulable = (taskNo <= 0);
    return isSchedulable;
  }

  /**
   * Cuts a string to at most length i.
   * @param s string to cut
   * @param i maximum resulting length
   * @return the prefix of s with at most i characters
   */
  private String substr(String s, int i){
    int len = s.length();
    return s.substring(0, Math.min(len, i));
  }

  /********************/
  /*****Cleaning ******/
  /********************/

  /**
   * Removes the data painted on the result panels.
   */
  public void clear(){
    resultsPanel.clear();
    coreTablesPanel.clear();
  }
  
  //--------Settings Retrieval-----------//

  public int numOfCores() {
    return settingsPanel.getCoreNo();
  }
  

  public SchedPolicy schPolicy() {
    return settingsPanel.getSchPolicy();
  }
  

  public BinPackPolicy binPMethod() {
    return settingsPanel.getBinPMethod();
  }

  
  public SortCriteria sortCriter() {
    return settingsPanel.getSortCriteria();
  }

  private TaskModel taskModel() {
    return settingsPanel.getTaskModel();
  }


  /**
   * Maps the panel's single-core flag to the Processor value that getCfg puts into Settings.
   */
  public Processor uniProc(){
    if (settingsPanel.uniProc()) {
      return Processor.unicore;
    }
    return Processor.multicore;

  }

  /**
   * An unparsable value counts as 0 in the sums instead of aborting the run; for example, 'abc'
   * adds nothing to coreU.
   */
  private double getVal(String s){
    try {
      return Double.parseDouble(s);
    } catch (Exception e){
      return 0;
    }
  }


  //--------Settings Retrieval-----------//
}
