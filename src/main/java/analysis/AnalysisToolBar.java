/*
 * Runs and cancels the analysis from two buttons and shows an indeterminate progress bar while a
 * run is active. Run disables itself, enables Cancel, shows the bar and calls AnalysisTab.run.
 * finished restores the idle state; the tab calls it when its work ends, and stop and synchronous
 * exceptions call it too.
 */
package analysis;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;

import main.Util;

/**
 * The top tool-bar shown in the analysis panel.
 */
public class AnalysisToolBar extends JToolBar implements ActionListener{
  private JButton runBut, stopBut;    
  private JProgressBar progressBar;

  private AnalysisTab analysisTab;

  
  public AnalysisToolBar(AnalysisTab at){
    analysisTab = at;
    createButtons();
    createProgressBar(150,15);
    
    
    add(stopBut);
    add(runBut);
    add(Box.createHorizontalStrut(80));
    add(Box.createHorizontalStrut(40));
    add(progressBar);
		add(Box.createHorizontalStrut(200));
		add(Box.createHorizontalGlue());
    // Starts in the idle state: Run enabled, Cancel disabled, bar hidden.
    finished();
  }

  private void createButtons() {
    ImageIcon iconStop = Util.getIcon("/pause.gif");
    ImageIcon iconExec = Util.getIcon("/exec.gif");
    stopBut = new JButton(iconStop); 
    runBut = new JButton(iconExec);

                                
    stopBut.setToolTipText("Cancel");
    runBut.setToolTipText("Run");
		
    stopBut.addActionListener(this);
    runBut.addActionListener(this);                      
  } 
    
    
	private void createProgressBar(int w, int h) {
		Dimension d = new Dimension(w, h);
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		progressBar.setPreferredSize(d);
		progressBar.setMaximumSize(d);
		progressBar.setVisible(false);
	}

  /**
   * The buttons are reset before the manager is told to stop; the tab's worker thread calls
   * finished again when it ends, in both its success and error paths.
   */
  private void stop() {
    finished();
    analysisTab.stop();
  }

  protected void finished(){
    runBut.setEnabled(true);
    stopBut.setEnabled(false);
    hideProgressBar();
  }

  private void start(){
    runBut.setEnabled(false);
    stopBut.setEnabled(true);
    showProgressBar();
    // analysisTab.run returns once its thread starts, so this catch covers only failures up to
    // that point.
    try{
      analysisTab.run();
    } catch(Exception e){
      e.printStackTrace();
      finished();
    }
  }

	public void showProgressBar() {
		progressBar.setVisible(true);
	}

	public void hideProgressBar() {
		progressBar.setVisible(false);
	}

 	public void actionPerformed(ActionEvent e){
 	    // Buttons are told apart by object identity of the event source.
 	    if (e.getSource() == runBut) {
        start();              
 	    } else if (e.getSource() == stopBut){
        stop();
 	    } else {
        System.out.println("Warning: Unimplemented action button");
      }            
 	} 
 	
}
