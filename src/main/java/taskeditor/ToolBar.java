/*
 * Builds the editor's icon toolbar and routes most button clicks to the owning EditorTab. The
 * constructor loads each icon through Util.getIcon, wraps it in a JButton and registers a listener
 * on it. It then lays out the new, open, save, save-as, undo, redo and random buttons with
 * separators, places fixed-width gaps around the supplied progress bar, and adds horizontal glue
 * before the configuration button. actionPerformed finds the clicked button by reference
 * comparison with the stored fields and calls the matching EditorTab method. Redo and exit use
 * listeners from Util instead of this class.
 */
package taskeditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

import main.Util;

public class ToolBar extends JToolBar implements ActionListener{
	private EditorTab editTab;
	private JButton newButton;
	private JButton openButton;
	private JButton saveButton;
	private JButton svAsButton;
	private JButton undoButton;
	private JButton redoButton;
	private JButton randButton;
	private JButton confButton;
	private JButton exitButton;

	/**
	 * parent receives every action this listener dispatches; progress is added to the toolbar as
	 * given, between fixed-width gaps.
	 */
	public ToolBar(EditorTab parent, JProgressBar progress){
		editTab=parent;
		ImageIcon iconNew;
		ImageIcon iconOpen;
		ImageIcon iconSave;
		ImageIcon iconSvAs;
		ImageIcon iconUndo;
		ImageIcon iconRedo;
		ImageIcon iconRand;
		ImageIcon iconConf;
		ImageIcon iconExit;

		iconNew=Util.getIcon("/new.gif");
		iconOpen=Util.getIcon("/open.gif");
		iconSave=Util.getIcon("/save.gif");
		iconSvAs=Util.getIcon("/saveas.gif");
		iconUndo=Util.getIcon("/undo.gif");
		iconRedo=Util.getIcon("/redo.gif");
		iconRand=Util.getIcon("/rand.png");
		iconConf=Util.getIcon("/conf.png");
		iconExit=Util.getIcon("/exit.png");

		newButton=new JButton(iconNew);
		openButton=new JButton(iconOpen);
		saveButton=new JButton(iconSave);
		svAsButton=new JButton(iconSvAs);
		undoButton=new JButton(iconUndo);
		redoButton=new JButton(iconRedo);
		randButton=new JButton(iconRand);
		confButton=new JButton(iconConf);
		exitButton=new JButton(iconExit);
		
		newButton.setToolTipText("Create new task set");
		saveButton.setToolTipText("Save");
		svAsButton.setToolTipText("Save As");
		undoButton.setToolTipText("Undo");
		redoButton.setToolTipText("Redo");
		randButton.setToolTipText("Random task set");
		confButton.setToolTipText("Configuration");
		
		// A button registered here needs its own branch in actionPerformed, otherwise a click only
		// prints a warning.
		newButton.addActionListener(this);
		openButton.addActionListener(this);
		saveButton.addActionListener(this);
		svAsButton.addActionListener(this);
		undoButton.addActionListener(this);
		redoButton.addActionListener(Util.createUnavailableFeatureListener());
		randButton.addActionListener(this);
		confButton.addActionListener(this);
		exitButton.addActionListener(Util.createExitActionListener());

		redoButton.setEnabled(false);

		add(newButton); add(openButton); add(saveButton); add(svAsButton); addSeparator();
		add(undoButton); add(redoButton); addSeparator(); add(randButton);
		//adding the progress bar
		add(Box.createHorizontalStrut(80));
		add(Box.createHorizontalStrut(40));
		add(progress);
		add(Box.createHorizontalStrut(200));
		// The glue absorbs the leftover width, so the configuration button is pushed to the right
		// end of the bar.
		add(Box.createHorizontalGlue()); add(confButton);
	}


	@Override
	public void actionPerformed(ActionEvent e){
		// Sources are matched by identity against the button fields, so only buttons created in
		// this constructor are recognised.
		Object src=e.getSource();
		if(src==newButton){ 
			editTab.newPressed();
		} else if(src==openButton){
			editTab.openPressed();
		} else if(src==saveButton){
			editTab.save();
		} else if(src==svAsButton){
			editTab.saveAs();
		} else if(src==undoButton){
			editTab.undoDispatcher();	
		} else if(src==randButton){
			editTab.randomButtPressed();
		} else if(src==confButton){
			editTab.configPressed();
		} else {
			System.out.println("Warning: Unimplemented action button"+e.getSource());
		}
	}

}
