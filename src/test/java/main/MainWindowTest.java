/*
 * Tests the main window through one Manager started once for the class: the tab titles, menu items
 * clicked with their dialogs answered and read, response-time analysis on the demo set, and the
 * Help texts. The configuration test runs this same class as a separate JVM in a temporary folder.
 * There, main saves tool paths through the config panel, prints them as a new DRTStub reads them
 * back, and quits through File > Exit, whose exit code the parent test checks.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

import services.DRTStub;
import services.RunResult;
import taskeditor.EditorTab;

/**
 * The main window's jobs: start, the menu bar's File, Analysis, Check, Settings and Help items.
 */
public class MainWindowTest {
	/**
	 * These are static because the window is started once and every test shares it.
	 */
	private static Manager manager;
	private static EditorTab editor;

	@BeforeClass
	public static void start() {
		manager = GuiSupport.start();
		editor = GuiSupport.find(manager.frame(), EditorTab.class);
	}

	private static void loadXml(final String xml) {
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				try {
					// Parsing fills the editor's model and displayTaskSet then shows it, both on
					// the event thread as a user's load would run.
					editor.loadFromXML(xml);
					editor.displayTaskSet();
				} catch (Exception e) {
					// The checked exception is wrapped so it can leave the Runnable; onEdt
					// rethrows it on the test thread.
					throw new RuntimeException(e);
				}
			}
		});
	}

	private static List<String> clickMenu(String item) {
		// The item text is searched in each menu's popup. The first match is clicked inside
		// answering, so any dialog it opens is answered and its text returned.
		for (final JMenuItem mi : GuiSupport.all(manager.frame().getJMenuBar(), JMenuItem.class))
			for (final JMenuItem sub : GuiSupport.all(((javax.swing.JMenu) mi).getPopupMenu(), JMenuItem.class))
				if (sub.getText().equals(item))
					return GuiSupport.answering(new Runnable() {
						public void run() {
							sub.doClick();
						}
					});
		throw new AssertionError("no menu item " + item);
	}

	@Test
	public void startShowsTheFiveTabsAndEachCanBeChosen() {
		final JTabbedPane tabs = GuiSupport.find(manager.frame(), JTabbedPane.class);
		String[] titles = new String[tabs.getTabCount()];
		for (int i = 0; i < titles.length; i++)
			titles[i] = tabs.getTitleAt(i);
		assertArrayEquals(new String[] { "Task Editor", "Simulator", "Abstraction", "Analysis", "Synthesis" }, titles);
		assertTrue(manager.frame().isShowing());
		assertTrue(manager.notesPanel().isShowing());
		// Selecting from the last tab back to the first makes each selection a change; any
		// exception in a tab's handler surfaces through onEdt.
		for (int i = titles.length - 1; i >= 0; i--) {
			final int index = i;
			GuiSupport.onEdt(new Runnable() {
				public void run() {
					tabs.setSelectedIndex(index);
				}
			});
		}
	}

	@Test
	public void checkSyntaxForAnalysisListsEachFaultOrCallsTheModelSound() {
		GuiSupport.load(manager, GuiSupport.DEMO);
		assertTrue(String.join(" ", clickMenu("Syntax For Analysis")).contains("syntactically sound"));

		// The set has one fault of each kind asserted below: WCET -1, WCET 6 over a deadline of 4,
		// an inter-release of 3 below A's deadline of 5, two A-to-B edges, and two tasks named T1.
		loadXml("<taskSet name='bad'><task name='T1' priority='1'>"
				+ "<jobType x='1' y='1'><name>A</name><WCET>-1</WCET><deadline>5</deadline></jobType>"
				+ "<jobType x='1' y='1'><name>B</name><WCET>6</WCET><deadline>4</deadline></jobType>"
				+ "<dependency><src>A</src><dst>B</dst><interRelease>3</interRelease></dependency>"
				+ "<dependency><src>A</src><dst>B</dst><interRelease>9</interRelease><nails xs='5,6' ys='7'/></dependency>"
				+ "</task><task name='T1' priority='2'/></taskSet>");
		// The errors are first read from the manager directly; clicking the menu afterwards checks
		// that the dialog reports them as well.
		String errors = String.join("\n", manager.analysisSyntaxErrors());
		assertTrue(errors, errors.contains("Negative job execution time"));
		assertTrue(errors, errors.contains("larger than the deadline"));
		assertTrue(errors, errors.contains("smaller than the deadline of the source job"));
		assertTrue(errors, errors.contains("Tasks with redundant name"));
		assertTrue(errors, errors.contains("Duplicate edge"));
		assertTrue(String.join(" ", clickMenu("Syntax For Analysis")).contains("syntax errors"));
	}

	@Test
	public void spResponseTimeGivesEachJobsWorstResponseOrMarksAMiss() {
		GuiSupport.load(manager, GuiSupport.DEMO);
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				editor.showTaskSetTable();
			}
		});
		// Response times are computed for the task selected in the editor's table, so the row must
		// be selected first.
		selectTask(1);
		RunResult[] results = manager.runRespTimeAnalysis();
		assertEquals("['C']", results[0].getLine(0));
		assertEquals("[7]", results[0].getLine(1)); // 4 + the 3 of T1's longest job
		selectTask(0);
		results = manager.runRespTimeAnalysis();
		assertEquals("[2, 3]", results[0].getLine(1)); // the highest priority gets its WCETs

		// with T2 first and C taking 9, A (2, due 10) misses while B (3, due 15) ends at 12
		editor.setPriority("T2", 0);
		editor.getTask(1).getJob(0).updateWCET_DL(9, 12);
		results = manager.runRespTimeAnalysis();
		// -1 marks A's miss, since C's 9 plus A's 2 is 11, past 10; B ends at 9 + 3 = 12, within
		// 15.
		assertEquals("[-1, 12]", results[0].getLine(1));

		// a Python path that names a folder cannot be started, and the result says so
		DRTStub drt = manager.drtlib();
		// The Python path is kept so the finally block can restore it for the other tests that
		// share this Manager.
		String python = drt.getPythPath();
		drt.saveConf(new File("stubs").getAbsolutePath(), drt.getDrtPath(), false);
		try {
			assertFalse(manager.runRespTimeAnalysis()[0].succeeded());
		} finally {
			drt.saveConf(python, drt.getDrtPath(), false);
		}
	}

	private static void selectTask(final int row) {
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				// The task table is told apart from other tables by its first column title.
				for (javax.swing.JTable table : GuiSupport.all(editor, javax.swing.JTable.class))
					if (table.getColumnName(0).equals("Task Name"))
						table.setRowSelectionInterval(row, row);
			}
		});
	}

	@Test
	public void helpAboutNamesTheToolAndTheUserGuideIsThere() throws Exception {
		assertTrue(String.join(" ", clickMenu("About")).contains("modeling, analysis, simulation"));
		// The user guide is checked only by its PDF header, read from the working folder.
		assertTrue(new String(Files.readAllBytes(new File("UserManual.pdf").toPath())).startsWith("%PDF"));
	}

	/**
	 * Settings > Tool Config. and File > Exit run in a program of their own, started in a temporary
	 * working folder, so that the repository's conf.txt is never rewritten.
	 */
	@Test
	public void toolConfigSavedPermanentlyIsReadBackAndExitEndsTheProgram() throws Exception {
		File dir = Files.createTempDirectory("conf").toFile();
		// The child runs this class's main on the same class path with the temporary folder as its
		// working folder, so conf.txt is written there. Error output is merged so any trace
		// appears in the text checked below.
		Process p = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"),
				MainWindowTest.class.getName()).directory(dir).redirectErrorStream(true).start();
		// waitFor returns false if the child is still running after 60 seconds, so the test fails
		// instead of waiting for ever.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String out = new String(p.getInputStream().readAllBytes());
		// Exit code 0 means File > Exit ended the child; reaching the final System.exit(3) would
		// give 3.
		assertEquals(out, 0, p.exitValue());
		assertTrue(out, out.contains("read back: /opt/py3 /opt/drtlib"));
		String conf = new String(Files.readAllBytes(new File(dir, "conf.txt").toPath()));
		// The saved file must start with a comment line and hold the two paths on consecutive
		// lines separated by CRLF.
		assertTrue(conf, conf.startsWith("#") && conf.contains("/opt/py3\r\n/opt/drtlib"));
	}

	/** The other program of the test above: saves the tool paths, reads them back, exits. */
	public static void main(String[] args) {
		start();
		// The panel is built and shown on the event thread and then handed back to this thread.
		final ConfigPanel panel = GuiSupport.onEdt(new java.util.concurrent.Callable<ConfigPanel>() {
			public ConfigPanel call() {
				ConfigPanel p = new ConfigPanel(manager);
				p.setVisible(true);
				return p;
			}
		});
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				List<javax.swing.JTextField> fields = GuiSupport.all(panel, javax.swing.JTextField.class);
				fields.get(0).setText("/opt/py3");
				fields.get(1).setText("/opt/drtlib");
				// Saving permanently comes before OK, which closes the panel.
				GuiSupport.button(panel, "Save permanently").doClick();
				GuiSupport.button(panel, "OK").doClick();
			}
		});
		// A new DRTStub loads the paths from disk, so the printed values show what was written to
		// the file and not only what the running manager holds.
		DRTStub fresh = new DRTStub();
		fresh.loadPaths();
		System.out.println("read back: " + fresh.getPythPath() + " " + fresh.getDrtPath());
		System.out.flush();
		// Exit is clicked under answering, so a confirmation dialog, if one appears, gets its Yes
		// or OK pressed.
		clickMenu("Exit");
		System.exit(3); // not reached when Exit works
	}
}
