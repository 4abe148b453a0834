package abstraction;

import java.awt.Color;
import java.util.LinkedList;

import javax.swing.table.AbstractTableModel;

/**
 * Rows of the abstraction task table: a check box that shows or hides the task's curve, the task's
 * name and its colour. Ticks and colour edits are reported to the toolbar.
 */
class RfTaskTableModel extends AbstractTableModel {
	private static final long serialVersionUID = 1L;
	private final String[] columnNames = { "Show", "Task", "Color" };
	private String[] names;
	private Color[] colors;
	private Boolean[] shown;
	private AbstractionToolbar control;

	public RfTaskTableModel(String[] names, Color[] colors, AbstractionToolbar control) {
		this.names = names;
		this.colors = colors;
		this.control = control;
		// every curve is drawn at first
		shown = new Boolean[names.length];
		for (int i = 0; i < names.length; i++)
			shown[i] = true;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return names.length;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		if (col == 0)
			return shown[row];
		if (col == 1)
			return names[row];
		return colors[row];
	}

	public Class<?> getColumnClass(int col) {
		if (col == 0)
			return Boolean.class;
		if (col == 1)
			return String.class;
		return Color.class;
	}

	public boolean isCellEditable(int row, int col) {
		return col != 1;
	}

	public void setValueAt(Object value, int row, int col) {
		if (col == 0) {
			shown[row] = (Boolean) value;
		} else if (col == 2) {
			control.colorChanged(row, (Color) value);
		}
		fireTableCellUpdated(row, col);
		// the plot is rebuilt from the ticked rows, so it takes the new colour too
		control.selectedTasksChanged(shownRows());
	}

	private Integer[] shownRows() {
		LinkedList<Integer> rows = new LinkedList<Integer>();
		for (int i = 0; i < shown.length; i++)
			if (shown[i])
				rows.add(i);
		return rows.toArray(new Integer[0]);
	}
}
