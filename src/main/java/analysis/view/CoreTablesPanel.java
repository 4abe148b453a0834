/*
 * Holds one CoreTable per core. It starts with a single empty placeholder card named Core 1 and
 * clear resets to it, while addCore appends further cards after it.
 */
package analysis.view;

import java.awt.Color;

import javax.swing.JPanel;

public class CoreTablesPanel extends JPanel {

	public CoreTablesPanel() {
		createDefaultCore();
		setBackground(Color.WHITE);
	}

	private void createDefaultCore() {
		String[][] data = { { "", "" } };
		add(new CoreTable(data, "Core 1", 0., 0.));
	}

	public void clear() {
		removeAll();
		createDefaultCore();
	}

	public void addCore(String[][] data, String name, double util, double dens) {
		add(new CoreTable(data, name, util, dens));
	}
}
