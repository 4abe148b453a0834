/*
 * Builds a modal-style configuration dialog for random task set generation, editing a new Config
 * built from the one passed in. initUI lays out a header, a single tab from createRandTSJP and
 * OK/Cancel buttons. The task-type radio buttons, the inner CustomizedPropJP parameter grid and
 * the criteria checkboxes all read and write the shared conf field as the user clicks. Only the OK
 * handler passes conf back, through parent.setCfg, and it does so only after its checks succeed.
 * Cancel or the window close button discard the edits.
 */
package taskeditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import main.Util;

import util.Dialogs;
import util.GUIUtil;

public class ConfigPanel extends JDialog {

	/**
	 * Working copy edited by every listener in the dialog; the parent sees it only when OK
	 * succeeds.
	 */
	private Config conf;
	private JSpinner NumOfTaskSpin;
	private JTextField UtilizationText;
		
	private CustomizedPropJP customizedTprop;
	private RandTSGenerator parent;
	
	public final int WIDTH = 630;
	public final int HEIGHT = 420;
	
	/**
	 * Preset parameter rows for the S, M and L task types, in the same ten-slot order that
	 * loadData and getParams use: vertices min/max, fan-out min/max, inter-release min/max, WCET
	 * min/max, deadline min/max. For example, S_prop[0] "3" lands in vMin and S_prop[1] "5" in
	 * vMax.
	 */
	public  static final String[] S_prop = { "3", "5", "1", "3", "50", "100", "1", "2", "25", "100" };
	public  static final String[] M_prop = { "5", "9", "1", "4", "100", "200", "1", "4", "50", "200" };
	public  static final String[] L_prop = { "7", "13", "1", "5", "200", "400", "1", "8", "100", "400" };
		
	public ConfigPanel(Config cfg, RandTSGenerator rng, Component c){
				
		// conf must be set before initUI runs, because building CustomizedPropJP calls loadData,
		// which reads conf.custom_param.
		conf = new Config(cfg);
		parent = rng;
			
		initUI(c);
	}
	
	public final void initUI(Component c) {
			
			JPanel 	basic = new JPanel();
					basic.setLayout(new BoxLayout(basic, BoxLayout.Y_AXIS));
					add(basic);
					
			JPanel topPanel = new JPanel(new BorderLayout(0,0));
						topPanel.setMaximumSize(new Dimension(WIDTH, 0));
			
			JLabel hint = new JLabel("Configuration Panel ");
					hint.setFont(new Font("Arial", Font.BOLD, 13));
					hint.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
					
					topPanel.add(hint);
			
			ImageIcon icon = Util.getIcon("/conf.png");
			JLabel label = new JLabel(icon);
					label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

					topPanel.add(label, BorderLayout.EAST);
					
			JSeparator separator = new JSeparator();
					separator.setForeground(Color.gray);
					
					topPanel.add(separator, BorderLayout.SOUTH);
					
					basic.add(topPanel);
					
					
					basic.add(createTabbedPane());

			JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			
			JButton ok = new JButton("OK");
					ok.setMnemonic(KeyEvent.VK_N);
					ok.addActionListener(new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent event) {
							
							// The parameters are taken from the text fields for every task type,
							// not only Customized, so for presets they are whatever loadData last
							// displayed. This assignment happens before validation, so a rejected
							// OK still leaves conf holding the new rows while the dialog stays
							// open.
							conf.custom_param = customizedTprop.getParams();
							
							// check if the task criteria is selected
							if (!conf.numOfTasksSelected && !conf.utilizationSelected){
								Dialogs.showErrorMsg("No task set criteria is selected.");
								return;
							}
														
							// Both values are parsed whichever criteria are checked, so unparsable
							// utilization text blocks OK even when only Tasks is selected.
							try{
								conf.setNumOfTasks((Integer)NumOfTaskSpin.getValue());
								conf.utilization = Double.parseDouble(UtilizationText.getText());
							}
							catch (Exception e){
								
								Dialogs.showErrorMsg("Number format error.");
								return;
							}
							
							// Passing conf back is the only way edits leave the dialog; close()
							// alone discards them.
							parent.setCfg(conf);
							close();
						}
					});
			
			JButton close = new JButton("Calcel");
					close.setMnemonic(KeyEvent.VK_C);
					close.addActionListener(new ActionListener(){
						@Override
						public void actionPerformed(ActionEvent event) {
							close();
						}
					});

					bottom.add(ok);
					bottom.add(close);
					
					basic.add(bottom);
					
					bottom.setMaximumSize(new Dimension(450, 0));
		
					setTitle("Configuration");
					setSize(new Dimension(WIDTH, HEIGHT));
					setResizable(false);
					// Closing from the title bar disposes the dialog just like Cancel, without
					// calling setCfg.
					setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					setLocationRelativeTo(c);
	}
		
	private JTabbedPane createTabbedPane(){
		
		// Building this panel also creates customizedTprop and the criteria widgets, so it must
		// run before the OK handler can fire.
		JPanel rndjp = createRandTSJP();
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setPreferredSize(new Dimension(450, 200));
				
		tabbedPane.addTab("Random Task Generation", rndjp);
		tabbedPane.setBorder( BorderFactory.createEmptyBorder(15,15,15,15) );
		tabbedPane.setFont(new Font("", Font.PLAIN, 12));
		
		return tabbedPane;
	}
	
	private JPanel createRandTSJP(){
		
		customizedTprop = new CustomizedPropJP();
		
		JRadioButton SButton = new JRadioButton("Small Tasks");
		JRadioButton MButton = new JRadioButton("Medium Tasks");
		JRadioButton LButton = new JRadioButton("Large Tasks");
		JRadioButton PButton = new JRadioButton("Periodic");
		JRadioButton CButton = new JRadioButton("Customized");

		SButton.setActionCommand("S");
		MButton.setActionCommand("M");
		LButton.setActionCommand("L");
		PButton.setActionCommand("P");
		CButton.setActionCommand("C");
		
		// Restores the stored task type. A value matching none of S/M/L/P/C leaves no button
		// selected and, through the last else below, the parameter grid disabled.
		if (conf.task_type.equalsIgnoreCase("S"))
			SButton.setSelected(true);
		else if (conf.task_type.equalsIgnoreCase("M"))
			MButton.setSelected(true);
		else if (conf.task_type.equalsIgnoreCase("L"))
			LButton.setSelected(true);
		else if (conf.task_type.equalsIgnoreCase("P"))
			PButton.setSelected(true);
		else if (conf.task_type.equalsIgnoreCase("C"))
			CButton.setSelected(true);
				
		if (conf.task_type.equalsIgnoreCase("C"))
			customizedTprop.editable(true);
		else if (conf.task_type.equalsIgnoreCase("P"))
			customizedTprop.editable_periodic(true);
		else
			customizedTprop.editable(false);
		
			
		//Group the radio buttons.
		ButtonGroup group = new ButtonGroup();
		group.add(SButton);
		group.add(MButton);
		group.add(LButton);
		group.add(PButton);
		group.add(CButton);
		
		// --------------------------------------------------------------------------------------		
		// event
		// --------------------------------------------------------------------------------------	
		ActionListener taskListener = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent evt) {
										
				// The action command (S, M, L, P or C) becomes the stored task type directly.
				conf.task_type = evt.getActionCommand();
				
				// Only the three preset types replace custom_param. P and C keep whatever the
				// fields already show.
				if (conf.task_type.equalsIgnoreCase("S"))
					conf.custom_param = S_prop;
				else if (conf.task_type.equalsIgnoreCase("M"))
					conf.custom_param = M_prop;
				else if (conf.task_type.equalsIgnoreCase("L"))
					conf.custom_param = L_prop;
				
				// Customized unlocks every field; Periodic unlocks all but vertices and fan-out;
				// presets lock the grid and reload it from the preset just assigned.
				if (conf.task_type.equalsIgnoreCase("C"))
					customizedTprop.editable(true);
				else if (conf.task_type.equalsIgnoreCase("P"))
					customizedTprop.editable_periodic(true);
				else {
					customizedTprop.editable(false);
					customizedTprop.loadData();
				}
			}
		};
		
		SButton.addActionListener(taskListener);
		MButton.addActionListener(taskListener);
		LButton.addActionListener(taskListener);
		PButton.addActionListener(taskListener);
		CButton.addActionListener(taskListener);

		// --------------------------------------------------------------------------------------		
		// group panel
		// --------------------------------------------------------------------------------------	
		JPanel radioPanel = new JPanel(new GridLayout(5, 1));
		radioPanel.add(SButton);
		radioPanel.add(MButton);
		radioPanel.add(LButton);
		radioPanel.add(PButton);
		radioPanel.add(CButton);
		
		radioPanel.setBorder(GUIUtil.getBlackTitleBorder("Task Type"));
		
		// --------------------------------------------------------------------------------------		 
		
		// for utilization and number of tasks
		JPanel voljp = createCriteriaPanel();
		
		JPanel rndjp = new JPanel();
				rndjp.setLayout(new GridBagLayout());
						
		// Three side-by-side cells in one row: the task-type radio buttons (weight 0.3, padded
		// 25px wider), the parameter grid and the criteria panel (weight 0.5 each). The
		// constraints object is reused, so insets are reset to zero before the last cell.
		GridBagConstraints c = new GridBagConstraints();
						   c.fill = GridBagConstraints.BOTH;  
						   c.gridx = 0;
						   c.gridy = 0;
						   c.weightx = 0.3;
						   c.ipadx = 25;
					       rndjp.add(radioPanel, c);
					       
			c.gridx = 1;
			c.gridy = 0;
			c.weightx = 0.5;
			c.ipadx = 0;
			c.insets = new Insets(0,4,0,4);
		    rndjp.add(customizedTprop, c);
		    
		    c.gridx = 2;
			c.gridy = 0;
			c.weightx = 0.5;
			c.ipadx = 0;
			c.insets = new Insets(0,0,0,0);
		    rndjp.add(voljp, c);
					       					       					      
	    rndjp.setBorder(BorderFactory.createEmptyBorder(20,10,20,10));
	    
		return rndjp;
	}
	
	private JPanel createCriteriaPanel(){
		
		// Fields are assigned to the instance here so the OK handler and volDecorate can read them
		// later.
		UtilizationText = new JTextField(""+conf.utilization);
		
		NumOfTaskSpin = GUIUtil.createSpinner(conf.numOfTasks, 1, 999);
	    GUIUtil.setSize(NumOfTaskSpin, 45, 0);
	    
		JCheckBox UButton = new JCheckBox("Utilization: ");
		JCheckBox NButton = new JCheckBox("Tasks:");

		UButton.setSelected(conf.utilizationSelected);
		NButton.setSelected(conf.numOfTasksSelected);
				
		// Applies the initial enabled state from the stored flags before any listener exists.
		volDecorate();
		
		// --------------------------------------------------------------------------------------
		
		ItemListener volumeListener = new ItemListener() {
            
            @Override
            public void itemStateChanged(ItemEvent e) {
                                
                // One listener serves both checkboxes; the source picks which flag to update, and
                // DESELECTED maps to false.
                Object source = e.getItemSelectable();
                boolean selected = true;
                
                if (e.getStateChange() == ItemEvent.DESELECTED)
                	selected = false;
                
                if (source == UButton)
                	conf.utilizationSelected = selected;
                else if (source == NButton)
                	conf.numOfTasksSelected = selected;
                
                volDecorate();
            }
        };
        
        UButton.addItemListener(volumeListener);
        NButton.addItemListener(volumeListener);
		
        // --------------------------------------------------------------------------------------
        
        JPanel jp = new JPanel(new GridLayout(2, 2,0,2));
        jp.add(NButton);
        jp.add(NumOfTaskSpin);
        jp.add(UButton);
        jp.add(UtilizationText);
		
        JPanel voljp = new JPanel(new FlowLayout());
        
        voljp.setBorder(GUIUtil.getBlackTitleBorder("Task Set Criteria"));
        voljp.add(jp);
        
        return voljp;
	}
	
	/**
	 * Disables both inputs first, then re-enables each whose flag is set. The result therefore
	 * depends only on the two flags, not on the previous widget state.
	 */
	protected void volDecorate() {
		
		GUIUtil.disable(NumOfTaskSpin);
		GUIUtil.disable(UtilizationText);
		
		if (conf.numOfTasksSelected)
			GUIUtil.enable(NumOfTaskSpin);
				
		if (conf.utilizationSelected)
			GUIUtil.enable(UtilizationText);
	}

	/**
	 * Builds a titled border whose title text is gray rather than the default color.
	 */
	public static Border getGrayTitleBorder(String title) {
		TitledBorder border = BorderFactory.createTitledBorder(title);
		border.setTitleColor(Color.gray);
		return border;
	}
	
	public void appear() {
		
	    // Shows the dialog later on the Swing event thread, so this returns before the dialog is
	    // visible and can be called from any thread.
	    SwingUtilities.invokeLater(new Runnable() {
            
	        @Override
	        public void run() {
	        	
	        	ConfigPanel.this.setVisible(true);
	        }
	    });
	  }
	
	// ---------------------------------------------------------------------------------------------------
	// Internal JPanel class of customized task properties
	// ---------------------------------------------------------------------------------------------------
	
	class CustomizedPropJP extends JPanel{
		
		/**
		 * Parameter grid of ten min/max text fields, whose contents travel to and from
		 * conf.custom_param by index.
		 */
		private final String TSParam_TITLE = "Task Set Parameters";
		
		private final JTextField vMin = new JTextField();
		private final JTextField vMax = new JTextField();
		private final JTextField fMin = new JTextField();
		private final JTextField fMax = new JTextField();
		private final JTextField pMin = new JTextField();
		private final JTextField pMax = new JTextField();
		private final JTextField eMin = new JTextField();
		private final JTextField eMax = new JTextField();
		private final JTextField dMin = new JTextField();
		private final JTextField dMax = new JTextField();
		
		// ---------------------------------------------------------------------------------------------------

		public void editable(boolean enabled) {
			
			// Greys or blackens the border title and every child's foreground; only components
			// whose class is exactly JTextField are enabled or disabled, so labels change color
			// but stay enabled.
			Color color = enabled ? Color.BLACK : Color.GRAY;
			setBorder(GUIUtil.getTitleBorder(TSParam_TITLE, color));
						
			Component[] 	columns = this.getComponents();
			Component[] 	components;
			
			for (int i = 0 ; i < columns.length ; i++){
				 // The cast holds because the constructor adds only the three column JPanels
				 // directly to this panel.
				 components = ((JPanel)columns[i]).getComponents();
				 for(int j = 0 ; j < components.length ; j++){
					 if (components[j].getClass().getName().equals("javax.swing.JTextField"))
						 components[j].setEnabled(enabled);
					 components[j].setForeground(color);
				 }
			}
		}
		
		// ---------------------------------------------------------------------------------------------------
		
		public void editable_periodic(boolean enabled) {
			
			// Enables the whole grid first, then pins vertices and fan-out to "1" and locks them.
			// The reverse order would let editable(true) unlock them again. The argument is not
			// read.
			editable(true);
			vMin.setText("1");vMax.setText("1");fMin.setText("1");fMax.setText("1");
			vMin.setEnabled(false);vMax.setEnabled(false);fMin.setEnabled(false);fMax.setEnabled(false);
		}
		
		// ---------------------------------------------------------------------------------------------------
		
		public String[] getParams() {
			
			// Slot order matches loadData, so loadData followed by getParams returns the same ten
			// strings.
			String[] res =	{ 
						vMin.getText(), vMax.getText(), fMin.getText(), fMax.getText(), pMin.getText(), 
						pMax.getText(), eMin.getText(), eMax.getText(), dMin.getText(), dMax.getText() 
					};
			
			return res;
		}
		
		// ---------------------------------------------------------------------------------------------------
		
		public CustomizedPropJP() {
				
			setBorder(GUIUtil.getBlackTitleBorder(TSParam_TITLE));
						
			this.setLayout(new GridBagLayout());
			
			// Fills the fields from conf before they are placed in the columns; conf.custom_param
			// needs at least ten entries or this throws.
			loadData();
			
			// Six rows each: a header row, then vertices, fan-out, inter-release, WCET and
			// deadline. col1 starts with an empty panel so its labels line up under the Min/Max
			// headers.
			JPanel col1 = new JPanel(new GridLayout(6, 1, 0,2));
			JPanel col2 = new JPanel(new GridLayout(6, 1, 0,2));
			JPanel col3 = new JPanel(new GridLayout(6, 1, 0,2));
					col3.setPreferredSize(new Dimension(100, 0));
				
			col1.add(new JPanel());
			col1.add(new JLabel(" Vertices"));
			col1.add(new JLabel(" Fan-out"));
			col1.add(new JLabel(" Inter-release"));
			col1.add(new JLabel(" WCET"));
			col1.add(new JLabel(" Deadline"));
			
			col2.add(new JLabel("Min"));
			col2.add(vMin);
			col2.add(fMin);
			col2.add(pMin);
			col2.add(eMin);
			col2.add(dMin);
			
			col3.add(new JLabel("Max"));
			col3.add(vMax);
			col3.add(fMax);
			col3.add(pMax);
			col3.add(eMax);
			col3.add(dMax);
			
			GridBagConstraints 	c = new GridBagConstraints();
								c.fill = GridBagConstraints.BOTH;  
								c.insets = new Insets(0,2,4,2);
								c.gridx = 0; c.gridy = 0;
								add(col1, c);
			
			c.ipadx = 20; c.gridx = 1; add(col2, c);	
			c.ipadx = 20; c.gridx = 2; add(col3, c);
								
		}
		
		// ---------------------------------------------------------------------------------------------------
		
		private void loadData(){
			
			// Index i of custom_param maps to the field in slot i: even indices are minimums, odd
			// indices the matching maximums.
			vMin.setText(conf.custom_param[0]);
			vMax.setText(conf.custom_param[1]);
			fMin.setText(conf.custom_param[2]);
			fMax.setText(conf.custom_param[3]);
			pMin.setText(conf.custom_param[4]);
			pMax.setText(conf.custom_param[5]);
			eMin.setText(conf.custom_param[6]);
			eMax.setText(conf.custom_param[7]);
			dMin.setText(conf.custom_param[8]);
			dMax.setText(conf.custom_param[9]);
		}
	}
	
	// ---------------------------------------------------------------------------------------------------
	
	class BrowseActListener implements ActionListener{
		
		/**
		 * Text field that receives the chosen path when a file is approved.
		 */
		JTextField related_text;
		String default_path;
		
		public BrowseActListener(JTextField text, String path){
			
			related_text = text;
			default_path = path;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
		
		    JFileChooser fileDialog = Util.getFileChooser("Select", default_path, ".*");
			int result = fileDialog.showDialog(null, "OK");
			
			// Any result other than approval leaves the text field untouched.
			if (result != JFileChooser.APPROVE_OPTION)
				return; 
			
			File file = fileDialog.getSelectedFile();
			related_text.setText(file.getPath());
			related_text.setFont(new Font("",Font.PLAIN,12));
		}
	}
	
	// ---------------------------------------------------------------------------------------------------
		
	public void close() {
		setVisible(false);
		dispose();
	}	
		
}
