/*
 * Tests the Abstraction tab on the demo task set. One window is started, the demo is loaded and
 * the tab is selected once for the class. DBF and MRF curves are read from the view's private
 * arrays. The task table's show and colour edits are checked to reach that view, and bad Max. Time
 * entries are checked to be refused with a warning.
 */
package abstraction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.List;

import javax.swing.JTextField;

import main.GuiSupport;
import main.Manager;

import org.junit.BeforeClass;
import org.junit.Test;


/**
 * The Abstraction tab: DBF and MRF curves through the drtlib stand-in, and its task table.
 */
public class AbstractionTabTest {
	private static Manager manager;
	private static AbstractionTab tab;
	private static AbstractionToolbar toolbar;

	@BeforeClass
	public static void start() {
		manager = GuiSupport.start();
		tab = GuiSupport.find(manager.frame(), AbstractionTab.class);
		toolbar = GuiSupport.find(tab, AbstractionToolbar.class);
		GuiSupport.load(manager, GuiSupport.DEMO);
		GuiSupport.onEdt(tab::selected);
	}

	private static int[] curve(String field, int row) {
		// Returns one curve, indexed by time, from an int[][] field of the tab's view; each row
		// belongs to one shown task, in table order.
		return ((int[][]) GuiSupport.field(GuiSupport.field(tab, "view"), field))[row];
	}

	@Test
	public void dbfAndMrfGiveACurvePerTaskAndTheTableShowsOrHidesThem() {
		assertEquals(15, toolbar.getMaxTime()); // the largest deadline
		tab.runMrfDBFAnalysis("DBF", 30);
		// T2's job C (4, due 12) recurs every 12; T1's A (2, due 10) is followed 10 later by B (3, due 15)
		assertEquals(4, curve("curves", 1)[12]);
		// C is released at 0 and 12, and both copies are due by 24, giving 4 + 4 = 8.
		assertEquals(8, curve("curves", 1)[24]);
		// A is due at 10, so nothing counts before then; at 25, B, released at 10 with a 15-long
		// deadline, adds its 3 to A's 2 for 5.
		assertEquals(0, curve("curves", 0)[9]);
		assertEquals(2, curve("curves", 0)[10]);
		assertEquals(5, curve("curves", 0)[25]);

		final TasksTable table = GuiSupport.find(toolbar, TasksTable.class);
		assertEquals(2, table.getRowCount());
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				// The model is edited directly, as a click in the table would edit it: row 0 (T1)
				// is unticked and row 1 (T2) is recoloured.
				table.getModel().setValueAt(false, 0, 0);
				table.getModel().setValueAt(Color.GREEN, 1, 2);
			}
		});
		Object view = GuiSupport.field(tab, "view");
		// With T1 hidden, the view holds only T2, so T2's totals and colour are now at index 0.
		assertArrayEquals(new String[] { "T2" }, (String[]) GuiSupport.field(view, "names"));
		assertEquals(8, ((int[]) GuiSupport.field(view, "tot_crv"))[24]);
		assertSame(Color.GREEN, ((Color[]) GuiSupport.field(view, "colors"))[0]);

		tab.runMrfDBFAnalysis("MRF", 30);
		assertEquals(3, curve("curves", 0)[1]); // B alone is the largest single release
		assertEquals(5, curve("curves", 0)[11]); // A then B, 10 apart
		// Two releases of C, 12 apart, fit in a window of 13, giving 4 + 4 = 8.
		assertEquals(8, curve("curves", 1)[13]);
	}

	@Test
	public void maxTimeMustBeAPositiveInteger() {
		final JTextField field = GuiSupport.find(toolbar, JTextField.class);
		// Zero and a non-number must both be refused with the same warning.
		for (String bad : new String[] { "0", "ten" }) {
			field.setText(bad);
			final boolean[] valid = new boolean[1];
			List<String> seen = GuiSupport.answering(new Runnable() {
				public void run() {
					// The check shows a modal warning, so it runs under answering, which closes
					// the dialog and collects its text.
					valid[0] = toolbar.validateTimeValue();
				}
			});
			assertEquals(false, valid[0]);
			assertTrue(String.join(" ", seen), String.join(" ", seen).contains("integer value for \"Max. Time\""));
		}
	}
}
