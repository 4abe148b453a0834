/*
 * Builds the code synthesis tab: a toolbar above a code pane, with a manager that generates,
 * saves, checks and compiles code. Toolbar buttons call the public *Pressed methods; progress and
 * results go to the shared notes panel. savePath holds the file the pane was last opened from or
 * saved to; it decides whether saving asks for a path. Generation and file opening run on new
 * threads, while save, check and compile poll until the code pane is no longer busy.
 */
package synthesis;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import main.Manager;
import main.NotesPanel;
import main.Util;

import services.RunResult;

import synthesis.model.Settings;
import synthesis.model.SynthesisMgr;
import synthesis.view.CodePane;

import util.Dialogs;
import util.GUIUtil;

public class SynthesisTab extends JPanel {

  private ToolBar toolbar;
  private CodePane codePane;
  private NotesPanel notePane;
  private SettingsGUI confPane;
  private SynthesisMgr synthMgr;
  private String savePath;

  // constructors
  public SynthesisTab(Manager m) {
    setNotePane(m);
    createToolBar();
    createCodePane();
    createConfPane();
    createSynthesizer(m);
    // Must run after the code pane, settings, manager and toolbar exist, because it uses all four.
    setLanguage();
    // The BorderLayout has to be set before the two components are added with their position
    // constraints.
    setLayout();
    add(toolbar,BorderLayout.PAGE_START);
    add(codePane,BorderLayout.CENTER);
  }

  // instantiating stuff..
  private void setNotePane(Manager m) {
    notePane = m.frame().notesPanel();
  }
  private void createToolBar() {
    toolbar = new ToolBar(this);
  }
  private void createCodePane() {
    codePane = new CodePane();
  }
  private void createConfPane() {
    confPane = new SettingsGUI();
  }
  private void createSynthesizer(Manager m) {
    synthMgr = new SynthesisMgr(m);
  }

  // interactions
  public void synthesisPressed() {
    // Freshly generated code has no file yet, so the next save asks for a path.
    savePath = null;
    initializeSynthesis();
    new Thread(new Runnable() {
      public void run() {
        Settings cfg = getCfg();
        String code = synthMgr.synthesisCode(cfg);
        codePane.display(code);
        finalizeSynthesis();
      }
    }).start();
  }
  
  /**
   * Returns a Settings object with its default values.
   */
  private Settings getCfg() {
    Settings cfg = new Settings();
    return cfg;
  }
  private void setLanguage() {
    if (codePane != null && synthMgr != null) {
      synthMgr.init(confPane.getLang());
    }
    else {
      return;
    }
    codePane.setKWrds(synthMgr.kwords());
    codePane.setSymbs(synthMgr.symbs());
    codePane.setLang(confPane.getLang());
    toolbar.adapt(confPane.getLang());
  }
  
  private void initializeSynthesis() {
    notePane.println("Code generation started ...");
  }
  private void finalizeSynthesis() {
    notePane.println("Code generation finished.");
  }
  /**
   * Starts the dialog with an empty address and the manager's file suffix; a cancelled dialog
   * returns null and nothing happens.
   */
  public void openPressed() {
    String addr = "";
    String s = synthMgr.suffix();
    final String p = Dialogs.showOpenDialog("Open", addr, s);
    if(p != null) {
      new Thread(new Runnable() {
        public void run() {
          String c = Util.readFile(p);
          final String d = c.replaceAll("\r\n", "\n"); // display with single-character line endings
          codePane.display(d);
          savePath = p;
        }
      }).start();
    }
  }
  /**
   * Returns -1 when the user cancels the path dialog and 1 after saving; a savePath that does not
   * exist on disk counts as unsaved.
   */
  public int savePressed() {
    String p = savePath;
    String s = synthMgr.suffix();
    if(!Util.exists(p)) {
      p = synthMgr.preferredSavePath();
      p = Util.getPathFromUser("Save Code", p, s);
      if(p == null) {
        return -1;
      }
    }
    // Waits in 100 ms steps until the pane is idle before its text is read.
    while(codePane.isBusy()) {
      Util.sleep(100);
    }
    saveCode(p);
    savePath = p;
    return 1;
  }
  void saveCode(String path) {
    String code = codePane.getText();
    // Doing this first keeps existing "\r\n" pairs from becoming "\r\r\n" in the next step;
    // "a\r\nb\nc" ends up as "a\r\nb\r\nc".
    String c1 = code.replaceAll("\r\n", "\n"); // normalize line endings to "\n" first,
    String c2 = c1.replaceAll("\n", "\r\n"); // then save every line with "\r\n"
    synthMgr.saveCode(path, c2);
  }
  public void checkPressed() {
    while(codePane.isBusy()) {
      Util.sleep(100);
    }
    String code = codePane.getText();
    RunResult res = synthMgr.syntaxCheck(code);
    handleRes(res);
  }
  public void compilePressed() {
    // An unsaved buffer goes through the save dialog first and stops here if cancelled; a saved
    // one is written again so the compiler sees the current edits.
    if(! Util.exists(savePath)) {
      String msg = "The code is not saved.\r\nPlease save it first.";
      Dialogs.showInfoMsg(msg);
      int saved = savePressed();
      if(saved < 0) {
        return;
      }
    }
    else {
      saveCode(savePath);
    }
    while(codePane.isBusy()) {
      Util.sleep(100);
    }
    RunResult res = synthMgr.compile(savePath);
    handleRes(res);
  }
  /**
   * A nonzero exit value and a failed run are reported separately, and either can apply; the
   * result text is always printed in blue between dashed lines.
   */
  private void handleRes(RunResult res) {
    if(res.exitValue() != 0) {
      res.addLine("Compilation terminated with a problem.");
      Util.error(res.toStr());
      Util.error(res.getLog());
    }
    if(! res.succeeded()) {
      Exception e = res.getException();
      if(e != null) {
        Util.error(e);
        String msg = e.getMessage();
        notePane.println(msg, Color.RED);
      }
      Util.showRunErrorMsg(res.getCommand()[0]);
      Util.error(res.getLog());
    }
    notePane.printDashedLine();
    notePane.println(res.toStr(), Color.BLUE);
    notePane.printDashedLine();
  }
  /**
   * Each of the three editors works only with a loaded task set; a null from the input dialog
   * leaves the stored text unchanged.
   */
  public void cntxClausPressed() {
    if(synthMgr.hasTaskSet()) {
      String cc = synthMgr.getContextClause();
      String code = getCode(cc, "Context Clauses");
      if(code == null) {
        return;
      }
      synthMgr.setContextClause(code);
    }
    else {
      noTaskSetError();
    }
  }
  public void globDeclPressed() {
    if(synthMgr.hasTaskSet()) {
      String gd = synthMgr.getGlobalDec();
      String code = getCode(gd, "Global Variables");
      if(code == null) {
        return;
      }
      synthMgr.setGlobalDec(code);
    }
    else {
      noTaskSetError();
    }
  }
  public void mainProcPressed() {
    if(synthMgr.hasTaskSet()) {
      String mp = synthMgr.getMainProc();
      String code = getCode(mp, "Main Procedure");
      if(code == null) {
        return;
      }
      synthMgr.setMainProc(code);
    }
    else {
      noTaskSetError();
    }
  }
  private String getCode(String cc, String title) {
    return GUIUtil.getCodeFromUser(cc, title,
       title +":");
  }
  private void noTaskSetError() {
    Dialogs.showErrorMsg("Currently there is no task set loaded.");
  }
  public void undoPressed() {
    codePane.undo();
  }
  public void redoPressed() {
    codePane.redo();
  }
  /**
   * The language is applied again even when the dialog was cancelled, which re-initialises the
   * manager with the current language.
   */
  public void confPressed() {
    confPane.getSettingsFromUser();
    setLanguage();
  }

  // layout
  private void setLayout() {
    setLayout(new BorderLayout());
  }
}
