/*
 * Edits the guard code of one outgoing edge, using a text area preloaded from Edge.guard and up
 * and down arrow buttons. The arrows ask the owning GetCodePanel to move this panel among its
 * siblings. Typed text reaches the edge only when commit is called.
 */
package main;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class BranchCodePanel extends JPanel implements ActionListener {

	Edge edge;
	JTextArea textArea;
	GetCodePanel parent;

	public BranchCodePanel(Edge e, GetCodePanel getCodePanel) {
		edge = e;
		parent = getCodePanel;
		setLayout(new BorderLayout(5, 5));

		JLabel label = new JLabel("            Code for the branch to node "
				+ e.dstName() + ":");
		JButton up = new JButton("\u02C4");
		JButton down = new JButton("\u02C5");
		// actionPerformed tells the buttons apart by component name rather than label, so these
		// names must match the strings it checks, compared ignoring case.
		up.setName("UP");
		down.setName("DOWN");
		up.addActionListener(this);
		down.addActionListener(this);

		JPanel buttonPanel = new JPanel(new GridLayout(4, 1));
		buttonPanel.add(Box.createVerticalGlue());
		buttonPanel.add(up);
		buttonPanel.add(down);
		buttonPanel.add(Box.createVerticalGlue());

		textArea = new JTextArea(e.guard(), 5, 20);
		textArea.setWrapStyleWord(true);

		JScrollPane areaScroll = new JScrollPane(textArea);

		add(buttonPanel, BorderLayout.LINE_START);
		add(label, BorderLayout.PAGE_START);
		add(areaScroll, BorderLayout.CENTER);
	}

	/**
	 * Overwrites the edge's guard with the current text; until this runs, edits live only in the
	 * text area.
	 */
	public void commit() {
		edge.setGuard(textArea.getText());
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		JButton src = (JButton) ae.getSource();
		if (src.getName().equalsIgnoreCase("UP"))
			parent.promoteBranch(this);
		else if (src.getName().equalsIgnoreCase("DOWN"))
			parent.depressBranch(this);
	}
}
