/*
 * Drives the synthesis tab of a shared application that is started once, reloading the demo task
 * set before each test. The generate helper clears the code pane and presses synthesis on the
 * event thread. It then waits until text appears and the pane is no longer busy, and returns that
 * text. Tests check the structure of the Ada code and its undo history, the syntax check through
 * the notes panel, compiling into a temporary folder, the context, globals and main procedure
 * editors, and the switch to C. A last test shows that an Executor run whose error stream outgrows
 * the pipe still finishes.
 */
package synthesis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JTextPane;

import main.GuiSupport;
import main.Manager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import services.Executor;
import services.RunResult;

import synthesis.view.CodePane;
import taskeditor.EditorTab;

/**
 * The Synthesis tab: Ada and C code for the task set, Ada syntax check and compile with gnatmake,
 * and the code editors.
 */
public class SynthesisTabTest {
	private static Manager manager;
	private static SynthesisTab tab;
	private static CodePane code;

	@BeforeClass
	public static void start() {
		manager = GuiSupport.start();
		tab = GuiSupport.find(manager.frame(), SynthesisTab.class);
		code = GuiSupport.find(tab, CodePane.class);
	}

	@Before
	public void loadDemo() {
		GuiSupport.load(manager, GuiSupport.DEMO);
	}

	private static String generate() {
		GuiSupport.onEdt(new Runnable() {
			public void run() {
				// Clearing the pane first lets the wait tell new output from the code of an
				// earlier call; otherwise the length check would pass at once.
				code.display("");
				tab.synthesisPressed();
			}
		});
		assertTrue(GuiSupport.eventually(() -> code.getText().length() > 0 && !code.isBusy()));
		return code.getText();
	}

	private static String notes() {
		return GuiSupport.find(manager.notesPanel(), JTextPane.class).getText();
	}

	private static void edit(final Runnable editor, String text) {
		GuiSupport.answering(editor, text);
	}

	@Test
	public void adaCodeGeneratesPassesTheSyntaxCheckAndCompiles() throws Exception {
		String ada = generate();
		assertTrue(ada, ada.contains("procedure demo is") && ada.contains("task body T2") && ada.contains("accept go;"));
		GuiSupport.onEdt(code::undo); // the loaded code starts the undo history
		assertEquals(ada, code.getText());
		// Only the notes appended after this length are searched, so a "No errors" left by an
		// earlier check cannot pass the test.
		final int before = notes().length();
		tab.checkPressed();
		assertTrue(GuiSupport.eventually(() -> notes().substring(before).contains("No errors")));

		compiles("demo");

		// a new task set holds one task without jobs
		GuiSupport.onEdt(GuiSupport.find(manager.frame(), EditorTab.class)::newPressed);
		// A new task set is named TaskSet_1 with a task Task_1, and its code compiles under that
		// name.
		assertTrue(generate().contains("task body Task_1"));
		compiles("TaskSet_1");
	}

	private static void compiles(String name) throws IOException {
		File dir = Files.createTempDirectory("ada").toFile();
		String path = new File(dir, name + ".adb").getPath();
		// The .adb path is given in answer to compilePressed. Success means the source exists and
		// an executable with the procedure's name sits beside it.
		GuiSupport.answering(tab::compilePressed, path);
		assertTrue(new File(path).exists());
		assertTrue(new File(dir, name).canExecute());
	}

	@Test
	public void contextGlobalsAndMainProcedureEditorsPlaceTheirTextInTheCode() {
		edit(tab::cntxClausPressed, "with Ada.Calendar;");
		edit(tab::globDeclPressed, "Alarm_Count : Integer := 0;");
		edit(tab::mainProcPressed, "Alarm_Count := 1;");
		assertEquals("with Ada.Calendar;", manager.getTaskSet().contextClause());
		assertEquals("Alarm_Count : Integer := 0;", manager.getTaskSet().globalVars());
		String ada = generate();
		int procedure = ada.indexOf("procedure demo is");
		// The context clause must come before the procedure header, the globals between the header
		// and the first task, and the main statements after the last begin.
		assertTrue(ada, ada.indexOf("with Ada.Calendar;") < procedure);
		int globals = ada.indexOf("Alarm_Count : Integer := 0;");
		assertTrue(ada, procedure < globals && globals < ada.indexOf("task T1"));
		assertTrue(ada, ada.lastIndexOf("begin") < ada.indexOf("Alarm_Count := 1;"));
	}

	@Test
	public void cCodeComesAfterChoosingCAndChecksAreOffForIt() {
		edit(tab::confPressed, "C");
		try {
			String c = generate();
			assertTrue(c, c.contains("#include"));
			// each case breaks after its branches, and the setup that main calls is defined
			assertEquals(c, c.split("case ").length, c.split("\n {24}break;").length);
			assertTrue(c, c.contains("static void prvSetupHardware( void )\n{"));
			assertFalse(GuiSupport.button(tab, "Syntax Check").isEnabled());
			assertFalse(GuiSupport.button(tab, "Compile").isEnabled());
		} finally {
			// Ada is restored in finally because the tab is shared, so later tests still get Ada
			// code even when an assertion above fails.
			edit(tab::confPressed, "Ada");
		}
		assertTrue(GuiSupport.button(tab, "Compile").isEnabled());
	}

	@Test(timeout = 60000)
	public void aCompilerTraceLongerThanThePipeDoesNotBlockTheRun() {
		// The shell writes 200000 bytes to the error stream, then "done" to output, and exits with
		// 1. The timeout fails the test if the run blocks, and lines holds only the output line.
		RunResult res = new Executor().run(new String[] { "sh", "-c", "head -c 200000 /dev/zero >&2; echo done; exit 1" });
		assertEquals("[done]", res.lines().toString());
		assertEquals(1, res.exitValue());
	}
}
