/*
 * A table of tasks whose Color cells are drawn and edited by ColorRenderer and ColorEditor. Each
 * setData call builds a new RfTaskTableModel, which is given the toolbar so edits can be reported
 * back to it.
 */
package abstraction;

import java.awt.Color;

import javax.swing.JTable;

import util.GUIUtil;

public class TasksTable extends JTable {
	private static final long serialVersionUID = 1L;
	AbstractionToolbar control;

	public TasksTable(AbstractionToolbar toolbar)  {
		super();
		
		this.control = toolbar;
		setTableModel(new String[0], new Color[0]);	
		setDefaultRenderer(Color.class, new ColorRenderer());
		setDefaultEditor(Color.class, new ColorEditor());
	}
	
	
	public void setData(String [] task_names, Color [] colors) {
		setTableModel(task_names, colors);
	}

	/**
	 * Replacing the model resets the column setup, so the three column widths and the header
	 * alignment are applied again after each replacement.
	 */
	private void setTableModel(String [] task_names, Color [] colors) {
		setModel(new RfTaskTableModel(task_names, colors, control));
		
		getColumnModel().getColumn(0).setPreferredWidth(45);
		getColumnModel().getColumn(1).setPreferredWidth(90);
		getColumnModel().getColumn(2).setPreferredWidth(45);
		setFillsViewportHeight(true);
		GUIUtil.alignHeader(this);		
	}

}
