/*
 * Exercises the task editor of a shared application that is started once; before each test a fresh
 * task set is made and the drawing state is reset on the event thread. Helpers dispatch synthetic
 * mouse and key events on the event thread and find buttons by their text. They right-click task
 * table rows and pick popup items, and they undo through undoDispatcher, so each test acts as a
 * user would. Tests cover drawing jobs and edges, moving and deleting, saving and opening, the
 * task table menu, and the random task set generator.
 */
package taskeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import main.Edge;
import main.GuiSupport;
import main.JobType;
import main.Manager;
import main.Task;
import main.Util;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import enums.ActionType;
import services.RunResult;

/**
 * The Task Editor's jobs: the graph canvas and its tools, Open and Save, New task set and Undo,
 * the task table's menu, and the random task set.
 */
public class EditorTabTest {
	private static Manager manager;
	private static EditorTab editor;
	private static DrawingPane pane;

	@BeforeClass
	public static void start() {
		manager = GuiSupport.start();
		editor = GuiSupport.find(manager.frame(), EditorTab.class);
		pane = GuiSupport.find(editor, DrawingPane.class);
	}

	@Before
	public void newTaskSet() {
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				editor.newPressed();
				pane.setDrawingState(DrawStatus.NONE);
			}
		});
	}

	private static void mouse(final Component target, final int id, final int button, final int x, final int y) {
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				// Button 1 gets the left-button mask and any other button the right one, so only
				// left and right clicks are modelled; each event has a click count of 1 and no
				// popup trigger.
				int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
				target.dispatchEvent(new MouseEvent(target, id, System.currentTimeMillis(), mask, x, y, 1, false, button));
			}
		});
	}

	/**
	 * Only a press and a release at one point are sent; no MOUSE_CLICKED follows.
	 */
	private static void press(Component target, int x, int y) {
		mouse(target, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, x, y);
		mouse(target, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, x, y);
	}

	private static void tool(String tip) {
		GuiSupport.button(editor, tip).doClick();
	}

	private static Task task() {
		return editor.getSelectedTask();
	}

	private static List<Edge> edges() {
		// The edges are copied out of the iterator so tests can count and index them.
		List<Edge> list = new ArrayList<Edge>();
		for (ListIterator<Edge> it = task().edgeIterator(); it.hasNext();)
			list.add(it.next());
		return list;
	}

	/** Draws J0 and J1 with the vertex tool and joins them with an edge bent at (200, 40). */
	private static void drawTwoJobsAndABentEdge() {
		tool("Create new vertex (i.e. new job type)");
		press(pane, 100, 100);
		press(pane, 300, 100);
		tool("Create new edge");
		// (20, 20) is relative to the icon, so each click lands inside the job's icon rather than
		// on the canvas.
		press(task().getJob(0).getIcon(), 20, 20);
		press(pane, 200, 40);
		press(task().getJob(1).getIcon(), 20, 20);
	}

	@Test
	public void canvasToolsAddJobsAndEdgesEscapeCancelsAndUndoTakesThemBack() {
		drawTwoJobsAndABentEdge();
		tool("Create new vertex (i.e. new job type)");
		press(pane, 200, 250);
		tool("Create new edge");
		press(task().getJob(2).getIcon(), 20, 20); // a loop needs a bend point
		press(pane, 260, 300);
		press(task().getJob(2).getIcon(), 20, 20);
		press(task().getJob(0).getIcon(), 20, 20); // begun, then dropped by choosing a tool
		tool("Create new vertex (i.e. new job type)");
		tool("Create new edge");
		press(task().getJob(1).getIcon(), 20, 20); // begun anew, then cancelled
		// The pending edge still has J1 as its source at this point, so Escape below has something
		// to cancel.
		assertSame(task().getJob(1), pane.getNewEdgeSrcJob());
		AbstractButton snap = GuiSupport.button(editor, "Snap to grid");
		snap.doClick();
		// With snap on, this bend point at (427, 204) is stored as (420, 200), as the assertion
		// below shows.
		press(pane, 427, 204);
		// the grid's rows reach down a canvas that is taller than wide
		BufferedImage grid = GuiSupport.onEdt(() -> {
			Dimension size = pane.getSize();
			BufferedImage image = new BufferedImage(100, 300, BufferedImage.TYPE_INT_RGB);
			pane.setSize(100, 300);
			pane.paint(image.getGraphics());
			pane.setSize(size);
			return image;
		});
		assertEquals(Color.LIGHT_GRAY.getRGB(), grid.getRGB(55, 250));
		// Snap is turned off again because the editor is shared and a new task set does not reset
		// it.
		snap.doClick();
		assertEquals(new Point(420, 200), pane.newEdgeNails().get(0));
		editor.escapePressed();
		assertNull(pane.getNewEdgeSrcJob());

		// J2 keeps the clicked x of 200 and the default WCET 1 and deadline 10; the dropped and
		// cancelled edges added no job or edge.
		assertEquals(3, task().jobNo());
		assertEquals("J2", task().getJob(2).getName());
		assertEquals(200, task().getJob(2).x);
		assertEquals(1, task().getJob(2).WCET);
		assertEquals(10, task().getJob(2).deadline);
		List<Edge> edges = edges();
		assertEquals(2, edges.size());
		assertEquals("(J0,J1)", edges.get(0).toString());
		assertEquals(new Point(200, 40), edges.get(0).nails()[0].position());
		assertEquals("(J2,J2)", edges.get(1).toString());
		// Worked count: 3 jobs give 3 × 2 = 6 components, plus 2 edge labels, for 8.
		assertEquals(3 * 2 + 2, pane.getComponentCount()); // icon and label of each job, label of each edge

		// Undo goes back in creation order: first the J2 loop, then J2 itself, then the J0 to J1
		// edge.
		undo();
		undo();
		assertEquals(2, task().jobNo());
		assertEquals(1, edges().size());
		undo();
		assertEquals(0, edges().size());
	}

	@Test
	public void pointerMovesABendPointAndDeleteRemovesTheSelectionBothUndoable() {
		drawTwoJobsAndABentEdge();
		GuiSupport.all(GuiSupport.find(editor, DrawToolBar.class), JButton.class).get(2).doClick(); // pointer
		Edge edge = edges().get(0);
		// the edge's label sits on its first bend point until moved away
		edge.getLabel().setLocation(0, 300);
		mouse(pane, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 201, 41);
		mouse(pane, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 231, 81);
		mouse(pane, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, 251, 91);
		mouse(pane, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, 251, 91);
		// The press at (201, 41) is one pixel off the nail at (200, 40), and the drag to (251, 91)
		// ends at (250, 90), so the nail moves by the drag's offset of 50, 50 rather than jumping
		// to the pointer.
		assertEquals(new Point(250, 90), edge.nails()[0].position());
		undo();
		assertEquals(new Point(200, 40), edges().get(0).nails()[0].position());

		press(pane, 150, 70); // on the edge's first leg
		deleteKey();
		assertEquals(0, edges().size());
		press(task().getJob(0).getIcon(), 20, 20);
		deleteKey();
		assertEquals(1, task().jobNo());
		deleteKey(); // nothing is selected now
		assertEquals(1, task().jobNo());
		// The undos restore in reverse: J0 comes back first, then the deleted edge.
		undo();
		assertEquals(2, task().jobNo());
		undo();
		assertEquals(1, edges().size());
	}

	/** Presses Delete on the main window, whose key dispatcher hands it to the editor. */
	private static void deleteKey() {
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				JFrame frame = manager.frame();
				frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
			}
		});
	}

	private static void undo() {
		GuiSupport.onEdt(editor::undoDispatcher);
	}

	@Test
	public void saveAndOpenKeepActionsBendPointsJobCodeAndDeclarations() throws Exception {
		GuiSupport.load(manager, GuiSupport.DEMO);
		Task t1 = editor.getTask(0);
		// Job code, local declarations and a bend point are set before saving, so reopening shows
		// that each one is kept.
		t1.getJob(0).setCode("null; -- A's code");
		t1.setLocalVars("X : Integer := 0;");
		t1.edgeIterator().next().addNail(200, 60);
		File dir = Files.createTempDirectory("set").toFile();
		String path = new File(dir, "copy.xml").getPath();
		editor.save(path);
		// Each job's code is written to its own file beside the XML, named after the task and the
		// job: T1's job A gives T1.A.adb.
		assertTrue(new File(dir, "T1.A.adb").exists());

		GuiSupport.load(manager, path);
		Task loaded = editor.getTask(0);
		assertEquals("null; -- A's code", loaded.getJob(0).getCode());
		assertEquals("X : Integer := 0;", loaded.localVars());
		assertEquals("A", loaded.getStartJob().getName());
		// In the demo, T1's first edge is a blocking send of "go" and T2's first edge is a
		// receive.
		Edge send = loaded.edgeIterator().next();
		assertEquals(ActionType.Send, send.actionType());
		assertEquals("go", send.action());
		assertTrue(send.blockingSend());
		assertEquals(new Point(200, 60), send.nails()[0].position());
		assertEquals(ActionType.Receive, editor.getTask(1).edgeIterator().next().actionType());
		assertEquals(path, editor.getTaskSetPath());

		// a folder that is not there: the task set and its job code are reported unsaved
		final String lost = new File(dir, "gone/copy.xml").getPath();
		String seen = String.join(" ", GuiSupport.answering(() -> editor.save(lost)));
		assertTrue(seen, seen.contains("job code could not be saved"));
		// Both failures are reported, the one for job code and the one for the task set naming the
		// lost path.
		assertTrue(seen, seen.contains("task set could not be saved to " + lost));

		try {
			// A missing file makes the load throw a RuntimeException caused by
			// FileNotFoundException, and the editor keeps the path of the last good load.
			GuiSupport.load(manager, new File(dir, "missing.xml").getPath());
			throw new AssertionError("a missing file must not load");
		} catch (RuntimeException expected) {
			assertTrue(expected.getCause() instanceof FileNotFoundException);
			assertEquals(path, editor.getTaskSetPath());
		}
	}

	private static JTable taskSetTable() {
		// Among the editor's tables, the task set table is the one whose first column is "Task
		// Name"; the test fails if there is none.
		for (JTable table : GuiSupport.all(editor, JTable.class))
			if (table.getColumnName(0).equals("Task Name"))
				return table;
		throw new AssertionError("no task set table");
	}

	/** Right-clicks the task row and picks the menu item, as the task table's users do. */
	private static void taskMenu(final int row, final String item) {
		final JTable table = taskSetTable();
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(row, row);
			}
		});
		// The right-click lands 5 pixels inside the top left corner of the row's first cell.
		Point p = table.getCellRect(row, 0, true).getLocation();
		mouse(table, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, p.x + 5, p.y + 5);
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				// Every window is searched for a showing popup holding the item; after the click
				// the menu is hidden so it does not stay open for the next call, and an absent
				// item fails the test.
				for (Window w : Window.getWindows())
					for (JPopupMenu menu : GuiSupport.all(w, JPopupMenu.class))
						if (menu.isShowing())
							for (JMenuItem mi : GuiSupport.all(menu, JMenuItem.class))
								if (mi.getText().equals(item)) {
									mi.doClick();
									menu.setVisible(false);
									return;
								}
				throw new AssertionError("no menu item " + item);
			}
		});
	}

	private static String names() {
		return String.join(",", Util.extractNames(editor.tasks()));
	}

	@Test
	public void taskTableNewCopyPasteRenameReprioritizeDeleteAndUndo() {
		List<String> seen = GuiSupport.answering(new Runnable() {
			public void run() {
				GuiSupport.button(editor, "New Task").doClick();
			}
		}, "Task_1", "Pump");
		// "Task_1" is refused as already existing, and the second answer "Pump" is the one added.
		assertTrue(String.join(" ", seen).contains("already exists"));
		assertEquals("Task_1,Pump", names());

		taskMenu(0, "Copy");
		taskMenu(1, "Paste");
		taskMenu(1, "Paste");
		// Each paste appends a copy of Task_1, and the second copy gets a further suffix to keep
		// names unique: Task_1_Copy, then Task_1_Copy_1.
		assertEquals("Task_1,Pump,Task_1_Copy,Task_1_Copy_1", names());

		final JTable table = taskSetTable();
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				table.setRowSelectionInterval(1, 1);
				// Writing to the model's cells renames row 1 to Valve and sets its priority to 7.
				table.getModel().setValueAt("Valve", 1, 0);
				table.getModel().setValueAt("7", 1, 1);
			}
		});
		assertEquals("Task_1,Valve,Task_1_Copy,Task_1_Copy_1", names());
		assertEquals(7, editor.getTask(1).getPriority());
		// after the table is refilled, priorities still sort as numbers: 10 comes after 7
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				table.getModel().setValueAt("10", 0, 1);
				table.getRowSorter().toggleSortOrder(1);
			}
		});
		// A text sort would put "10" before "7", so finding "10" in the last row shows a numeric
		// order.
		assertEquals("10", table.getValueAt(table.getRowCount() - 1, 1));
		undo();
		// undo restores the edited row's task, not the one chosen in "Select Task"
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				GuiSupport.find(editor, JComboBox.class).setSelectedIndex(0);
				table.getModel().setValueAt("9", 1, 1);
			}
		});
		undo();
		assertEquals(7, editor.getTask(1).getPriority());

		taskMenu(2, "Delete");
		// The delete of row 2 removes Task_1_Copy, and undo puts it back at the end, not at its
		// old place.
		assertEquals("Task_1,Valve,Task_1_Copy_1", names());
		undo();
		assertEquals("Task_1,Valve,Task_1_Copy_1,Task_1_Copy", names());
		undo();
		// These two undos take back the priority 7 and the rename to Valve; the three after them
		// take back both pastes and the new task Pump.
		undo();
		assertEquals("Pump", editor.getTask(1).getName());
		undo();
		undo();
		undo();
		assertEquals("Task_1", names());
	}

	@Test
	public void randomTaskSetLoadsAGeneratedSetWithinThePresetRanges() throws Exception {
		RunResult res = manager.createRandomTaskSet("S", "N", "0.5", "8", "");
		// The first output line of the generator is what loadFromXML receives, and the count of 8
		// gives 8 tasks.
		assertTrue(res.message(), res.succeeded());
		editor.loadFromXML(res.getLine(0));
		Task[] tasks = editor.tasks();
		assertEquals(8, tasks.length);
		for (Task t : tasks) {
			// Each task must hold 3 to 5 jobs and start with job 0. Each job must have a WCET of 1
			// or 2, no more than its deadline, and a deadline of at most 100. Each job needs at
			// least one branch whose interRel is between 50 and 100 and not below the job's
			// deadline.
			assertTrue(t.jobNo() >= 3 && t.jobNo() <= 5);
			assertSame(t.getJob(0), t.getStartJob());
			for (int i = 0; i < t.jobNo(); i++) {
				JobType j = t.getJob(i);
				assertTrue(j.WCET >= 1 && j.WCET <= 2 && j.WCET <= j.deadline && j.deadline <= 100);
				assertFalse(j.getBranchOrders().isEmpty());
				for (Edge e : j.getBranchOrders())
					assertTrue(e.interRel() >= 50 && e.interRel() <= 100 && j.deadline <= e.interRel());
			}
		}
		assertTrue(manager.analysisSyntaxErrors().isEmpty());
		// Two calls with the same arguments must give different output.
		assertFalse(res.getLine(0).equals(manager.createRandomTaskSet("S", "N", "0.5", "8", "").getLine(0)));

		// periodic tasks are sent as single-job custom ones, counted to the utilization bound
		editor.loadFromXML(manager.createRandomTaskSet("C", "U", "0.5", "8", "1,1,1,1,10,20,1,3,5,10").getLine(0));
		double total = 0;
		for (Task t : editor.tasks()) {
			assertEquals(1, t.jobNo());
			Edge loop = t.edgeIterator().next();
			// Each task adds its WCET over its loop's interRel: WCET 2 with a loop of 20 adds 0.1,
			// and the sum must lie above 0.3 and at most 0.5.
			total += (double) t.getJob(0).WCET / loop.interRel();
		}
		assertTrue(total > 0.3 && total <= 0.5);

		// a utilization that is no number is refused and the settings stay as they were
		final RandTSGenerator generator = (RandTSGenerator) GuiSupport.field(editor, "randGen");
		final Config config = (Config) GuiSupport.field(generator, "config");
		final ConfigPanel panel = GuiSupport.onEdt(() -> new ConfigPanel(config, generator, editor));
		List<String> seen = GuiSupport.answering(new Runnable() {
			public void run() {
				((JTextField) GuiSupport.field(panel, "UtilizationText")).setText("half");
				GuiSupport.button(panel, "OK").doClick();
			}
		});
		assertTrue(String.join(" ", seen), String.join(" ", seen).contains("Number format error"));
		// The generator still holds the same Config object, so the refused input replaced nothing.
		assertSame(config, GuiSupport.field(generator, "config"));
	}
}
