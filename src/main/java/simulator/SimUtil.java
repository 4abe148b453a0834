/*
 * Static drawing helpers for the simulation chart: centred text, text on a white background,
 * rotated text, and measurement of name widths. drawExecutions walks an execution trace and turns
 * each entry into a shape chosen by its type. The row comes from taskNum and the x position from
 * start time times a scale. Arrival labels at the same task and time are placed side by side using
 * offset.
 */
package simulator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import main.Util;

import simulator.engine.Execution;

public class SimUtil {
	
	/**
	 * Centres the string on (x, y). Vertically it uses the metrics of "0": sy = y - (ascent +
	 * descent) / 2 + ascent, so ascent 10 and descent 4 give a baseline at y + 3. Horizontally it
	 * starts half the string width left of x.
	 */
	public static void drawString(Graphics2D g2, String s, float x, float y) {	
		Font font = g2.getFont();
		FontRenderContext frc = g2.getFontRenderContext();
		LineMetrics lm = font.getLineMetrics("0", frc);
	    float sh = lm.getAscent() + lm.getDescent();
	    
	    float sy = y + (-sh / 2) + lm.getAscent();
	    float sw = (float)(font.getStringBounds(s, frc).getWidth());
	    float sx = x - sw / 2;
	    g2.drawString(s, sx, sy);
	}
	
	/**
	 * Unlike drawString, x is the left edge here, not the centre. A white rectangle sized to the
	 * string's bounds in the normal font is filled behind the text, and the colour and font are
	 * restored afterwards.
	 */
	public static void drawStringAligned(Graphics2D g2, String str, float x, float y, boolean bold) {	
		Font font = g2.getFont();
		FontRenderContext frc = g2.getFontRenderContext();
		LineMetrics lm = font.getLineMetrics("0", frc);
	    float sh = lm.getAscent() + lm.getDescent();
	    
	    float sy = y + (-sh / 2) + lm.getAscent();
	    FontMetrics fm = g2.getFontMetrics();
	    Rectangle2D rect = fm.getStringBounds(str, g2);
	    Color bgColor = Color.WHITE;
	    Color c = g2.getColor();
	    g2.setColor(bgColor);
	    g2.fillRect((int)x, (int)sy - fm.getAscent(), (int)rect.getWidth(), (int)rect.getHeight());
	    g2.setColor(c);
	    if (bold)
	    	g2.setFont(g2.getFont().deriveFont(Font.BOLD));
	    g2.drawString(str, x, sy);
	    g2.setFont(font);
	}
	
	/**
	 * The new transform replaces the current one instead of adding to it, so any existing
	 * translation or scale is dropped while drawing. A +90 degree rotation maps (a, b) to (-b, a),
	 * so drawing at (sy, -sx) lands the text start at (sx, sy). The saved transform is restored at
	 * the end.
	 */
	protected static void drawRotatedString(Graphics2D g2, String s, float x, float y) {
		Font font = g2.getFont();
		FontRenderContext frc = g2.getFontRenderContext();
		LineMetrics lm = font.getLineMetrics("0", frc);
	    float sh =  lm.getAscent() + lm.getDescent();
	    float sy = y + (-sh / 2) + lm.getAscent();
	    float sw =  (float) font.getStringBounds(s, frc).getWidth();
	    float sx = x - sw / 2;
	    AffineTransform defaultAt = g2.getTransform();
	    AffineTransform at = new AffineTransform();
	    at.rotate(Math.PI/2);
	    g2.setTransform(at);
	    g2.drawString(s, sy, -sx);
	    g2.setTransform(defaultAt);
	}
	
	// Array is of strings "a32, a66, ..."
	// This function finds the max string len of the list
	public static double getMaxNameLen(Graphics2D g2, String[] names) {
		// Returns the pixel width of the widest name in the current font, or 0.0 for an empty
		// array.
		Font font = g2.getFont();
		FontRenderContext frc = g2.getFontRenderContext();
        double w = 0.0;
        double max = 0.0;
        for(int i=0; i<names.length; ++i) {
			w = font.getStringBounds(names[i], frc).getWidth();
			max = Math.max(max, w);
        }
        return max;
	}
	
	// Use String instead of Graphic2D
	public static double getMaxNameLen(String[] names) {
		// Measures length in characters, not pixels; a null array gives 0.0.
		if (names == null) return 0.0;
        double max = 0.0;
        for(int i=0; i<names.length; ++i) {
        	max = Math.max(max, names[i].length());
        }
        return max;
	}
	
	/**
	 * Takes the graphical end of the last element as the end of the trace, and returns 0 for a
	 * null or empty trace.
	 */
	public static int lastExec(Vector<Execution> exTrace) {
		if (exTrace == null || exTrace.size() == 0)
			return 0;
		else
			return exTrace.lastElement().graphicalEndTime();
	}
	
	public static void drawExecutions(Graphics2D g2, Vector<Execution> exTrace,
				int PAD, int xPAD, int xscale, int taskNo, boolean bold) {
		// One colour per task index, so every taskNum in the trace must be below taskNo to index
		// this array.
		Color[] colors = Util.randColors(taskNo);
		for(int i=0; i<exTrace.size(); ++i) {
			Execution ex = exTrace.get(i);
			
			// y coordinate
			int tn = ex.taskNum;
			// Rows are PAD apart and start three PADs down; with PAD 20, task 2 sits at y = 100.
			int y = 3*PAD + tn*PAD;

			// color
			try{
				g2.setPaint(colors[tn]);
			}
			catch (Exception e) {
				System.out.println("------------->> Exception: t no = "+tn+" colos = "+colors.length);
			}
			
			// start time
			int x1 = xPAD+ex.start*xscale;
			// Start x is xPAD + start * xscale (xPAD 30, start 4, xscale 10 gives 70), and x2 is a
			// width in pixels, not an end coordinate.
			int x2 = ex.dur*xscale;
			
			switch (ex.type) {
			
			case Arrival:
				// An arrival arrow points 15 px up from the row line, while a deadline arrow
				// points down onto it.
				drawArrow(g2, x1, y, x1, y-15);
				g2.setPaint(Color.BLACK);
				String s = ex.text;
				// Only entries before index i are examined, so each label is shifted past the
				// labels already drawn at the same task and time.
				int off = offset(g2, exTrace, ex, i-1, bold);
				if (off > 0)	// some text sofar, need a seperator ...
					s = " / " + s;
				// Starts the label 7 px left of the arrival, so that the first label sits roughly
				// under the arrow.
				float x = x1 + off - 7;
				drawStringAligned(g2, s, x, y+11, bold);
			break;
			
			case Execution:
				// An execution is a bar 6 px tall lying just above the row line, from start to
				// start plus duration.
				g2.fill(new Rectangle2D.Double(x1, y-6, x2, 6));
			break;
			
			case Deadline:
				drawArrow(g2, x1, y-15, x1, y);
			break;
			
			case DLMiss:
				// A deadline miss is an X, 10 px wide and drawn 2 px thick, centred 6 px above the
				// row line; the previous stroke is put back afterwards.
				Stroke strck = g2.getStroke();
				g2.setStroke(new BasicStroke(2.0f));
				y = y-6;
				drawLine(g2, x1-5, y-5, x1+5, y+5);
				drawLine(g2, x1-5, y+5, x1+5, y-5);
				g2.setStroke(strck);
			break;
			
			default:
				break;
			}
		}
	}
	
	// When two arrive events are too close to each other
	// their text (eg labels) will overlap. This method
	// finds an offset for every arrive event to be drawn
	// so that they don't overlap 
	private static int offset(Graphics2D g2, Vector<Execution> exTrace,
			Execution ex, int n, boolean bold) {
		// Sums the widths of the labels of earlier arrivals with the same task and start. Every
		// label after the first counts its separator, so labels 12 px and then " / a2" at 24 px
		// give an offset of 36 for a third label.
		int off = 0;
		Font font = g2.getFont();
		FontRenderContext frc = g2.getFontRenderContext();
		for(int i=0; i<=n; ++i) {
			Execution p = exTrace.get(i);
			if (p.type == EXEC_TYPE.Arrival) {
				if (simultaneous(p, ex)) {
					if (bold)
						font = font.deriveFont(Font.BOLD);
					// Every label after the first was drawn with its " / " separator.
					off += font.getStringBounds((off > 0 ? " / " : "") + p.text, frc).getWidth();
				}
			}
		}
		return off;
	}
	
	// true if p and ex occur at the same time
	private static boolean simultaneous(Execution p, Execution ex) {
		// Two entries count as simultaneous only when both the start time and the task match.
		if (p.start == ex.start && p.taskNum == ex.taskNum)
			return true;
		else
			return false;
	}
	
	public static void drawArrow(Graphics g1, int x1, int y1, int x2, int y2)
	{
		int ARR_SIZE = 4;
		// Draws on a copy of the graphics so the translate and rotate never leak to the caller;
		// the copy is disposed at the end.
		Graphics2D g = (Graphics2D) g1.create();
	
		double dx = x2 - x1, dy = y2 - y1;
		double angle = Math.atan2(dy, dx);
		int len = (int) Math.sqrt(dx*dx + dy*dy);
		AffineTransform at = AffineTransform.getTranslateInstance(x1, y1);
		at.concatenate(AffineTransform.getRotateInstance(angle));
		g.transform(at);
		// Draw horizontal arrow starting in (0, 0)
		g.drawLine(0, 0, len, 0);
		// The head is a filled triangle whose tip is at the line's end, 4 px long and 8 px wide.
		// ys[0] and ys[3] stay 0 from array initialisation.
		int [] xs = {len, len-ARR_SIZE, len-ARR_SIZE, len};
		int [] ys = new int [4];
		ys[1] = -ARR_SIZE;
		ys[2] = +ARR_SIZE;
		g.fillPolygon(xs, ys, 4);
		g.dispose();
	}
	
	public static void drawLine(Graphics2D g2, float x, float y, float x2, float y2, Color c) {
		// Saves and restores the colour around the plain drawLine, so the caller's paint is
		// unchanged.
		Color prevC = g2.getColor();
		g2.setColor(c);
		drawLine(g2, x, y, x2 , y2);
		g2.setColor(prevC);
	}
	
	public static void drawLine(Graphics2D g2, float x, float y, float x2, float y2, 
								Color c, float thickNess)
	{
		// Saves and restores the stroke around the coloured drawLine, which in turn restores the
		// colour.
		Stroke st = g2.getStroke();
		g2.setStroke(new BasicStroke(thickNess));
		drawLine(g2, x, y, x2 , y2, c);
		g2.setStroke(st);
	}
	
	public static void drawLine(Graphics2D g2, float x, float y, float x2, float y2) {
		g2.draw(new Line2D.Double(x, y, x2, y2));
	}
	
	public static void printEx(Vector<Execution> execs) {
		// Prints each execution in trace order through its own println.
		for(int i=0; i<execs.size(); ++i)
			execs.get(i).println();
	}
}
