/*
 * Static helpers that show modal Swing dialogs (messages, choices, input, colour and file pickers,
 * syntax errors) parented to one shared frame. setAncestor must be called to set that frame; until
 * then it is null, and JOptionPane falls back to its default parent.
 */
package util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.LinkedList;

import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import main.JManager;
import main.Util;

public class Dialogs {
	
	// parent frame of any dialog
	private static JFrame frame;
	
	static final int WARN = JOptionPane.WARNING_MESSAGE;
	static final int INFO = JOptionPane.INFORMATION_MESSAGE;
	static final int QUES = JOptionPane.QUESTION_MESSAGE;
	static final int ERRO = JOptionPane.ERROR_MESSAGE;
	
	public static void showWarnMsg(String msg) {
		JOptionPane.showMessageDialog(frame,
				msg, "Warning",
			    WARN, null);
	}
	
	public static void showInfoMsg(String msg) {
		JOptionPane.showMessageDialog(frame,  msg,
				"Information", INFO, null);
	}
	
	/**
	 * Returns the index of the chosen option, or JOptionPane.CLOSED_OPTION if the dialog is
	 * closed. options must hold at least one entry, since options[0] is the default.
	 */
	public static int showOptionMsg(Object msg, String title, String[] options) {
       return JOptionPane.showOptionDialog(frame, msg, title, 
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE,
										null,     
										options, options[0]); 
	}
	
	// show up a modal input dialog and get the user's answer
	public static String getTextFromUser(String field, String primaryVal) {
		// Returns null when the user cancels.
		return JOptionPane.showInputDialog(frame, field, primaryVal);
	}
	
	/**
	 * Wraps p in a titled, padded panel. Returns 0 for Ok and 1 for Cancel, matching OK_OPTION and
	 * CANCEL_OPTION, or -1 if closed. p's own border is replaced.
	 */
	public static int showOkCancelPanel(JPanel p, String title) {
		Border empty = GUIUtil.getEmptyBorder(10);
		p.setBorder(empty);
		JPanel pnl = new JPanel();
		pnl.add(p);
		pnl.setBorder(GUIUtil.getBlackTitleBorder(title));
		int o = JOptionPane.OK_CANCEL_OPTION;
		String t = "Settings";
		String[] opts =  new String[] {"   Ok   ", "  Cancel  "};
		return JOptionPane.showOptionDialog(frame, pnl, t, o, 
									JOptionPane.QUESTION_MESSAGE, 
									null, opts, "");
	}
	
	// Show up a dialog with information about a syntax error
	public static void showSyntaxErrDialog(String title, String msg, String details) {
		SyntaxErrDialog dlg = new SyntaxErrDialog(frame, title, msg, details);
		dlg.appear();
	}

	// show the error dialog having a default message and title
	public static void showDefaultSyntaxErrDialog(LinkedList<String> errors) {
		String title = "Syntax Errors";
		String details = "";
		// Each error becomes one CRLF-terminated line of the details text.
		for(String s: errors)
			details += s + "\r\n";
		final String Space = "      ";
		final String Space4 = "                        ";
		String msg = "The model contains syntax errors.";
		// Space padding widens the message so the dialog is not sized tightly to the short
		// sentence.
		msg = Space + msg + Space4 + Space4 + Space;
		showSyntaxErrDialog(title, msg, details);
	}
	
	
	// show a dialog with an error message
	public static void showErrorMsg(String msg) {
		JOptionPane.showMessageDialog(frame,  msg,  "Error", ERRO, null);
	}
	

	 // shows a little dialog to choose a color
	public static Color showColorDialog(Color currentColor) {
		    JColorChooser colorChooser = new JColorChooser();
		    colorChooser.setColor(currentColor);

		    // Holds the result. It starts at the current colour and is updated only by the OK
		    // handler, so Cancel or closing returns currentColor unchanged.
		    class ColorListener implements ActionListener {
		    	
		    	Color userColor;
		    	
		    	ColorListener(Color c) {
		    		userColor = c;
		    	}
		    	
		    	public void actionPerformed(ActionEvent e) {
		    		userColor = colorChooser.getColor();
		    	}
		    	
		    	Color getColor() {
		    		return userColor;
		    	}
		    }		    
		    
		 
		   ColorListener listener = new ColorListener(currentColor);

		   JDialog dialog = JColorChooser.createDialog(frame,
		                                        "Pick a Color",
		                                        true,  //modal
		                                        colorChooser,
		                                        listener,  //OK button handler
		                                        null); //no CANCEL button handler
		   
		    // Blocks until the modal dialog closes, so the listener has its final value.
		    dialog.setVisible(true);
		    return listener.getColor();
	}

	public static String showOpenDialog(String tit, String path, String ext) {
		JFileChooser dialog = Util.getFileChooser(tit, path, ext);
		int option = dialog.showOpenDialog(frame);
		// Cancel, close or error returns null.
		if(option != JFileChooser.APPROVE_OPTION) return null;
		File file = dialog.getSelectedFile();
		return file.getPath();
	}
	
	// returns the parent frame in a parent-child relationship
	public static Component ancestor(Component cmp) {
		// Null if cmp has no JFrame ancestor.
		return SwingUtilities.getAncestorOfClass(JFrame.class, cmp);
	}
	
	public static void setAncestor(JManager jf) {
		frame = jf;
	}
	
	
}
