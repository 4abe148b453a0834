/*
 * Edits a table cell that holds a Color through a borderless button. When editing starts, the
 * button takes on the cell's colour. A click opens the colour dialog, starting from that colour,
 * and the dialog's result becomes the cell's value at once.
 */
package abstraction;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import util.Dialogs;

/**
 * Edits a colour cell: a click opens the colour dialog, and the chosen colour becomes the cell's
 * value.
 */
class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
	private static final long serialVersionUID = 1L;
	private JButton button;
	private Color currentColor;

	public ColorEditor() {
		button = new JButton();
		button.setBorderPainted(false);
		button.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// Whatever the dialog returns replaces the colour. fireEditingStopped then makes the table
		// read getCellEditorValue, so the dialog has to come first or the old colour would be
		// stored.
		currentColor = Dialogs.showColorDialog(currentColor);
		fireEditingStopped();
	}

	public Object getCellEditorValue() {
		return currentColor;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		// The cast requires the column to hold Color values; any other object throws
		// ClassCastException.
		currentColor = (Color) value;
		button.setBackground(currentColor);
		return button;
	}
}
