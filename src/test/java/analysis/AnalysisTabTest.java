/*
 * Tests the Analysis tab's partitioned analysis on the demo set, comparing each core's line of
 * tasks and utilizations with values worked out by hand. Before each test the set is reloaded and
 * the tab is reset to one EDF core with best-fit packing. Settings go through the tab's own
 * controls on the event thread, and each run passes through the manager and then the tab's result
 * processing.
 */
package analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import main.GuiSupport;
import main.Manager;
import main.Task;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import analysis.model.enums.BinPackPolicy;
import services.RunResult;
import taskeditor.EditorTab;
import util.SchedPolicy;

/**
 * The Analysis tab's partitioned schedulability analysis through the drtlib stand-in.
 */
public class AnalysisTabTest {
	private static Manager manager;
	private static EditorTab editor;
	private static AnalysisTab tab;

	@BeforeClass
	public static void start() {
		manager = GuiSupport.start();
		editor = GuiSupport.find(manager.frame(), EditorTab.class);
		tab = GuiSupport.find(manager.frame(), AnalysisTab.class);
	}

	@Before
	public void loadDemo() {
		// Reloading undoes the WCET and priority changes that earlier tests make to the shared
		// editor.
		GuiSupport.load(manager, GuiSupport.DEMO);
		settings(1, SchedPolicy.EDF, BinPackPolicy.BF);
	}

	/** Sets the tab's own settings panel as its user does. */
	@SuppressWarnings("unchecked")
	private static void settings(final int cores, final Object policy, final Object binPack) {
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				GuiSupport.button(tab, cores > 1 ? "Multicore" : "Single-core").doClick();
				GuiSupport.find(tab, JSpinner.class).setValue(cores);
				// A combo box is matched to a setting by the class of its first item, so each enum
				// value is set only in the combo box that offers it.
				for (JComboBox<Object> combo : GuiSupport.all(tab, JComboBox.class))
					for (Object choice : new Object[] { policy, binPack })
						if (combo.getItemAt(0).getClass() == choice.getClass())
							combo.setSelectedItem(choice);
			}
		});
	}

	private static RunResult run() throws Exception {
		RunResult res = manager.runPartitioning(tab.getCfg());
		return tab.processResult(res);
	}

	@Test
	public void aSetThatFitsOneCoreIsSchedulableWithTheHandComputedUtilization() throws Exception {
		RunResult res = run();
		// T1: 5 over its 30-long cycle A-B-A; T2: 4 every 12
		assertEquals("Core_1: T1:0.166667:0.2, T2:0.333333:0.333333", res.getLine(0));
		assertEquals("Unallocated: ", res.getLine(1));
		assertEquals("Task set is schedulable.", res.message());
	}

	@Test
	public void anOverloadedCoreLeavesTasksUnallocatedAndTwoCoresWorstFitSpreadThem() throws Exception {
		editor.getTask(0).getJob(0).updateWCET_DL(10, 10);
		editor.getTask(0).getJob(1).updateWCET_DL(14, 15); // T1 now 24/30
		RunResult res = run();
		// A takes 10 and B takes 14, so the cycle A-B-A uses 10 + 14 = 24 of 30, which is 0.8.
		assertEquals("Core_1: T1:0.8:1.0", res.getLine(0));
		// Adding T2's 0.333333 to T1's 0.8 would go past a full core, so T2 is left out.
		assertEquals("Unallocated: T2:0.333333:0.333333", res.getLine(1));
		assertEquals("Task set is not schedulable.", res.message());

		// The original WCETs are put back before the switch to two cores with worst fit.
		editor.getTask(0).getJob(0).updateWCET_DL(2, 10);
		editor.getTask(0).getJob(1).updateWCET_DL(3, 15);
		settings(2, SchedPolicy.EDF, BinPackPolicy.WF);
		res = run();
		// Worst fit places each task on the least loaded core, so the two tasks end up on
		// different cores.
		assertEquals("Core_1: T2:0.333333:0.333333", res.getLine(0));
		assertEquals("Core_2: T1:0.166667:0.2", res.getLine(1));
		assertTrue(res.isSchedulable());
	}

	@Test
	public void staticPrioritiesTestResponseTimesAndWriteTheOrderBack() throws Exception {
		editor.setPriority("T1", 9);
		editor.setPriority("T2", 4); // T2 first: A (2, due 10) waits for C (4)
		settings(1, SchedPolicy.SP, BinPackPolicy.BF);
		RunResult res = run();
		// T2 has the smaller priority number and is listed first; A still ends at 4 + 2 = 6,
		// before its deadline of 10.
		assertEquals("Core_1: T2:0.333333:0.333333, T1:0.166667:0.2", res.getLine(0));
		assertEquals("Task set is schedulable.", res.message());
		Task[] tasks = editor.tasks();
		// The run renumbers the priorities by order: T1 (tasks[0]) is now 2 and T2 is 1.
		assertArrayEquals(new int[] { 2, 1 }, new int[] { tasks[0].getPriority(), tasks[1].getPriority() });

		editor.getTask(1).getJob(0).updateWCET_DL(9, 12); // A now ends at 11, past 10
		res = run();
		// T2 now has 9 every 12, which is 0.75; T1 no longer meets its deadline behind T2 and is
		// left out.
		assertEquals("Core_1: T2:0.75:0.75", res.getLine(0));
		assertEquals("Unallocated: T1:0.166667:0.2", res.getLine(1));
	}
}
