/*
 * Draws a Color cell as an opaque label filled with that colour. A matte border in the table's
 * selection or normal background keeps the row's selection visible around the colour.
 */
package abstraction;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints a table cell in the colour it holds.
 */
class ColorRenderer extends JLabel implements TableCellRenderer {
	private static final long serialVersionUID = 1L;

	public ColorRenderer() {
		// A JLabel paints no background unless it is opaque, so without this the cell's colour
		// would not show.
		setOpaque(true);
	}

	public Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setBackground((Color) color);
		Color border = isSelected ? table.getSelectionBackground() : table.getBackground();
		setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, border));
		return this;
	}
}
