/*
 * Static helpers for a Swing editor: border and label factories, scroll pane and spinner builders,
 * table alignment, mouse-button tests, cursor constants, a modal code-entry dialog and
 * look-and-feel switching. The painting helpers draw on a Graphics supplied by the caller.
 * drawSampleEdge draws a polyline of nail points with rounded corners and a final arrow. dotPane
 * and gridPane paint a background pattern and then restore the Graphics color they started with.
 * No state is kept between calls apart from the four predefined cursor constants.
 */
package util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.QuadCurve2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

import main.Util;

/********** Utility class *************************************
 ***************************************************************/

public class GUIUtil {
	
	
	
	/********** GUI decoration methods **********/

	public static  Border getGrayTitleBorder(String title) {
		Border border = getTitleBorder(title, Color.gray);
		return border;
	}

	
	public static  Border getBlackTitleBorder(String title) {
		Border border = getTitleBorder(title, Color.black);
		return border;
	}


	/**
	 * Etched outline whose title is drawn in the given color; the color argument affects only the
	 * title text, not the line.
	 */
	public static Border getTitleBorder(String title, Color color) {
		TitledBorder border = BorderFactory.createTitledBorder(new EtchedBorder(), title);
		border.setTitleColor(color);
		return border;
		
	}
	
	
	/**
	 * The same margin in pixels on all four sides; a margin of 0 gives a border that takes no
	 * space.
	 */
	public static Border getEmptyBorder(int margin) {
		Border border = BorderFactory.createEmptyBorder(margin, margin, margin, margin);
		return border;
		
	}
	
	
	public static Border getRoundedBorder(String title, Color color) {
	     // One-pixel black line; the true flag gives it rounded corners.
	     LineBorder roundedLineBorder = new LineBorder( Color.black , 1 , true);
	     TitledBorder roundedBorder = new TitledBorder( roundedLineBorder, title);
	     return roundedBorder;
	}

	
	/**
	 * Wraps the component and makes both scroll bars move 14 pixels per unit step, so arrow clicks
	 * and wheel steps scroll a usable distance.
	 */
	public static JScrollPane customScroll(Component parent) {
		JScrollPane scroll = new JScrollPane(parent);
		scroll.getVerticalScrollBar().setUnitIncrement(14);
		scroll.getHorizontalScrollBar().setUnitIncrement(14);
		scroll.setAutoscrolls(true);
		return scroll;
	}

	

	/**
	 * Pairs the enabled flag with a black foreground, mirroring disable below, which uses gray, so
	 * the state and the text color change together.
	 */
	public static void enable(JComponent text) {
		text.setEnabled(true);
		text.setForeground(Color.BLACK);
	}

	public static void disable(JComponent text) {
		text.setEnabled(false);
		text.setForeground(Color.GRAY);
	}
	
	
	public static JLabel createTitle(String name) {
		JLabel title = new JLabel(name, SwingConstants.CENTER);
		title.setForeground(Color.white);
		title.setBackground(new Color(0, 0, 150));
		// Without setOpaque(true) a JLabel does not paint its background, so the dark blue behind
		// the white text would not show.
		title.setOpaque(true);
		return title;
	}
	
	
	
	/**
	 * Integer spinner stepping by 1; SpinnerNumberModel requires min <= init <= max and throws
	 * IllegalArgumentException otherwise, for example init 0 with min 1.
	 */
	public static JSpinner createSpinner(int init, int min, int max) {
		int step = 1;
		SpinnerNumberModel model = new SpinnerNumberModel(init, min, max, step);	
		return new JSpinner(model);
	}
	
	/**
	 * Sets both the current size and the preferred size, so the size applies now and is also what
	 * layout managers ask for on the next layout.
	 */
	public static void setSize(JComponent c, int w, int h) {
		c.setSize(w, h);
		c.setPreferredSize(new Dimension(w, h));
	}
	
	
	/**
	 * Applies the background to com and recursively to every descendant that is a JComponent;
	 * plain AWT children are skipped together with their subtrees.
	 */
	public static void color(JComponent com, Color col) {
		com.setBackground(col);
		for (Component child : com.getComponents())
			if(child instanceof JComponent)
				color((JComponent)child, col);
	}
	
	public static void alignHeader(JTable table) {

		  JTableHeader jtableHeader = table.getTableHeader();
		  // The cast assumes the header's default renderer is a DefaultTableCellRenderer; any
		  // other renderer type throws ClassCastException.
		  DefaultTableCellRenderer rend = (DefaultTableCellRenderer) table.getTableHeader().getDefaultRenderer();
		  rend.setHorizontalAlignment(SwingConstants.CENTER);
		  jtableHeader.setDefaultRenderer(rend);

	}
	
	public static void alignCells(JTable table, int cols) {
		// A single centering renderer is shared by columns 0 to cols-1; cols must not exceed the
		// number of columns in the column model.
		DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
		centerRenderer.setHorizontalAlignment(JLabel.CENTER);
		for (int i = 0; i < cols; i++)
			table.getColumnModel().getColumn(i).setCellRenderer(centerRenderer);

	}
	
	
	/**
	 * Draws a polyline through nails. Each inner nail becomes a quadratic curve that uses the nail
	 * as its control point, and the last segment ends in an arrow. With fewer than two nails only
	 * the color is set and nothing is drawn.
	 */
	public static void drawSampleEdge(Graphics g, Point[] nails, boolean selected) {


		if (selected) g.setColor(Color.blue);
		else g.setColor(Color.black);
		
		
		// z is how far, in pixels, a segment end is pulled back from an inner nail to leave room
		// for the curve; s is passed on to Util.drawArrow.
		int z = 15;
		int s = 13;
		QuadCurve2D.Double quad = new QuadCurve2D.Double();

		// ox2 and oy2 carry the shortened end of the previous segment into the next iteration,
		// where that point becomes the start of the curve.
		int ox2 = 0;
		int oy2 = 0;
		Point n = null;
		Point n2 = null;
		
		for (int i = 0; i < nails.length - 1; i++) {
			n = nails[i];
			n2 = nails[i+1];
			int x1 = (int) n.getX(); int y1 = (int) n.getY();
			int x2 = (int) n2.getX(); int y2 = (int) n2.getY();

			//draw a line between the 2 sample nail
			int dx = x2 - x1;
			int dy = y2 - y1;
			int l = (int) Math.sqrt(Math.pow(dx,2) + Math.pow(dy,2));

			// When selected, every nail except the last gets a green square outlined in black,
			// drawn at the unshifted start point before x1 moves.
			if (selected) {
				g.setColor(Color.green);
				g.fillRect(x1 - 3, y1 - 3, 6, 6);
				g.setColor(Color.black);
				g.drawRect(x1 - 3, y1 - 3, 6, 6);
				g.setColor(Color.blue);
			}
			
			// A segment longer than 30 px is pulled back by z along its direction; a shorter one
			// is pulled back to its midpoint. Example: for (100,0) to (100,100), l = 100, so y1
			// becomes 15 and the curve runs from the previous end (85,0) through control point
			// (100,0) to (100,15). A zero-length segment takes the midpoint branch, so l is never
			// used as a divisor in that case.
			if (i > 0){ 
				x1 += (l > 30) ? z*dx/l : dx >> 1;
				y1 += (l > 30) ? z*dy/l : dy >> 1;
				quad.setCurve(new Point(ox2, oy2),
						new Point((int) n.getX(), (int) n.getY()),
						new Point(x1, y1));
				((Graphics2D) g).draw(quad);
			}
			
			// The far end is shortened only when another segment follows, so the final segment
			// keeps its real end point for the arrow.
			if (i < nails.length - 2) {
				x2 -= (l > 30) ? z*dx/l : dx >> 1;
				y2 -= (l > 30) ? z*dy/l : dy >> 1;
			}
			ox2 = x2; 
			oy2 = y2;
			if (i < nails.length - 2)
				g.drawLine(x1, y1, x2, y2);
			else Util.drawArrow(g, x1, y1, x2, y2, s);
				
		}
		
		
	}
	
	/**
	 * Draws one-pixel gray dots every dx by dy pixels across the pane, then restores the original
	 * color.
	 */
	public static void dotPane(Graphics g2d, JPanel pane, int dx, int dy) {
		
		//remember the default color of the g2d object
		Color def_col = g2d.getColor();
		g2d.setColor(Color.gray);
		
		
		//remember the width and the Height of the inner pane region
		Dimension size = pane.getSize();
		Insets insets = pane.getInsets();
		int w = size.width - insets.left - insets.right;
		int h = size.height - insets.top - insets.bottom;
		
		
		int width = pane.getWidth();
		int height = pane.getHeight();
		for (int i = 0; i <= width / dx; i++)
			for (int j = 0; j <= height / dy; j++) {
				// Positions wrap modulo the inner size (the size minus the insets). For example, a
				// width of 105 with 5-px side insets gives w = 95, so i = 10 with dx = 10 draws at
				// x = 5 instead of 100.
				int x = Math.abs(i*dx) % w;
				int y = Math.abs(j*dy) % h;
				g2d.drawLine(x, y, x, y);
			}
		
		g2d.setColor(def_col);
	}
	
	
	public static void gridPane(Graphics g2d, JPanel pane) {
		
		//remember the default color of the g2d object
		Color def_col = g2d.getColor();
		int darkC = 200;
		Color darker = new Color(darkC, darkC, darkC);
		g2d.setColor(Color.LIGHT_GRAY);
		
		
		//remember the width and the Height of the inner pane region
		Dimension size = pane.getSize();
		Insets insets = pane.getInsets();
		int w = size.width - insets.left - insets.right;
		int h = size.height - insets.top - insets.bottom;
		
		
		int width = pane.getWidth();
		int height = pane.getHeight();
		
		// Vertical light-gray lines every 10 px span the full height, with x wrapped modulo the
		// inner width as in dotPane; the horizontal lines below follow the same rule.
		for (int i = 0; i <= width / 10; i++) {
			int x = Math.abs(i*10) % w;
			int y1 = 0;
			int y2 = height;
			g2d.drawLine(x, y1, x, y2);
		}
		
		for (int i = 0; i <= height / 10; i++) {
			int x1 = 0;
			int x2 = width;
			int y = Math.abs(i*10) % h;
			g2d.drawLine(x1, y, x2, y);
		}

		g2d.setColor(def_col);
	}
	

	
	public static void color(JLabel l, Color c) {
		if (l != null) l.setForeground(c);
	}
	
	
	public static boolean rightClick(MouseEvent e) {
		
		if(SwingUtilities.isRightMouseButton(e))
			return true;
		return false;
	}

	
	public static boolean leftClick(MouseEvent e) {
		
		if(SwingUtilities.isLeftMouseButton(e)) 
			return true;
		return false;
	}
	
	public static boolean doubleClick(MouseEvent e) {
		
		// True only for the left button with a click count of exactly 2; a third quick click
		// reports 3 and is rejected.
		if(leftClick(e) && e.getClickCount() == 2) 
			return true;
		return false;
	}	
	
	public static JTextField formattedField(String v) {
		JTextField tf = new JTextField(5);
		tf.setFont(new Font("", Font.BOLD, 12));
		tf.setText(v);
		return tf;
	}
	
	final public static Cursor MOVE_CURSOR = Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
	final public static Cursor HAND_CURSOR = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	final public static Cursor DFLT_CURSOR = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	final public static Cursor CROSS_CURSOR = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	

	/**
	 * Shows a 14x45 text area holding currentContent, plus a browse button from
	 * Util.createCodeBrowse, inside an OK/Cancel panel. It returns the edited text only when the
	 * result equals JOptionPane.OK_OPTION; on any other result currentContent comes back
	 * unchanged.
	 */
	public static String getCodeFromUser(String currentContent, String title, String msg) {

		JTextArea textArea = new JTextArea(currentContent, 14, 45);
		textArea.setFont(textArea.getFont().deriveFont(14f));
		textArea.setWrapStyleWord(true);
		JScrollPane areaScroll = new JScrollPane(textArea);

		JLabel label = new JLabel(msg);
		JButton browse = Util.createCodeBrowse(textArea);

		JPanel header = new JPanel(new BorderLayout());
		header.add(label, BorderLayout.BEFORE_LINE_BEGINS);
		header.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
		header.add(browse, BorderLayout.AFTER_LINE_ENDS);

		JPanel myPanel = new JPanel(new BorderLayout(10, 10));
		myPanel.add(header, BorderLayout.BEFORE_FIRST_LINE);
		myPanel.add(areaScroll, BorderLayout.CENTER);

		int result = Dialogs.showOkCancelPanel(myPanel, title);
		if (result == JOptionPane.OK_OPTION)
			return textArea.getText();
		return currentContent;

	}
	
	

	
	/**
	 * Any exception is reported on standard output rather than thrown to the caller.
	 */
	public static void useSystemLookAndFeel() {
		try {
			String laf = UIManager.getSystemLookAndFeelClassName();
			UIManager.setLookAndFeel(laf);
		} catch (Exception ex) {
			String msg = "Problem occured when setting system look and feel.";
			System.out.println(msg);
		}
	}

	
	public static void setLookAndFeel(String name) {

		String msg = 
		new StringBuilder("This Look&Feel (i.e., ")
		.append(name).append(") either is not supported\n")
		.append("by your system or its use is forbidden.").toString();
		
		
		try {
			// Matches the display name exactly (case-sensitive) and installs the first match.
			// Finding no match and an exception during installation both show the same warning
			// through Util.warning.
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if (name.equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					return ;
				}
			}

			Util.warning(msg);

		} catch (Exception ex) {
			Util.warning(msg);
		}
	}

	

}
