/*
 * Builds the body of the simulation settings dialog: two combo boxes for initial phase and
 * scheduling policy, and a speed slider from 1 to 10. getUserSettings shows this panel in an
 * OK/Cancel dialog and on OK turns the controls into a new SimSettings. The slider also pushes
 * each released value straight to the owning SimTab through stateChanged, so a speed change takes
 * effect at once, even if the dialog is later cancelled.
 */
package simulator;

import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import simulator.simenums.SimInitMethod;
import simulator.simenums.SimMethod;

import util.Dialogs;
import util.SchedPolicy;

class SettingsPanel extends JPanel implements ChangeListener {
	private JComboBox<SimInitMethod> simInitCB;
	private JComboBox<SchedPolicy> schdPolCB;
	private JSlider slider;
	private SimTab parent;
	private final int MIN_SPEED = 1;
	private final int MAX_SPEED = 10;
	
	/**
	 * On OK the result is a fresh object read from the controls. On Cancel or any other result,
	 * the same cfg instance comes back unchanged.
	 */
	public static SimSettings getUserSettings(SimSettings cfg, SimTab simTab) {
		SettingsPanel p = new SettingsPanel(cfg, simTab);
		String title = "Simulation Settings";
		int res = Dialogs.showOkCancelPanel(p, title);
		if (res == JOptionPane.OK_OPTION)
			return p.getSettings();
		else
			return cfg;
	}
	
	/**
	 * The combo box and slider fields are created by the two construct methods, so getSettings and
	 * stateChanged rely on this constructor having run both.
	 */
	private SettingsPanel(SimSettings cfg, SimTab simTab) {
		parent = simTab;
		Box up = constructCombosBox(cfg);
		Box dn = constructSliderBox(cfg);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(up);
		add(Box.createVerticalStrut(20));
		add(new JSeparator(SwingConstants.HORIZONTAL));
		add(Box.createVerticalStrut(20));
		add(dn);
		add(Box.createVerticalStrut(10));
	}
	
	private Box constructCombosBox(SimSettings cfg) {
		simInitCB = new JComboBox<SimInitMethod>();
		schdPolCB = new JComboBox<SchedPolicy>();
		
		simInitCB.addItem(SimInitMethod.Zero);
		simInitCB.addItem(SimInitMethod.Random);
		
		schdPolCB.addItem(SchedPolicy.SP);
		schdPolCB.addItem(SchedPolicy.EDF);
		
		// Preselects the caller's current values. A value that is not one of the two items added
		// above leaves the first item selected.
		simInitCB.setSelectedItem(cfg.initMethod);
		schdPolCB.setSelectedItem(cfg.policy);
		
		JPanel p = new JPanel(new GridLayout(2, 2, 5, 5));
		p.add(new JLabel("Initial Phase:"));
		p.add(simInitCB);
		p.add(new JLabel("Scheduling Policy: "));
		p.add(schdPolCB);
		
		Box b = Box.createHorizontalBox();
		b.add(p);
		b.add(Box.createHorizontalGlue());
		
		return b;
	}
	
	private Box constructSliderBox(SimSettings cfg) {
		// JSlider rejects a starting value outside 1..10 with IllegalArgumentException, so
		// cfg.simSpeed must already lie in that range.
		slider = new JSlider(JSlider.HORIZONTAL, MIN_SPEED, MAX_SPEED, cfg.simSpeed);
		slider.addChangeListener(this);
		
		//set up the labels and markings for the slider
        slider.setMajorTickSpacing(1);
        // With spacing 1, a tick and a number label appear at every speed from 1 to 10.
        slider.setMinorTickSpacing(1);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        
        Box b = Box.createHorizontalBox();
        b.add(new JLabel("Simulation Speed:  "));
        b.add(slider);
        
        return b;
	}
	
	/**
	 * The policy, initial phase and speed come from the controls, but the method is always fixed
	 * to MaxProgress.
	 */
	public SimSettings getSettings() {
		SimSettings s = new SimSettings();
		s.policy     = (SchedPolicy)schdPolCB.getSelectedItem();
		s.initMethod = (SimInitMethod)simInitCB.getSelectedItem();
		s.simSpeed   = slider.getValue();
		s.method     = SimMethod.MaxProgress;
		
		return s;
	}
	
	@Override // ChangeListener
	public void stateChanged(ChangeEvent e) {
		JSlider source = (JSlider) e.getSource();
        // While the knob is being dragged, getValueIsAdjusting is true, so the speed is only
        // forwarded once on release, not on every intermediate value.
        if (!source.getValueIsAdjusting()) {
            int s = source.getValue();
            parent.speedChanged(s);
        }
	}  
}
