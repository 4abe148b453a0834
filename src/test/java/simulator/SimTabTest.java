/*
 * Drives the simulator tab of one application that is started once and shared by all tests,
 * reloading the demo task set before each test and pausing afterwards. The trace helper reads the
 * viewer's exTrace vector by reflection. It turns each entry of one type into "text@start+dur", so
 * a schedule can be compared as a string. Tests run, pause, stop and step under EDF and SP, and
 * run to the first deadline miss, checking the trace after each step.
 */
package simulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import main.GuiSupport;
import main.Manager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import simulator.engine.Execution;
import taskeditor.EditorTab;

/**
 * The Simulator's Run, Pause, Stop, Step and Run to first deadline miss, under EDF and SP, on the
 * task set the Task Editor holds.
 */
public class SimTabTest {
	private static Manager manager;
	private static EditorTab editor;
	private static SimTab sim;

	@BeforeClass
	public static void start() {
		manager = GuiSupport.start();
		editor = GuiSupport.find(manager.frame(), EditorTab.class);
		sim = GuiSupport.find(manager.frame(), SimTab.class);
		// Speed is set once here, and policy sets it again after each change of setting.
		sim.speedChanged(20);
	}

	@Before
	public void loadDemoAndChooseTheTab() {
		GuiSupport.load(manager, GuiSupport.DEMO);
		GuiSupport.onEdt(sim::selected);
	}

	@After
	public void pause() {
		// The pause and the 100 ms wait keep a still running simulation from adding to the trace
		// while the next test reloads the demo.
		sim.pause();
		GuiSupport.sleep(100);
	}

	@SuppressWarnings("unchecked")
	private static List<String> trace(EXEC_TYPE type) {
		Vector<Execution> all = (Vector<Execution>) GuiSupport.field(GuiSupport.field(sim, "viewer"), "exTrace");
		List<String> shown = new ArrayList<String>();
		// The loop works on a copy of the vector, so entries the running simulation appends
		// meanwhile cannot disturb the iteration.
		for (Execution e : new ArrayList<Execution>(all))
			if (e.type == type)
				shown.add(e.text + "@" + e.start + "+" + e.dur);
		return shown;
	}

	private static void policy(String policy) {
		GuiSupport.answering(new Runnable() {
			public void run() {
				sim.getUserSetting();
			}
		}, policy);
		sim.speedChanged(20);
		sim.selected();
	}

	private static void stepUntil(int executions) {
		// Stepping ends after at most 50 steps, so a schedule that never reaches the count fails
		// the assertion instead of looping forever.
		for (int i = 0; i < 50 && trace(EXEC_TYPE.Execution).size() < executions; i++)
			sim.step();
	}

	@Test
	public void runPauseAndStopUnderEdfThenStepUnderSpWithPrioritiesSwapped() {
		sim.run();
		// run goes on by itself, so the test waits for two executions to appear before pausing.
		assertTrue(GuiSupport.eventually(() -> trace(EXEC_TYPE.Execution).size() >= 2));
		sim.pause();
		assertEquals("[A@0+2, C@2+4]", trace(EXEC_TYPE.Execution).subList(0, 2).toString());
		// Counting arrivals, waiting 300 ms and counting again shows that pause halts the
		// simulation itself, not just its display.
		int paused = trace(EXEC_TYPE.Arrival).size();
		GuiSupport.sleep(300);
		assertEquals(paused, trace(EXEC_TYPE.Arrival).size());
		sim.stop();
		assertEquals(0, trace(EXEC_TYPE.Arrival).size());

		// With T2 at priority 0 the SP schedule runs C first, at 0 for 4, and then A at 4 for 2,
		// the reverse of the EDF order above.
		editor.setPriority("T2", 0);
		policy("SP");
		stepUntil(2);
		assertEquals("[C@0+4, A@4+2]", trace(EXEC_TYPE.Execution).toString());
		// EDF is restored because the simulator is shared and later tests expect the EDF schedule.
		policy("EDF");
	}

	@Test
	public void runToFirstDeadlineMissStopsThereAndAFaultySetDoesNotRun() {
		editor.getTask(1).getJob(0).updateWCET_DL(11, 12); // C ends at 13, past its deadline 12
		sim.selected();
		sim.Run2DLmiss();
		assertTrue(GuiSupport.eventually(() -> trace(EXEC_TYPE.DLMiss).size() == 1));
		GuiSupport.sleep(300);
		// Worked case: A runs 0 to 2 and C starts at 2 needing 11, but the run halts at C's
		// deadline 12 after 10 units, hence C@2+10 and a miss at C@12.
		assertTrue(trace(EXEC_TYPE.DLMiss).get(0).startsWith("C@12+"));
		assertEquals("[A@0+2, C@2+10]", trace(EXEC_TYPE.Execution).toString());
		// The manager's stopped flag, read by reflection, shows that Run2DLmiss halted on its own
		// at the miss.
		assertEquals(true, GuiSupport.field(GuiSupport.field(sim, "mgr"), "stopped"));

		sim.stop();
		editor.getTask(1).getJob(0).updateWCET_DL(4, 13); // due after the next release at 12
		sim.selected();
		List<String> seen = GuiSupport.answering(new Runnable() {
			public void run() {
				sim.run();
			}
		});
		// The set with deadline 13 is refused with a message containing "cannot be simulated", and
		// the empty trace shows nothing arrived.
		assertTrue(String.join(" ", seen).contains("cannot be simulated"));
		GuiSupport.sleep(300);
		assertEquals(0, trace(EXEC_TYPE.Arrival).size());
	}
}
