/*
 * On an action, asks the Manager for the model's syntax errors. It shows an info message when the
 * list is null or empty, and otherwise opens an error dialog listing each error.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import util.Dialogs;

class AnalysisSyntaxActionListner implements ActionListener {

	Manager mgr;
	final String Space = "      ";
	final String Space4 = "                        ";

	public AnalysisSyntaxActionListner(Manager m) {
		mgr = m;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		LinkedList<String> err = mgr.analysisSyntaxErrors();
		boolean sound = true;
		if (err != null && err.size() > 0)
			sound = false;

		if (sound)
			Dialogs.showInfoMsg("The model is syntactically sound.");
		else
			showErrDialog(err);
	}

	/**
	 * Joins the errors with CRLF for the details area and picks singular or plural wording. For
	 * two errors the text reads There are 2 syntax errors in the model, padded with spaces on both
	 * sides.
	 */
	private void showErrDialog(LinkedList<String> err) {
		String details = "";
		for (String s : err)
			details += s + "\r\n";

		String title = "Syntax Errors";
		int n = err.size();
		String msg;
		if (n == 1)
			msg = "There is 1 syntax error in the model.";
		else
			msg = "There are " + n + " syntax errors in the model.";

		msg = Space + msg + Space4 + Space4 + Space;

		Dialogs.showSyntaxErrDialog(title, msg, details);
	}
}
