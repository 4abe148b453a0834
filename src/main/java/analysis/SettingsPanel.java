/*
 * Builds the analysis settings form and keeps its controls consistent with each other. A top grid
 * holds the task model, scheduling policy and platform radio buttons. A lower grid holds the core
 * count, bin-packing policy and sorting criterion, which are enabled only in multicore mode. One
 * listener handles both the task-model box and the two radio buttons, toggling the multicore
 * controls and the UniProcAnalysis flag that uniProc reports. AnalysisTab reads the getters'
 * current selections when a run starts.
 */
package analysis;

import analysis.model.enums.BinPackPolicy;
import analysis.model.enums.SortCriteria;

import enums.TaskModel;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;

import util.AbstractPanel;
import util.GUIUtil;
import util.SchedPolicy;

/**
 * The Settings panel displays the allocator settings allowing users to change them as they like.
 * It allows one to set the target-platform, if its multi-core mode some more settings on which bin-packing heuristic
 * at what sorting.
 *
 */
public class SettingsPanel extends AbstractPanel implements ActionListener{

  private JLabel cNoJL, binJL, srtJL;
  private JSpinner coreNoJSp;
  private JComboBox<TaskModel> modelCB;
  private JComboBox<SchedPolicy> schedulCB;
  private JComboBox<BinPackPolicy> binPackCB;
  private JComboBox<SortCriteria> sortCriCB;
  private JRadioButton UButton;
  private JRadioButton MButton;

  /**
   * True means single-core analysis; only disable_Multicore and enable_Multicore change it.
   */
  private boolean UniProcAnalysis = true;  

  public SettingsPanel() {
    setCustomBorder("Setting");

    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    // The controls must be built before the panels that place them, because createBasicPanel also
    // calls disable_Multicore on the multicore controls.
    constructTextFields();
    constructComboBoxes();
    JPanel basicSetting = createBasicPanel(5, 5);
    JPanel MCsetting = createMCPanel(5, 5);
    
    // The listener is attached after the boxes are filled, so the initial addItem calls trigger no
    // model-change handling.
    modelCB.addActionListener(this);

    
    add(basicSetting);
    add(Box.createVerticalStrut(5));
    add(new JSeparator(JSeparator.HORIZONTAL));
    add(Box.createVerticalStrut(5));
    add(MCsetting);
  }

  private JPanel createBasicPanel(int hgap, int vgap) {
    JLabel analJL = new JLabel("Task Model:");
		JLabel schJL = new JLabel("Sched. Policy:  ");
		JLabel corJL = new JLabel("Platform: ");
		// The empty label fills the left cell of the fourth row, so the Multicore button sits
		// under Single-core.
		JLabel dummy = new JLabel("");
		JRadioButton[] radios = createRadioButtons();   

    JPanel p = new JPanel(new GridLayout(4, 2, hgap, vgap));
		p.add(analJL);
    p.add(modelCB);
		
		p.add(schJL);
		p.add(schedulCB);

		p.add(corJL);
		p.add(radios[0]);

		p.add(dummy);
		p.add(radios[1]);

    JPanel jp = new JPanel();
    jp.setLayout(new FlowLayout());
    jp.add(p);
    return jp;
  }

  private JPanel createMCPanel(int hgap, int vgap) {
    JPanel panel = new JPanel(new GridLayout(3, 2, hgap, vgap));
		panel.add(cNoJL);
		panel.add(coreNoJSp);
    
		panel.add(binJL);
		panel.add(binPackCB);

	  panel.add(srtJL);
		panel.add(sortCriCB);

    JPanel MCPanel = new JPanel();
    MCPanel.setLayout(new FlowLayout());
    MCPanel.add(panel);
    return MCPanel;
  }
  

  private void constructComboBoxes() {
    modelCB = new JComboBox<TaskModel>();
    schedulCB = new JComboBox<SchedPolicy>();
    binPackCB = new JComboBox<BinPackPolicy>();
    sortCriCB = new JComboBox<SortCriteria>();
    //Single core
    modelCB.addItem(TaskModel.DRT);
    modelCB.addItem(TaskModel.SDRT);
    schedulCB.addItem(SchedPolicy.EDF);
    schedulCB.addItem(SchedPolicy.SP);

    //Multicore
    binPackCB.addItem(BinPackPolicy.BF);
    binPackCB.addItem(BinPackPolicy.WF);
    
    sortCriCB.addItem(SortCriteria.utilization);
    sortCriCB.addItem(SortCriteria.density);
  }


  public int getCoreNo() {
    // The cast requires the spinner's model to hold an Integer.
    return (Integer) coreNoJSp.getValue();
  }
  

  public SchedPolicy getSchPolicy() {
    return (SchedPolicy) schedulCB.getSelectedItem();
  }
  

  public BinPackPolicy getBinPMethod() {
    return (BinPackPolicy) binPackCB.getSelectedItem();
  }

  
  public SortCriteria getSortCriteria() {
    return (SortCriteria) sortCriCB.getSelectedItem();
  }

  public TaskModel getTaskModel() {
    return (TaskModel) modelCB.getSelectedItem();
  }

  @Override
  protected void constructTextFields() {
    coreNoJSp = GUIUtil.createSpinner(1, 1, 999);
    cNoJL = new JLabel("Cores: ");
    binJL = new JLabel("Bin-Packing: ");
    srtJL = new JLabel("Criterion: ");
  }

  private JRadioButton[] createRadioButtons() {
    UButton = new JRadioButton("Single-core");
    MButton = new JRadioButton("Multicore");

    // actionPerformed compares these commands, ignoring case, to tell the two buttons apart.
    UButton.setActionCommand("U");
    MButton.setActionCommand("M");

    UButton.setSelected(true);
    // Called before the listeners are attached, so it only greys out the multicore fields. It
    // needs the controls built by constructTextFields and constructComboBoxes.
    disable_Multicore();

    UButton.addActionListener(this);
    MButton.addActionListener(this);

    ButtonGroup grp = new ButtonGroup();
    grp.add(UButton);
    grp.add(MButton);

    return new JRadioButton[]{UButton, MButton};
  }
  

  protected void disable_Multicore() {
    UniProcAnalysis = true;

    GUIUtil.disable(cNoJL);
    GUIUtil.disable(binJL);
    GUIUtil.disable(srtJL);
      
    GUIUtil.disable(coreNoJSp);
    GUIUtil.disable(binPackCB);
    GUIUtil.disable(sortCriCB);
  }

  protected void enable_Multicore() {
    UniProcAnalysis = false;
		
    GUIUtil.enable(cNoJL);
    GUIUtil.enable(binJL);
    GUIUtil.enable(srtJL);
    
    GUIUtil.enable(coreNoJSp);
    GUIUtil.enable(binPackCB);
    GUIUtil.enable(sortCriCB);
  }

  public boolean uniProc() {
    return UniProcAnalysis;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if(e.getSource() == modelCB) {
      // Refilling the list always adds SP first, so SP becomes the selected policy after any model
      // change; EDF is offered only for DRT.
      schedulCB.removeAllItems();
      schedulCB.addItem(SchedPolicy.SP);
      switch( (TaskModel)modelCB.getSelectedItem()){
        case SDRT:
          // SDRT forces single-core mode and disables the Multicore button, so it cannot be chosen
          // until DRT is picked again.
          disable_Multicore();
          UButton.setSelected(true);
          MButton.setEnabled(false);
          break;
        case DRT:
          schedulCB.addItem(SchedPolicy.EDF);
          // Choosing DRT only re-enables the Multicore button; the multicore fields stay disabled
          // until that button is clicked.
          MButton.setEnabled(true);
          break;
        default:
          break;
      }
    }else{
      // Any other source is one of the radio buttons, identified by its action command.
      String cmd = e.getActionCommand();
      if (cmd.equalsIgnoreCase("U")) {
        disable_Multicore();
      } else if(cmd.equalsIgnoreCase("M")) {
        enable_Multicore();
      }
    }
  }

}
