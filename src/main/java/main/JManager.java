/*
 * Builds the main application window. The constructor applies the configured look and feel and
 * creates the notes panel; init then assembles the menu bar, five tabs and a vertical split with
 * the tabs above the notes. init must run after the constructor, since it places notesPanel into
 * the split. Tab switches drive the simulator and abstraction tabs, window state changes make the
 * simulator rearrange, and the Manager passed to init receives stop when the window closes. The
 * note printing methods forward to the NotesPanel.
 */
package main;

import abstraction.AbstractionTab;

import analysis.AnalysisTab;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import simulator.SimTab;

import taskeditor.EditorTab;

import util.GUIUtil;

public class JManager extends JFrame
{

  private JPanel tabbedPanel;
  private NotesPanel notesPanel;

  /**
   * Holds the class name read from the fourth config entry; it keeps its initial value when the
   * config has fewer entries.
   */
  private String lookAndFeel = "";
  /**
   * Tracks the title of the selected tab; it is set by the tab listener and reset to the editor
   * title when the tabbed pane is built.
   */
  private String current_tab_name = "";

  private final String EDITOR_TAB_TITLE = "Task Editor";
  private final String SIM_TAB_TITLE = "Simulator";
  private final String DBF_TAB_TITLE = "Abstraction";
  private final String AN_TAB_TITLE = "Analysis";
  private final String SYN_TAB_TITLE = "Synthesis";

  public JManager()
  {
    // Look and feel is applied before any of this window's components are created, since Swing
    // components take the look and feel that is current when they are built.
    loadLookAndFeel();
    createNotePanel();

    setBackground(Color.gray);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    UIManager.put("ToolTip.background", Color.WHITE);
  }

  public void init(final Manager m, EditorTab eTab, SimTab sTab, AbstractionTab aTab,
                   AnalysisTab mTab, JPanel syTab)
  {
    // init menus first
    JMenuBar menuBar = createMenuBar(m);
    setJMenuBar(menuBar);

    JPanel topPanel = new JPanel();
    topPanel.setLayout(new BorderLayout());
    add(topPanel);

    createTabbedPanel(eTab, sTab, aTab, mTab, syTab);

    JSplitPane splitPaneV = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    topPanel.add(splitPaneV, BorderLayout.CENTER);

    splitPaneV.setLeftComponent(tabbedPanel);
    splitPaneV.setRightComponent(notesPanel);
    Util.decorateSplit(splitPaneV, 500);
    // The top component gets 80 percent of any extra height when the window grows.
    splitPaneV.setResizeWeight(0.80);

    setPreferredSize(new Dimension(900,700));
    setLocation(100,50);

    setStateListener(sTab);  // keep the simulator view in step with window state changes
    addWindowListener(new WindowAdapter()
    {
      @Override public void windowClosing(WindowEvent e)
      {
        m.stop();
        e.getWindow().dispose();
      }
    });

  }

  public void createTabbedPanel(JPanel editor, final SimTab simTab, final AbstractionTab abstctnTab,
                                final AnalysisTab analysisTab, final JPanel synthesisTab)
  {
    final JTabbedPane tabbedPane = new JTabbedPane();

    tabbedPane.addTab(EDITOR_TAB_TITLE, editor);
    tabbedPane.addTab(SIM_TAB_TITLE, simTab);
    tabbedPane.addTab(DBF_TAB_TITLE, abstctnTab);
    tabbedPane.addTab(AN_TAB_TITLE, analysisTab);
    tabbedPane.addTab(SYN_TAB_TITLE, synthesisTab);

    tabbedPane.addChangeListener(new ChangeListener()
    {
      // Selecting the simulator or abstraction tab notifies that tab; selecting any of the other
      // three stops the simulation.
      public void stateChanged(ChangeEvent changeEvent)
      {
        JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
        // The title is read from the pane each time, so the comparisons below depend on the title
        // constants matching the addTab calls.
        current_tab_name = Util.tabTitle(sourceTabbedPane);

        if (current_tab_name.equals(SIM_TAB_TITLE))  // simulator tab
          simTab.selected();
        else if (current_tab_name.equals(DBF_TAB_TITLE)) // abstraction tab
          abstctnTab.selected();
        else  // any other tab => stop simulation
          simTab.stopSim();
      }
    });

    // Set directly, because adding the first tab to an empty pane selects it before the listener
    // exists.
    current_tab_name = EDITOR_TAB_TITLE;
    tabbedPanel = new JPanel(new BorderLayout());
    tabbedPanel.add(tabbedPane, BorderLayout.CENTER);

  }

  /**
   * Puts the File, Analysis, Check, Settings and Help menus on the bar; Cut, Copy, Paste and
   * Syntax For Code Generation all get the unavailable-feature listener.
   */
  private JMenuBar createMenuBar(Manager mgr)
  {
    JMenu fileMenu = new JMenu("File");
    JMenu editMenu = new JMenu("Edit");
    JMenu analMenu = new JMenu("Analysis");
    JMenu sntxMenu = new JMenu("Check");
    JMenu stngMenu = new JMenu("Settings");
    JMenu helpMenu = new JMenu("Help");

    ImageIcon iconExit = Util.getIcon("/exit_small.png");
    JMenuItem exitAction = new JMenuItem("Exit", iconExit);

    JMenuItem cutAction = new JMenuItem("Cut"),
              copyAction = new JMenuItem("Copy"),
              pasteAction = new JMenuItem("Paste");

    JMenuItem respTimeAction = new JMenuItem("SP Response Time"),
                    analSynxAction = new JMenuItem("Syntax For Analysis"),
                    cgenSynxAction = new JMenuItem("Syntax For Code Generation");
    JMenuItem     dvlpCfgAction = new JMenuItem("Tool Config.");
    JMenuItem     guideAction = new JMenuItem("User Guide"),
                  aboutAction = new JMenuItem("About");

    fileMenu.setMnemonic(KeyEvent.VK_F);
    editMenu.setMnemonic(KeyEvent.VK_E);
    analMenu.setMnemonic(KeyEvent.VK_A);
    sntxMenu.setMnemonic(KeyEvent.VK_S);
    analSynxAction.setMnemonic(KeyEvent.VK_A);
    cgenSynxAction.setMnemonic(KeyEvent.VK_C);
    stngMenu.setMnemonic(KeyEvent.VK_T);
    helpMenu.setMnemonic(KeyEvent.VK_H);
    exitAction.setMnemonic(KeyEvent.VK_E);
    cutAction.setMnemonic(KeyEvent.VK_U);
    copyAction.setMnemonic(KeyEvent.VK_C);
    pasteAction.setMnemonic(KeyEvent.VK_P);
    respTimeAction.setMnemonic(KeyEvent.VK_R);
    aboutAction.setMnemonic(KeyEvent.VK_A);

    cutAction.addActionListener(Util.createUnavailableFeatureListener());
    copyAction.addActionListener(Util.createUnavailableFeatureListener());
    pasteAction.addActionListener(Util.createUnavailableFeatureListener());
    respTimeAction.addActionListener(Util.createRespTimeListner(mgr));
    // ConfigPanel serves as the action listener itself and is constructed once, with the manager,
    // when the menu is built.
    dvlpCfgAction.addActionListener( new ConfigPanel(mgr) );
    analSynxAction.addActionListener(Util.createAnalSyntaxListner(mgr));
    cgenSynxAction.addActionListener(Util.createUnavailableFeatureListener());
    guideAction.addActionListener(Util.createGuideActListener());
    aboutAction.addActionListener(Util.createHelpActListener());
    exitAction.addActionListener(Util.createExitActListener(mgr));

    fileMenu.add(exitAction);

    editMenu.add(cutAction);
    editMenu.add(copyAction);
    editMenu.add(pasteAction);

    analMenu.add(respTimeAction);

    editMenu.addSeparator();

    sntxMenu.add(analSynxAction);
    sntxMenu.add(cgenSynxAction);

    stngMenu.add(dvlpCfgAction);

    helpMenu.add(guideAction);
    helpMenu.add(aboutAction);

    JMenuBar menuBar = new JMenuBar();
    menuBar.add(fileMenu);
    menuBar.add(analMenu);
    menuBar.add(sntxMenu);
    menuBar.add(stngMenu);
    menuBar.add(helpMenu);

    return menuBar;
  }

  private void loadLookAndFeel()
  {
    String[] conf = Util.load_conf();

    // The fourth entry is read only when at least four are present; otherwise a warning is issued
    // and no look and feel is set here.
    if (conf.length >= 4)
    {
      lookAndFeel = conf[3];  // e.g. javax.swing.plaf.nimbus.NimbusLookAndFeel
      setLookAndFeel(lookAndFeel);
    }
    else
      Util.warning("Warning: no look and feel specified in the config file.");
  }

  public void setLookAndFeel(String lafName)
  {
    GUIUtil.setLookAndFeel(lafName);
  }

  private void setStateListener(final SimTab simTab)
  {
    addWindowStateListener(new WindowStateListener()
    { 
      public void windowStateChanged(WindowEvent e)
      {
        // Tests the maximized bits by mask, so a window maximized both ways repaints the viewer
        // before the rearrange that runs on every state change.
        if ((e.getNewState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)
          simTab.repaintViewer();
          
        simTab.rearrange();
      }
    });
  }

  public void createNotePanel()
  {
    notesPanel = new NotesPanel();
  }

  /**
   * Returns false only while current_tab_name is null.
   */
  public boolean tabsActivated()
  {
    if (current_tab_name == null)
      return false;
    else
      return true;
  }

  public void printNote(String msg)
  {
    notesPanel.println(msg);
  }

  public void printNote(String msg, Color c)
  {
    notesPanel.println(msg, c);
  }

  public void printDashedLine()
  {
    notesPanel.printDashedLine();
  }

  public NotesPanel notesPanel()
  {
    return notesPanel;
  }

  public String getLookAndFeel()
  {
    return lookAndFeel;
  }
}
