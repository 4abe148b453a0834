/*
 * Paints a grey row header that writes one name per row, spaced so each name lines up with a
 * horizontal row line drawn beside it. The constructor stores the row spacing, starting offset and
 * names, and paintComponent fills only the clipped area before placing name i at offset plus i
 * times the spacing.
 */
package simulator.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JComponent;

/**
 * Ruler is put on the left side (row header) that
 * plots the name of each row. 
 *
 */
public class Ruler extends JComponent {
	public static final int INCH = 
			Toolkit.getDefaultToolkit().getScreenResolution();
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public int orientation;
	private int increment;
	private int units;
	// Padding between two lines.
	private int PAD;
	private int offset;
	private String[] names;
	// Font color
	private Color fontColor = Color.BLACK;

	public Ruler(int o, int p, int of, String[] ns) {
		this.orientation = o;

		PAD = p;
		names = ns;
		offset = of;
		setIncrementAndUnits();
	}
	
	public Ruler(int o, int p, int of, String[] ns, Color c) {
		this(o, p, of, ns);
		fontColor = c;
	}

	private void setIncrementAndUnits() {
		// Pixels per centimetre from the screen's dots-per-inch, for example 96 dpi gives
		// (int)(96/2.54) = 37.
		units = (int) (INCH/2.54);
		increment = units;
	}

	public int getIncrement() {
		return increment;
	}

	public void setPreferredHeight(int ph) {
		int pw = getPreferredSize().width;
		setPreferredSize(new Dimension(pw, ph));
	}

	public void setPreferredWidth(int pw) {
		int ph = getPreferredSize().height;
		setPreferredSize(new Dimension(pw, ph));
	}

	 protected void paintComponent(Graphics g) {
		int y;
		Rectangle drawHere = g.getClipBounds();

		// Fill clipping area with grey.
		g.setColor(new Color(230, 230, 230));
		g.fillRect(drawHere.x, drawHere.y, drawHere.width, drawHere.height);

		g.setColor(this.fontColor);
		for (int i=0; i < names.length; i++) {
			// With PAD 40 and offset 120, as SimView supplies, names sit at y 120, 160 and 200,
			// matching its row lines, and the +5 below lowers the text baseline onto each line.
			y = offset + i*PAD;
			g.drawString(names[i], 9, y+5);
		}
		g.setColor(Color.BLACK);
	}

}
