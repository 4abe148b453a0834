package main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import taskeditor.EditorTab;
import util.Dialogs;

/**
 * Starts the program's Manager the way main.Main does and drives its windows for the tests:
 * components are found by type or text, and modal dialogs are answered from a helper thread.
 */
public class GuiSupport {
	public static final String DEMO = "src/test/resources/demo.xml";
	private static final List<String> ANSWER_BUTTONS = Arrays.asList("OK", "Ok", "Save", "Open", "Yes");

	public static Manager start() {
		return onEdt(new Callable<Manager>() {
			public Manager call() {
				Manager manager = new Manager();
				Dialogs.setAncestor(manager.frame());
				manager.show();
				return manager;
			}
		});
	}

	/** Opens the task set file in the Task Editor, as its Open button does once a file is chosen. */
	public static EditorTab load(final Manager manager, final String path) {
		final EditorTab editor = find(manager.frame(), EditorTab.class);
		onEdt(new Callable<String>() {
			public String call() throws Exception {
				editor.loadTaskSet(path, manager);
				return path;
			}
		});
		return editor;
	}

	public static <T> T onEdt(final Callable<T> work) {
		final List<T> result = new ArrayList<T>();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					try {
						result.add(work.call());
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return result.get(0);
	}

	public static void onEdt(final Runnable work) {
		onEdt(new Callable<Object>() {
			public Object call() {
				work.run();
				return "";
			}
		});
	}

	/**
	 * Runs the work on the event thread; every modal dialog it opens gets the next input (typed
	 * into its first text field, or chosen in the combo box that holds it when it has no text
	 * field) and its
	 * OK, Save, Open or Yes button pressed. Returns the texts the dialogs showed.
	 */
	public static List<String> answering(Runnable work, String... inputs) {
		final LinkedList<String> answers = new LinkedList<String>(Arrays.asList(inputs));
		final List<String> seen = new ArrayList<String>();
		final Set<Window> handled = new HashSet<Window>();
		final boolean[] done = { false };
		Thread answerer = new Thread(new Runnable() {
			public void run() {
				while (!done[0]) {
					for (Window w : Window.getWindows())
						if (w instanceof Dialog && w.isShowing() && handled.add(w))
							answer(w, answers, seen);
					sleep(50);
				}
			}
		});
		answerer.start();
		try {
			onEdt(work);
		} finally {
			done[0] = true;
		}
		return seen;
	}

	private static void answer(final Window dialog, final LinkedList<String> answers, final List<String> seen) {
		sleep(200);
		onEdt(new Runnable() {
			public void run() {
				for (JLabel l : all(dialog, JLabel.class))
					seen.add(String.valueOf(l.getText()));
				for (JOptionPane p : all(dialog, JOptionPane.class))
					seen.add(String.valueOf(p.getMessage()));
				List<JTextComponent> fields = all(dialog, JTextComponent.class);
				List<JComboBox> combos = all(dialog, JComboBox.class);
				if (!answers.isEmpty() && !fields.isEmpty())
					fields.get(0).setText(answers.removeFirst());
				else if (!answers.isEmpty() && !combos.isEmpty()) {
					String choice = answers.removeFirst();
					for (JComboBox combo : combos)
						for (int i = 0; i < combo.getItemCount(); i++)
							if (String.valueOf(combo.getItemAt(i)).equals(choice))
								combo.setSelectedIndex(i);
				}
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (String text : ANSWER_BUTTONS)
					for (AbstractButton b : all(dialog, AbstractButton.class))
						if (text.equals(String.valueOf(b.getText()).trim())) {
							b.doClick();
							return;
						}
				dialog.dispose();
			}
		});
	}

	public static <T> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(all(c, type));
		return found;
	}

	public static <T> T find(Component root, Class<T> type) {
		return all(root, type).get(0);
	}

	public static AbstractButton button(Component root, String textOrTip) {
		for (AbstractButton b : all(root, AbstractButton.class))
			if (textOrTip.equals(b.getText()) || textOrTip.equals(b.getToolTipText()))
				return b;
		throw new AssertionError("no button " + textOrTip);
	}

	/** Reads a private field, for state the program only shows by painting it. */
	public static Object field(Object owner, String name) {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Waits up to ten seconds for the condition. */
	public static boolean eventually(Callable<Boolean> condition) {
		for (int i = 0; i < 200; i++) {
			try {
				if (condition.call())
					return true;
			} catch (Exception e) {
				// not yet
			}
			sleep(50);
		}
		return false;
	}
}
