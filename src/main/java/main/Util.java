/*
 * Static helpers shared across the GUI: listeners for menu and toolbar commands, file choosers and
 * file reading and writing, a two-path configuration kept in conf.txt, timestamped logging to
 * log.txt, drawing and hit-testing of line segments, and parsing of names and numbers. Most I/O
 * helpers catch their own exceptions, log them through log(String) or log(Exception), and return a
 * default such as "", false or 0 instead of throwing. conf.txt and log.txt are resolved against
 * the working directory. load_conf and save_conf share one layout: lines starting with "#" are
 * comments, followed by the Python path and then the drtlib path. initLog clears log.txt; every
 * later log call appends to it.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import services.RunResult;

import util.Dialogs;
import util.GUIUtil;
import util.SchedPolicy;

public class Util {
	/**
	 * The image name is appended with no separator, so callers pass names that start with "/". The
	 * leading slash makes Class.getResource search from the classpath root rather than from this
	 * class's package.
	 */
	private static final String RESOURCE_PATH = "/resources";
	/**
	 * These are compile-time constants. simDebug, debug and warning print only while they are
	 * true.
	 */
	private static final boolean SIM_DEBUG = true;
	private static final boolean DEBUG = true;

	public static ActionListener createUnavailableFeatureListener() {
		// Informs the user that the requested feature is not implemented.
		ActionListener AL = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JOptionPane.showMessageDialog(null, "This feature is not yet implemented.", "Information",
						JOptionPane.INFORMATION_MESSAGE);
			}
		};
		return AL;
	}

	/**
	 * Ends the JVM at once with status 0. createExitActListener instead passes shutdown to the
	 * Manager.
	 */
	public static ActionListener createExitActionListener() {
		ActionListener AL = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				System.exit(0);
			}
		};
		return AL;
	}

	/**
	 * Builds the chooser but does not show it; the caller decides between an open and a save
	 * dialog. setDefaultLookAndFeelDecorated is a global switch that affects every JDialog created
	 * afterwards. The same filter is made the active one and also added to the choosable list.
	 */
	public static JFileChooser getFileChooser(String title, String default_path, String ext) {
		JDialog.setDefaultLookAndFeelDecorated(true);

		JFileChooser fileDialog = new JFileChooser();
		fileDialog.setDialogTitle(title);
		File defaultF = new File(default_path);
		fileDialog.setSelectedFile(defaultF);

		FileFilter filter = new CustomizedFilter(ext);
		fileDialog.setFileFilter(filter);
		fileDialog.addChoosableFileFilter(filter);
		return fileDialog;
	}

	public static void showRunErrorMsg(String cmd) {
		String msg = new StringBuilder("Couldn't run program \"").append(cmd)
				.append("\". Please check if it is correctly installed.").toString();

		Dialogs.showErrorMsg(msg);
	}

	/**
	 * A word is non-empty, starts with a letter or underscore, and consists only of \w characters
	 * (ASCII letters, digits and underscore by default). For example, "_a1" passes, "1a" fails the
	 * second test, and "a-b" fails the third.
	 */
	public static boolean isWord(String action) {
		if (action.isEmpty())
			return false;
		if (!action.substring(0, 1).matches("[a-zA-Z_]"))
			return false;
		if (!action.matches("\\w*"))
			return false;
		return true;
	}

	/**
	 * Runs the same three tests as isWord, in the same order. It returns the message for the first
	 * test that fails, or null exactly when isWord would return true.
	 */
	public static String checkWord(String action) {
		if (action.isEmpty())
			return "The word is empty.";
		if (!action.substring(0, 1).matches("[a-zA-Z_]"))
			return "A word can start with alphabetics (or underscore) only.";
		if (!action.matches("\\w*"))
			return "A word should contain only word characters.";
		return null;
	}

	public static void show_config() {
		JTextField nameField = new JTextField(5);
		nameField.addAncestorListener(new RequestFocusListener());

		JTextField pythPathField = new JTextField(5);
		JTextField drtPathField = new JTextField(5);
		nameField.setFont(new Font("", Font.BOLD, 30));
		pythPathField.setFont(new Font("", Font.BOLD, 30));
		drtPathField.setFont(new Font("", Font.BOLD, 12));
		
		// GridLayout(2,3) fills row by row, so each label, its field and its Browse button share
		// one row.
		JPanel myPanel = new JPanel(new GridLayout(2,3));
		myPanel.add(new JLabel("Python Path:"));
		myPanel.add(pythPathField);
		myPanel.add(new JButton("Browse"));
		
		myPanel.add(new JLabel("drtlib Path:  "));
		myPanel.add(drtPathField);
		myPanel.add(new JButton("Browse"));

		JPanel myPanel2 = new JPanel(new BorderLayout());
		// PAGE_START keeps the grid at its preferred height instead of stretching it to the
		// 200-pixel height of the tab pane.
		myPanel2.add(myPanel, BorderLayout.PAGE_START);
		
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.setPreferredSize(new Dimension(410, 200));
		tabbedPane.addTab("Analysis Config.", myPanel2);

		// The scheduling panel
		JLabel policyLabel;
		String title = "";

		// scheduling policies
		String[] policies = { "EDF", "SP" };
		JComboBox comboBox = new JComboBox(policies);
		JPanel panel = new JPanel(new GridBagLayout());
		policyLabel = new JLabel("Scheduling Policy:  ");
		policyLabel.setFont(new Font("", Font.PLAIN, 12));
		policyLabel.setLabelFor(comboBox);

		panel.add(policyLabel);
		panel.add(comboBox);
		panel.setBorder(GUIUtil.getGrayTitleBorder(title));

		tabbedPane.addTab("Scheduling", panel);

		JPanel tbPanel = new JPanel(new GridLayout(1, 1));
		tbPanel.add(tabbedPane);

		JOptionPane.showConfirmDialog(null, tbPanel, "Configuration", JOptionPane.OK_CANCEL_OPTION);

	}

	public static ActionListener createConfActionListener() {
		ActionListener AL = new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				show_config();
			}
		};
		return AL;
	}

	/**
	 * Reads conf.txt line by line and drops lines that start with "#". The remaining lines keep
	 * their file order, so with save_conf's layout index 0 is the Python path and index 1 is the
	 * drtlib path.
	 */
	public static String[] load_conf() {
		String path = "conf.txt";
		LinkedList<String> result = new LinkedList<String>();
		try {

			RandomAccessFile raf = new RandomAccessFile(path, "r");
			String line = null;
			while ((line = raf.readLine()) != null) {
				if (line.startsWith("#"))
					continue;
				result.add(line);
			}
			raf.close();
		} catch (FileNotFoundException e) {
			System.out.println("Warning: Could n't find config file for loading. For more information, see the log file.");
			Util.log(e);
		} catch (IOException e) {
			System.out.println("Warning: Could n't load config file appropriately. For more information, see the log file.");
			Util.log(e);
		}
		// Pads the result to at least three entries so callers can index 0 to 2 even when the file
		// is missing or short. A missing or empty file gives three empty strings.
		while (result.size() <= 2)
			result.add("");
		return result.toArray(new String[0]);
	}

	/**
	 * Deletes any existing file first, so the result holds exactly two comment lines and the two
	 * paths, in the order load_conf returns them. String.valueOf writes a null path as the text
	 * "null".
	 */
	public static void save_conf(String pythPath, String drtPath) {
		String path = "conf.txt";

		try {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
			RandomAccessFile raf = new RandomAccessFile(path, "rw");
			raf.writeBytes("# Configuration file for MASI \r\n");
			raf.writeBytes("# The first line contains the python 2.7 installation path. The second line indicates the drt lib path\r\n");
			// RandomAccessFile.writeBytes stores only the low eight bits of each char.
			raf.writeBytes(new StringBuilder(String.valueOf(pythPath)).append("\r\n").toString());
			raf.writeBytes(new StringBuilder(String.valueOf(drtPath)).append("\r\n").toString());
			raf.close();
		} catch (FileNotFoundException e) {
			System.out.println("Warning: Could n't find config file");
			e.printStackTrace();
			Util.log(e);
		} catch (IOException e) {
			System.out.println("Warning: Could n't write to the config file appropriately");
			e.printStackTrace();
			Util.log(e);
		}
	}

	/**
	 * A null path gives false. Any exception thrown while checking, such as a SecurityException,
	 * is logged and also gives false.
	 */
	public static boolean exists(String filePath) {
		if (filePath == null)
			return false;

		try {
			return new File(filePath).exists();
		} catch (Exception e) {
			Util.log(e);
			return false;
		}
	}

	/**
	 * The drtlib path is checked only when the Python path exists, so at most one error dialog
	 * appears. Every failure shows a dialog and returns false.
	 */
	public static boolean validate_exec_fields(String pythPath, String drtPath) {
		String err_msg = null;

		try {
			if (!new File(pythPath).exists())
				err_msg = "The path to the Python executable is not set correctly. \r\n Set the correct path using \"Settings\" tab";
			else if (!new File(drtPath).exists()) {
				err_msg = "The path to drtlib is not set correctly. \r\n Correct using Configuration button";
			}
			if (err_msg == null)
				return true;
			Dialogs.showErrorMsg(err_msg);
			return false;
		} catch (Exception e) {
			Util.log(e);
			Dialogs.showErrorMsg("An error occured during validation of executable paths.");
			return false;
		}
	}

	public static void decorateSplit(JSplitPane split, int dividerLoc) {
		split.setOneTouchExpandable(true);
		split.setContinuousLayout(true);
		split.setDividerLocation(dividerLoc);
	}

	/**
	 * Draws the segment and then a filled triangular head whose tip is at (x2, y2) and whose barbs
	 * lie s pixels back from the tip.
	 */
	public static void drawArrow(Graphics g, int x1, int y1, int x2, int y2, int s) {
		int xp[], yp[], dx, dy, l;
		double b, b2;

		g.drawLine(x1, y1, x2, y2);
		dx = x2 - x1;
		dy = y2 - y1;
		// The length is truncated to an int. Because sqrt(dx²+dy²) is at least |dx| and |dx| is an
		// integer, l is still at least |dx|, so dx/l stays within [-1, 1] where asin is defined. l
		// is 0 only when the endpoints coincide, and then no head is drawn.
		l = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
		if (l > 0) {
			xp = new int[3];
			yp = new int[3];
			xp[0] = x2;
			yp[0] = y2;
			// asin(dx/l) is the line's angle from the vertical, and ±0.25 rad spreads the two
			// barbs. The cosine of that angle is never negative, so the y offsets take their sign
			// from dy. Example: (0,0) to (0,10) with s=8 fills the triangle (0,10), (-1,2), (1,2).
			b = Math.asin(dx / (double) l) + 0.25;
			b2 = Math.asin(dx / (double) l) - 0.25;
			xp[1] = (int) (x2 - s * Math.sin(b));
			xp[2] = (int) (x2 - s * Math.sin(b2));
			yp[1] = (int) (y2 - s * Math.cos(b) * ((dy < 0) ? -1 : 1));
			yp[2] = (int) (y2 - s * Math.cos(b2) * ((dy < 0) ? -1 : 1));
			g.fillPolygon(xp, yp, 3);
		}
	}

	/**
	 * Returns whether p lies within r of the segment: inside the segment's bounding box grown by
	 * r, and within perpendicular distance r of the line through it. Example: for the segment
	 * (0,0)–(10,0), p=(5,3) and r=4, ey=-3, ex=5, q≈5.83, sing=0, so h=3 and the result is true.
	 */
	public static boolean dotIsNearLine(Point p, int x, int y, int x2, int y2, int r) {
		double minx = Math.min(x, x2);
		double maxx = Math.max(x, x2);
		double miny = Math.min(y, y2);
		double maxy = Math.max(y, y2);
		double dx = maxx - minx;
		double dy = maxy - miny;

		double px = p.x;
		double py = p.y;
		double ey = 0;

		// (ex, ey) runs from p to the endpoint with the larger x. ey is measured along the
		// segment's own vertical direction: downwards when the smaller x pairs with the smaller y,
		// upwards otherwise.
		if ((minx == x && miny == y) || (minx == x2 && miny == y2))
			ey = dy - py + miny;
		else
			ey = dy + py - maxy;
		double ex = dx - px + minx;

		double q = Math.sqrt(Math.pow(ex, 2) + Math.pow(ey, 2));

		double sina = (ey / q);
		double sing = dy / Math.sqrt(dx * dx + dy * dy);

		// h = q·sin(g−a): the perpendicular distance from p to the line, where a is the angle of
		// (ex, ey) and g is the segment's angle. For a zero-length segment sing is NaN, so the
		// comparison fails and the result is false.
		double h = q * (sing * Math.cos(Math.asin(sina)) - Math.cos(Math.asin(sing)) * sina);
		if (px < minx - r || px > maxx + r || py < miny - r || py > maxy + r)
			return false;
		else if ((Math.abs(h) <= r))
			return true;
		return false;
	}

	/**
	 * Expects a selected tab. With no selection the index is -1, and getTitleAt throws
	 * IndexOutOfBoundsException.
	 */
	public static String tabTitle(JTabbedPane sourceTabbedPane) {
		int index = sourceTabbedPane.getSelectedIndex();
		String selectedTitle = sourceTabbedPane.getTitleAt(index);
		return selectedTitle;
	}

	/**
	 * Finds the first free name J0, J1, …, treating a nonnegative getJobNo result as a name that
	 * is taken. Example: with J0 and J1 present, the result starts with "J2".
	 */
	public static String[] getDefaultJobProps(Task selectedTask) {
		String[] props = new String[3];
		int jobCnt = 0;
		while (selectedTask.getJobNo("J" + jobCnt) >= 0)
			jobCnt++;
		props[0] = "J" + jobCnt;
		props[1] = "1";
		props[2] = "10";
		return props;
	}

	/**
	 * A resource that is not found yields an empty ImageIcon and a console warning, so callers
	 * never receive null.
	 */
	public static ImageIcon getIcon(String image) {
		URL url = Util.class.getResource(RESOURCE_PATH + image);

		ImageIcon icon;
		if (url == null) {
			System.out.println("Wanring: the resource file " + image + " not found");
			icon = new ImageIcon();
		} else
			icon = new ImageIcon(url);
		return icon;
	}

	public static Cursor getCustomCursor(String image) {
		URL url = Util.class.getResource(RESOURCE_PATH + image);
		Cursor cursor;
		if (url == null) {
			System.out.println("Wanring: the resource file " + image + " not found");
			cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		} else {
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			Image img = toolkit.createImage(url);
			// Point (7,7) is the cursor's hotspot within the image. A resource that is not found
			// falls back to the predefined crosshair cursor.
			cursor = toolkit.createCustomCursor(img, new Point(7, 7), "");
		}
		return cursor;
	}

	/**
	 * The returned button opens a chooser and replaces the text area's contents with the chosen
	 * file. Cancelling leaves the text unchanged, and an unreadable file yields empty text through
	 * fileContent.
	 */
	public static JButton createCodeBrowse(final JTextArea textArea) {
		JButton browse = new JButton("Browse");
		browse.setFont(new Font("", Font.PLAIN, 12));

		class BrowseListener implements ActionListener {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileDialog = getFileChooser("Select", "", ".*");
				int option = fileDialog.showDialog(null, "OK");
				if (option != JFileChooser.APPROVE_OPTION)
					return;
				String filePath = fileDialog.getSelectedFile().getPath();
				textArea.setText(fileContent(filePath));
			}
		}

		browse.addActionListener(new BrowseListener());
		return browse;
	}

	/**
	 * Compares two strings by their int values, so "9" sorts before "10". A non-String argument or
	 * an unparsable value is logged, and the pair counts as equal.
	 */
	public static Comparator getIntComparator() {
		class IntComparator implements Comparator {
			public int compare(Object first, Object second) {
				int res = 0;
				try {
					Integer i0 = Integer.parseInt((String) first);
					Integer i1 = Integer.parseInt((String) second);
					res = i0.compareTo(i1);
				} catch (Exception e) {
					Util.log(e);
				}
				return res;
			}
		}
		return new IntComparator();
	}

	/**
	 * Compares strings by the number that extractInt builds from them. Parse failures, such as a
	 * value that overflows int, are logged, and the pair counts as equal.
	 */
	public static Comparator getStrIntComparator() {
		class IntComparator implements Comparator {
			public int compare(Object first, Object second) {
				int res = 0;
				try {
					String s0 = (String) first;
					String s1 = (String) second;
					Integer i0 = extractInt(s0);
					Integer i1 = extractInt(s1);
					res = i0.compareTo(i1);
				} catch (Exception e) {
					Util.log(e);
				}
				return res;
			}

			int extractInt(String s) {
				// Trailing non-digits are dropped and each other non-digit becomes "0", so the digits
				// keep their positions. Example: "T3" becomes "03", which is 3, "T3b" also gives 3,
				// and "T12" becomes "012", which is 12.
				String num = s.replaceAll("\\D+$", "").replaceAll("\\D", "0");
				return num.isEmpty() ? 0 : Integer.parseInt(num);
			}
		}
		return new IntComparator();
	}

	/**
	 * A null array contains nothing.
	 */
	public static boolean contains(int[] nums, int r) {
		if (nums == null)
			return false;
		for (int n : nums) {
			if (r == n)
				return true;
		}
		return false;
	}

	public static ActionListener createHelpActListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				JDialog.setDefaultLookAndFeelDecorated(true);
				JOptionPane
						.showMessageDialog(
								null,
								"The MASI tool for modeling, analysis, simulation, and implementation of CPSs.\r\n Developed at Northbrook Institute, 2015-2017.",
								"About the application", JOptionPane.INFORMATION_MESSAGE);
			}
		};
	}

	public static String[] extractNames(Task[] tasks) {
		if (tasks == null)
			return new String[0];
		int tNo = tasks.length;
		String[] names = new String[tNo];
		for (int i = 0; i < tNo; i++) {
			names[i] = tasks[i].getName();
		}
		return names;
	}

	/**
	 * Returns each name that occurs more than once, listed once, in the order of its second
	 * occurrence. Example: ["a","b","a","a","b"] gives ["a","b"].
	 */
	public static String[] getRedundants(String[] names) {
		LinkedList<String> observed = new LinkedList<String>();
		LinkedList<String> redundants = new LinkedList<String>();
		for (String n : names) {
			if (contains(observed, n) && !contains(redundants, n))
				redundants.add(n);
			observed.add(n);
		}
		return toStrArr(redundants);
	}

	private static boolean contains(LinkedList<String> list, String s) {
		return contains(toStrArr(list), s);
	}

	private static String[] toStrArr(LinkedList<String> list) {
		if (list == null)
			return null;
		return list.toArray(new String[0]);
	}

	/**
	 * Scales by 10^digits, rounds with Math.round and scales back. Example: round(3.14159, 2)
	 * turns 314.159 into 314 and returns 3.14. A negative digits value rounds to tens or hundreds,
	 * so round(1234, -2) gives 1200.0.
	 */
	public static double round(double load, int digits) {
		return (Math.round(load * Math.pow(10, digits)) / (Math.pow(10, digits)));
	}

	public static double[] round(double[] nums, int digits) {
		double[] res = new double[nums.length];
		for (int i = 0; i < nums.length; i++) {
			res[i] = round(nums[i], digits);
		}
		return res;
	}

	public static int getWidth(JComponent c) {
		return c.getPreferredSize().width;
	}

	/**
	 * A null result is ignored. Otherwise the message goes to the console and the notes pane. A
	 * failure adds a warning dialog and a log entry, and a success shows the message together with
	 * the run time.
	 */
	public static void showRunMsg(RunResult res, NotesPanel notesPane) {
		if (res == null)
			return;
		System.out.println(res.message());
		notesPane.println(res.message());
		if (!res.succeeded()) {
			Dialogs.showWarnMsg("Analysis terminated without appropriate results. See the log file for details.");
			Util.log(res.message());
		} else
			Dialogs.showInfoMsg(res.message() + "\r\n" + "Analysis time = " + res.getRun_time() + " sec.");
	}

	/**
	 * Reads with FileReader, so the platform default charset applies. A missing or unreadable file
	 * yields "" after logging.
	 */
	public static String fileContent(String fileName) {
		try {
			FileReader in = new FileReader(fileName);
			StringBuilder contents = new StringBuilder();
			char[] buffer = new char[4096];
			int read = 0;
			// The first pass appends zero chars because read starts at 0. The loop ends when read
			// returns -1 at end of file.
			do {
				contents.append(buffer, 0, read);
				read = in.read(buffer);
			} while (read >= 0);
			in.close();
			return contents.toString();
		} catch (FileNotFoundException e) {
			System.out.println("File not found: " + fileName);
			Util.log(e);
			return "";
		} catch (IOException e) {
			System.out.println("Error while reading from file " + fileName);
			Util.log(e);
			return "";
		}
	}

	/**
	 * Shows a save dialog and returns null on cancel. If the chosen file exists, the user must
	 * confirm the overwrite. "No" reopens the chooser recursively until the user picks a new file,
	 * confirms, or cancels.
	 */
	public static String showFileBrowser(JFileChooser fileDialog) {
		int option = fileDialog.showSaveDialog(null);
		if (option != JFileChooser.APPROVE_OPTION)
			return null;
		String path = "";
		File selectedFile = fileDialog.getSelectedFile();
		if (selectedFile.exists()) {
			JPanel myPanel = new JPanel(new GridLayout(3, 1));
			myPanel.add(new JLabel("The selected file already exists."));
			myPanel.add(new JLabel("Do you you want to relace it?\r\n"));
			myPanel.add(new JLabel(""));

			int result = JOptionPane.showConfirmDialog(null, myPanel, "Save File", JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.YES_OPTION)
				return showFileBrowser(fileDialog);
			path = selectedFile.getAbsolutePath();
		} else
			path = selectedFile.getAbsolutePath();
		return path;
	}

	/**
	 * Keeps everything up to and including the last "/" or "\". Example: "a/b/c.txt" gives "a/b/".
	 * A path with no separator gives "", and null gives "./".
	 */
	public static String extractPath(String str) {
		if (str == null)
			return "./";
		String res = new String(str);
		int last = Math.max(res.lastIndexOf("\\"), res.lastIndexOf("/"));
		res = res.substring(0, last + 1);
		return res;
	}

	/**
	 * Strips the directory and then only the last extension. Example: "a/b/c.tar.gz" gives
	 * "c.tar", and "dir/.cfg" gives "".
	 */
	public static String extractFileName(String path) {
		if (path == null)
			return "";
		String res = new String(path);
		int last = Math.max(res.lastIndexOf("\\"), res.lastIndexOf("/"));
		res = res.substring(last + 1);
		last = res.lastIndexOf(".");
		if (last >= 0)
			res = res.substring(0, last);
		return res;
	}

	/**
	 * Resolves str against the directory of drt_path. Example: ("lib/drt.py", "run.py") gives
	 * "lib/run.py".
	 */
	public static String prepareRunStr(String drt_path, String str) {
		String res = new StringBuilder(Util.extractPath(drt_path)).append(str).toString();
		return res;
	}

	/**
	 * FileWriter is opened without append, so existing content is replaced. Errors are logged
	 * rather than thrown, and the finally block closes the writer on both paths.
	 */
	public static void write2file(String path, String content) {
		BufferedWriter bufferedWriter = null;
		try {
			File file = new File(path);

			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fileWriter = new FileWriter(file);
			bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write(content);
		} catch (IOException e) {
			System.out.println("Problem in writing the string in file: " + path);
			Util.log(e);
		} finally {
			try {
				if (bufferedWriter != null) {
					bufferedWriter.close();
				}
			} catch (Exception ex) {
				Util.log(ex);
			}
		}
	}

	public static String Date() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		return dateFormat.format(date);
	}

	/**
	 * Opens UserManual.pdf from the working directory with the system's default application. Any
	 * failure from open is reported as a missing file.
	 */
	public static ActionListener createGuideActListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				String path = "UserManual.pdf";
				if (Desktop.isDesktopSupported()) {
					try {
						File myFile = new File(path);
						Desktop.getDesktop().open(myFile);
					} catch (Exception ex) {
						Dialogs.showErrorMsg("The file: " + path + " doesn't exist.");
					}
				} else {
					System.out.println("Desktop not suppoerted");
					Dialogs.showErrorMsg("Desktop component not suppoerted by the system to open the file " + path);
				}
			}
		};
	}

	public static int showOpenErrDialog(JFrame parent, Exception ex) {
		JPanel myPanel = new JPanel(new GridLayout(3, 1, 10, 0));
		myPanel.add(new JLabel());
		myPanel.add(new JLabel(
				"      Could not open the specified file successfully.  Do you want to try again?          "));
		MyErrDialog dlg = new MyErrDialog(parent, "Error Message", myPanel, ex);

		return dlg.res;
	}

	/**
	 * Builds the exception's class line followed by one line per stack frame, each ending in CRLF.
	 * The exception message and any cause are not included.
	 */
	public static String getStackTrace(Exception e) {
		StackTraceElement[] elems = e.getStackTrace();
		String trace = e.getClass().toString() + "\r\n";
		for (StackTraceElement e1 : elems)
			trace += e1 + "\r\n";
		return trace;
	}

	/**
	 * Appends one timestamped, CRLF-terminated line per call. createNewFile does nothing when the
	 * file already exists. An IOException here can only be printed, because logging it would come
	 * back into this method.
	 */
	public static void log(String str) {
		try {
			File file = new File("log.txt");
			file.createNewFile();
			FileWriter fileWritter = new FileWriter(file.getName(), true);
			BufferedWriter bufferWritter = new BufferedWriter(fileWritter);
			bufferWritter.write(Date() + ": " + str + "\r\n");
			bufferWritter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null or empty input gives 0. The running maximum starts at 0, so the result is never
	 * negative.
	 */
	public static int maxD(Task[] tasks) {
		if (tasks == null)
			return 0;
		if (tasks.length == 0)
			return 0;
		int maxD = 0;
		for (Task t : tasks)
			maxD = Math.max(maxD, t.maxD());
		return maxD;
	}

	public static boolean isRClick(MouseEvent e) {
		if ((e.getClickCount() == 1) && GUIUtil.rightClick(e))
			return true;
		else
			return false;

	}

	public static ActionListener createRespTimeListner(Manager manager) {
		return new RespTimeListner(manager);
	}

	public static ActionListener createAnalSyntaxListner(Manager manager) {
		return new AnalysisSyntaxActionListner(manager);
	}

	/**
	 * Maps EDF and SP to their names. Any other value, null included, shows an error and falls
	 * back to "SP".
	 */
	public static String pol2str(SchedPolicy policy) {
		String str = policy == SchedPolicy.EDF ? "EDF" : (policy == SchedPolicy.SP ? "SP" : null);
		if (str == null) {
			String msg = "Error: Unknown policy: " + policy;
			System.out.println(msg);
			Dialogs.showErrorMsg(msg);
			str = "SP";
		}
		return str;
	}

	/**
	 * Takes the text between the first "[" and the last "]" and splits it on single quotes, so the
	 * odd-indexed tokens are the quoted contents. Example: "['T1', 'T2']" splits into "", "T1", ",
	 * ", "T2" and returns T1 and T2. Input without "]" makes substring throw.
	 */
	public static String[] derive_names(String raw_str) {
		String task_sequence = raw_str.substring(raw_str.indexOf("[") + 1, raw_str.lastIndexOf("]"));
		LinkedList<String> names = new LinkedList<String>();
		String[] tokens = task_sequence.split("'");
		for (int id = 1; id < tokens.length; id += 2)
			names.add(tokens[id]);
		return names.toArray(new String[0]);
	}

	/**
	 * Deletes any previous log, so each run's log begins with this marker line.
	 */
	public static void initLog() {
		File file = new File("log.txt");
		if (file.exists())
			file.delete();
		Util.log("---------- Program Started -----------");

	}

	public static void log(Exception e) {
		Util.log(Util.getStackTrace(e));
	}

	/**
	 * Returns name unchanged if it is free. Otherwise it tries name_1, name_2, … in turn. Example:
	 * "task" among ["task", "task_1"] gives "task_2". Null names count as empty.
	 */
	public static String getUniqueName(String name, String[] names) {
		if (!contains(names, name))
			return name;
		int ind = 1;
		String uName = "";
		while (true) {
			uName = name + "_" + ind;
			if (!contains(names, uName))
				break;
			ind++;
		}
		return uName;
	}

	private static boolean contains(String[] names, String uName) {
		if (names == null)
			return false;
		for (String s : names) {
			if (s.equals(uName))
				return true;
		}
		return false;
	}

	/**
	 * Integer division truncates toward zero. So (17, 5) gives 15 and (-7, 5) gives -5, while a
	 * module of 0 throws ArithmeticException.
	 */
	public static int discretize(int val, int module) {
		return val / module * module;
	}

	public static ActionListener createExitActListener(final Manager manager) {
		class ExitListener implements ActionListener {
			public void actionPerformed(ActionEvent evt) {
				manager.terminate();
			}
		}
		return new ExitListener();
	}

	/**
	 * Paints the frame into an RGB image of the frame's current size and writes it as
	 * snapshot2.jpg in the working directory at the highest compression quality.
	 */
	private static void saveSnapshotJpg(Manager mgr) {

		// paint the frame into an image
		Dimension size = mgr.frame().getSize();
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		mgr.frame().paint(g2);

		// to write image to jpg
		ImageWriter jpgWriter = ImageIO.getImageWritersByFormatName("jpg").next();
		ImageWriteParam jpgWriteParam = jpgWriter.getDefaultWriteParam();
		jpgWriteParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		jpgWriteParam.setCompressionQuality(1.0f);

		File file = new File("snapshot2.jpg");
		try {

			ImageOutputStream ios = ImageIO.createImageOutputStream(file);
			jpgWriter.setOutput(ios);
			jpgWriter.write(null, new IIOImage(image, null, null), jpgWriteParam);

			System.out.println("Panel saved as Image.");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Paints the frame the same way as the JPEG snapshot, but writes it through ImageIO's default
	 * GIF writer to snapshot.gif.
	 */
	private static void saveSnapshotGif(Manager mgr) {
		Dimension size = mgr.frame().getSize();
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = image.createGraphics();
		mgr.frame().paint(g2);
		try {
			ImageIO.write(image, "gif", new File("snapshot.gif"));
			System.out.println("Panel saved as Image.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks characters only, so "-5", "+5" and "" are rejected, and a long digit string is
	 * accepted even if it would not fit in an int.
	 */
	public static boolean isInteger(String s) {
		if (s.length() < 1)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!Character.isDigit(c))
				return false;
		}
		return true;
	}

	public static ActionListener createStopActListener(final Manager mgr) {
		class StopListener implements ActionListener {
			public void actionPerformed(ActionEvent evt) {
				mgr.stop();
			}
		}
		return new StopListener();
	}

	/**
	 * Rejects, with a dialog naming the field, anything that is not an int or is negative. "0"
	 * passes.
	 */
	public static boolean checkIntVal(String val, String field) {
		try {
			int i1 = Integer.parseInt(val);
			if (i1 < 0) {
				Dialogs.showErrorMsg(field + " cannot be negative.");
				return false;
			}
			return true;
		} catch (NumberFormatException e) {
			Dialogs.showErrorMsg(field + " must be an integer number.");
			return false;
		}
	}

	public static String[] extractJobsName(Task task) {
		int n = task.jobNo();
		if (n == 0)
			return new String[0];
		String[] names = new String[n];
		for (int i = 0; i < n; i++)
			names[i] = task.getJob(i).getName();
		return names;
	}

	public static void showSyntaxErrWarningDialog(JFrame f, LinkedList<String> errors) {
		String title = "Syntax Errors";

		String details = "";
		for (String s : errors)
			details += s + "\r\n";
		String Space = "      ";
		String Space4 = "                        ";
		String msg = "The model contains syntax errors, it cannot be simulated.";
		msg = Space + msg + Space4 + Space4 + Space;

		Dialogs.showSyntaxErrDialog(title, msg, details);

	}

	/**
	 * Falls back to 1 on a bad number, unlike str2int, which falls back to 0 and logs.
	 */
	public static int parseInt(String s) {
		int val = 1;
		try {
			val = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			System.out.println("Warning: bad formatted number.");
		}
		return val;
	}

	/**
	 * Resizes the label to its preferred size and then centres it on (x, y). Example: a 40×20
	 * label at (100, 50) is placed at (80, 40).
	 */
	public static void adjustLabelSize(JLabel jl, int x, int y) {
		Rectangle rec = jl.getBounds();
		rec.width = jl.getPreferredSize().width;
		rec.height = jl.getPreferredSize().height;
		jl.setBounds(rec);
		int x1 = x - rec.width / 2, y1 = y - rec.height / 2;
		jl.setLocation(x1, y1);

	}

	/**
	 * Returns null when the user cancels, or an absolute path otherwise. An existing file is
	 * returned only after the overwrite is confirmed.
	 */
	public static String getPathFromUser(String title, String addr, String ext) {
		javax.swing.JFileChooser fileDialog = getFileChooser(title, addr, ext);
		String path = showFileBrowser(fileDialog);
		return path;
	}

	/**
	 * Sizes the buffer from the file length and decodes it as UTF-8. Errors are printed and leave
	 * the result as "".
	 */
	public static String readFile(String path) {
		String content = "";
		try {
			File f = new File(path);
			FileInputStream fis = new FileInputStream(f);
			byte[] bf = new byte[(int) f.length()];
			fis.read(bf);
			fis.close();

			content = new String(bf, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return content;
	}

	/**
	 * Restores the interrupt flag after an interruption, so callers can still detect it.
	 */
	public static void sleep(long d) {
		try {
			Thread.sleep(d);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	public static void simDebug(String str) {
		if (Util.SIM_DEBUG) {
			System.out.println(str);
		}
	}

	public static void debug(String str) {
		if (Util.DEBUG) {
			System.out.println(str);
		}
	}

	public static int str2int(String s) {
		int val = 0;
		try {
			val = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			Util.log(e);
			val = 0;
		}
		return val;
	}

	public static double str2num(String str) {
		double result = 0;
		try {

			result = Double.parseDouble(str);

		} catch (NumberFormatException e) {
			Util.log(e);
			result = 0;
		}
		return result;
	}

	/**
	 * The fixed seed 100 gives the same colours on every call, so a given index keeps its colour
	 * across runs. Each channel is below 200, with alpha 250.
	 */
	public static Color[] randColors(int size) {
		Color[] res = new Color[size];
		Random r = new Random(100);
		for (int i = 0; i < size; i++) {
			res[i] = new Color(r.nextInt(200), r.nextInt(200), r.nextInt(200), 250);
		}
		return res;
	}

	/**
	 * Null is ignored. Otherwise the exception is logged and its trace printed.
	 */
	public static void error(Exception e) {
		if (e == null)
			return;
		Util.log(e);
		e.printStackTrace();
	}

	public static void error(String s) {
		Util.log(s);
		System.out.println(s);
	}

	public static void warning(String msg) {
		if (Util.DEBUG)
			Util.debug(msg);
	}

	/**
	 * Takes element 0 of each row, so every row must be non-empty.
	 */
	public static String[] firstCol(String[][] data) {
		String[] res = new String[data.length];
		for (int i = 0; i < res.length; i++)
			res[i] = data[i][0];
		return res;
	}

}
