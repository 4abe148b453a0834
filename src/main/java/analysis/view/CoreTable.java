/*
 * Builds one fixed-size white card for a core, with a title label on top, a scrollable two-column
 * task table in the middle and a utilization line at the bottom. The constructor creates the three
 * parts, places them with a BorderLayout that leaves 5-pixel vertical gaps, then fixes the card at
 * 180 by 380 pixels and colours it white.
 */
package analysis.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import main.Util;

import util.GUIUtil;

public class CoreTable extends JPanel {

	private final String[] columnNames = { "Task Name", "Util." };
	private final int width = 180;
	private final int height = 380;
	private final int first_col_width = 150;

	public CoreTable(Object[][] data, String name, double load, double density) {
		setLayout(new BorderLayout(0, 5));

		JLabel title_jp = createTitlePanel(name);
		JPanel table_jp = createTablePanel(data);

		JPanel load_jp = createLoadPanel(load, density);

		add(title_jp, BorderLayout.NORTH);
		add(table_jp, BorderLayout.CENTER);
		add(load_jp, BorderLayout.SOUTH);

		GUIUtil.setSize(this, width, height);
		GUIUtil.color(table_jp, Color.WHITE);
		GUIUtil.color(load_jp, Color.WHITE);
		this.setBackground(Color.WHITE);
	}

	private JLabel createTitlePanel(String name) {
		return GUIUtil.createTitle(name);
	}

	/**
	 * Each row of data must have two entries to match the Task Name and Util. headers. The name
	 * column asks for a preferred width of 150 pixels, and the scroll pane gets a thin empty
	 * border.
	 */
	private JPanel createTablePanel(Object[][] data) {
		JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(GUIUtil.getBlackTitleBorder("Tasks"));
		JTable tasksTable = new JTable(data, columnNames);
		tasksTable.getColumnModel().getColumn(0)
				.setPreferredWidth(first_col_width);

		JScrollPane table_scr = new JScrollPane(tasksTable);
		table_scr.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));

		tablePanel.add(tasksTable.getTableHeader(), BorderLayout.PAGE_START);
		tablePanel.add(table_scr, BorderLayout.CENTER);
		return tablePanel;
	}

	private JPanel createLoadPanel(double load, double density) {
		JPanel lp = new JPanel(new GridLayout(2, 1, 0, 5));

		// The label is centred and shows the load after Util.round(load, 3), joined to its prefix
		// by string concatenation.
		lp.add(new JLabel("Utilization = " + Util.round(load, 3),
				SwingConstants.CENTER));

		return lp;
	}
}
