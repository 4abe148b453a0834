package main;

import javax.swing.SwingUtilities;

import util.Dialogs;

/**
 * Starts the program: a fresh log, then the manager and its main frame on the event thread.
 */
public class Main {

	public static void main(String[] args) {
		Util.initLog();
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Manager manager = new Manager();
				Dialogs.setAncestor(manager.frame());
				manager.show();
			}
		});
	}
}
