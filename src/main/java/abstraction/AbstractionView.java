/*
 * Draws each task's integer curve as a staircase over time, using the same scale (pixels per unit)
 * on both axes, with a time axis, a value axis and optional gridlines. The curves are also summed
 * into a "Total" curve drawn on top, together with the line f(t) = t. setData stores the curves
 * and enlarges the panel when they would not fit. Ctrl plus the mouse wheel changes the scale,
 * dragging pans the enclosing scroll pane's viewport, and a right click opens a menu that toggles
 * the gridlines.
 */
package abstraction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import main.Util;

import simulator.SimUtil;

import util.GUIUtil;

public class AbstractionView extends JPanel implements MouseWheelListener, MouseListener, MouseMotionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Margin in pixels above, below and to the right of the plot. The value axis sits xPAD pixels
	 * from the left edge.
	 */
	private static final int PAD = 30;
	private static final int xPAD = 70;
	private static final int YMAX = 100;
	private static final int MIN_SCALE = 1;
	private static final int MAX_SCALE = 50;

	private static final String MAJOR_GRID = "Major Gridlines";
	private static final String MINOR_GRID = "Minor Gridlines";

	private JScrollPane scroll = null;

	private int[][] curves = null;
	/**
	 * Element-wise sum of all curves, recomputed in setData and used for the Total curve and for
	 * sizing the panel.
	 */
	private int[] tot_crv = null;
	private String[] names = null;

	private int panelWidth = 1000;
	private int panelHeight = 500;

	/**
	 * Pixels per time unit on the horizontal axis and per value unit on the vertical axis, kept
	 * between MIN_SCALE and MAX_SCALE by the wheel handler.
	 */
	private int scale = 10;	
	
	private boolean show_major_gline = true;
	private boolean show_minor_gline = true;
	
	private int mouseStartX, mouseStartY;
	private Color [] colors;

	public AbstractionView() {
		setBackground(Color.WHITE);
		setLayout(new BorderLayout());
		setPreferredSize(new Dimension(panelWidth, panelHeight));
		scroll = GUIUtil.customScroll(this);
		
		setAutoscrolls(true);
		curves = new int[0][0];
		names = new String[0];
		
		addMouseListener(this);
		addMouseWheelListener(this);
		addMouseMotionListener(this);
		
		moveToEnd();
	}

	public JScrollPane getScroll() {
		return scroll;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// Labels every labelSep units, a multiple of 5 that grows as the scale shrinks. At scale
		// 10 it is ceil(1.0)*5 = 5, or 50 pixels apart; at scale 3 it is ceil(3.34)*5 = 20, or 60
		// pixels apart.
		int labelSep = (int) Math.ceil(10.0/scale)*5;
		g2.setPaint(Color.black);
		
		int w = getWidth();
		int h = getHeight();
		drawHTimeLine(g2, xPAD, w - PAD, h - PAD, scale, labelSep);
		drawYAxis(g2, xPAD, h - PAD, PAD, scale, labelSep);
		
		drawCurves(g2);
		
	}

	private void drawCurves(Graphics2D g2) {
		if(!curves_loaded()) return;
		float thickNess = 1.2f;
		for (int i = 0; i < curves.length; i++) {
			int[] curve = curves[i];
			String name = names[i];
			drawCurve(g2, curve, name, colors[i], thickNess);
		}
		drawCurve(g2, tot_crv, "Total", Color.BLACK, 1.6f);
		
		// The identity line's length is given in pixels and drawn at a one-to-one slope, which
		// matches f(t) = t because both axes share the same scale.
		int max_t = tot_crv.length * scale;
		drawIdentityCurve(g2, max_t);
	
	}

	private boolean curves_loaded() {
		// Nothing is drawn until setData has supplied at least one curve. Names and colors are
		// indexed in parallel with the curves.
		if(curves == null || tot_crv == null) return false;
		if(curves.length == 0) return false;
		return true;
	}

	private void drawCurve(Graphics2D g2, int[] curve, String name, Color cl, float thickness) {
		if(curve.length == 0) return;
		int h =  getHeight();
		// Each step runs horizontally from point j to point j+1 at point j's height, then
		// vertically to the new height. For example, at scale 10 with curve[0]=0 and curve[1]=2,
		// the step runs from x=70 to x=80 at h-30, then climbs to h-50.
		for (int j = 0; j < curve.length - 1; j++) {
			int x1 = xPAD + j * scale;
			int x2 = xPAD + (j+1) * scale;
			int y1 = h - PAD - curve[j] * scale;	
			int y2 = h - PAD - curve[j+1] * scale;	
			
			
			if(y1 == y2) // Draw a horizontal line to join the two points
				SimUtil.drawLine(g2, x1, y1, x2, y2, cl, thickness);
			else { // draw a horizontal then vertical line to join the two points
				SimUtil.drawLine(g2, x1, y1, x2, y1, cl, thickness);
				SimUtil.drawLine(g2, x2, y1, x2, y2, cl, thickness);
			}
		}
		
		// Label the total curve next to its last point
		int n = curve.length - 1;
		// The label goes one unit right of and one unit above the last point. Only a curve whose
		// name equals "Total", ignoring case, gets one.
		int xn = xPAD + (n+1) * scale;
		int yn = h - PAD - (last(curve)+1) * scale;
		if(name.equalsIgnoreCase("Total")) {
			SimUtil.drawString(g2, name, xn, yn);
		}
	
	}

	public void drawIdentityCurve(Graphics2D g2, int max_t) {
		// Clamped so the line stays inside the plot area, short of the margins.
		max_t = Math.min(max_t, getHeight()-2*PAD);
		max_t = Math.min(max_t, getWidth()-2*xPAD);
		int x0 = xPAD;
		int y0 = getHeight() - PAD - 0;
		int x1 = xPAD + max_t;
		int y1 = getHeight() - PAD - max_t;
		SimUtil.drawLine(g2, x0, y0, x1, y1, Color.BLACK, 0.1f);		
		SimUtil.drawString(g2, "f(t) = t", x1 + scale, y1 - scale);
		
	}

	private void setSizeTotal(int w, int h) {
		setPreferredSize(new Dimension(w, h));
		setSize(new Dimension(w, h));
	}


	/**
	 * Labels 0, labelSep, 2*labelSep and so on every labelSep*sep pixels, with optional major
	 * vertical gridlines at those places and lighter minor ones at every unit. The loops stop one
	 * unit short of x2 so nothing is drawn on the arrowhead.
	 */
	private void drawHTimeLine(Graphics2D g2, int x1, int x2, int y, double sep, int labelSep) {
		drawHLine(g2, x1, x2, y, sep, labelSep);

		int darkC = 200, lightC = 240;
		int t = 0;
		for (float x = x1; x <= x2 - sep; x += labelSep*sep) {
			String s = "" + t;
			SimUtil.drawString(g2, s, x, y + 15);
			
			if(show_major_gline) {
				Color color = new Color(darkC, darkC, darkC, 150);
				SimUtil.drawLine(g2, x, y, x, PAD, color);
			}
			t += labelSep;
		}
		
		if(show_minor_gline) {
			for (float x = x1; x <= x2 - sep; x += sep) {
				Color color = new Color(lightC, lightC, lightC, 150);
				SimUtil.drawLine(g2, x, y, x, PAD, color);
			}
		}
	}


	private void drawHLine(Graphics2D g2, int x1, int x2, int y, double sep, int labelSep) {
		SimUtil.drawArrow(g2, x1, y, x2, y);

		// Short 2-pixel ticks mark every unit; the second loop draws 4-pixel ticks at each
		// labelled position.
		for (double x = x1; x <= x2 - sep; x += sep)
			g2.draw(new Line2D.Double(x, y, x, y + 2));

		for (float x = x1; x <= x2 - sep; x += labelSep*sep)
			g2.draw(new Line2D.Double(x, y, x, y + 4));

	}

	private void drawYAxis(Graphics2D g2, int x, int y1, int y2, double sep, int labelSep) {
		SimUtil.drawArrow(g2, x, y1, x, y2 - 15);
		
		// Labels start at labelSep rather than 0, because the origin is already labelled on the
		// time axis. Lines are drawn upward while they stay below the top margin.
		int t = labelSep;
		for (float y = (float) (y1 - labelSep*sep); y > y2 - sep; y -= labelSep*sep) {
			String s = "" + t;
			SimUtil.drawString(g2, s, x - 15, y);
			
			if(show_major_gline) {
				Color color = new Color(150, 150, 150, 150);
				SimUtil.drawLine(g2, x, y, getWidth() - PAD, y, color);
			}
			t += labelSep;
		}
		
		if(show_minor_gline) {
			for (float y = (float) (y1 - sep); y > y2 - sep; y -= sep) {
				Color color = new Color(200, 200, 200, 150);
				SimUtil.drawLine(g2, x, y, getWidth() - PAD, y, color);
			}
		}
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		// The move cursor is shown only for a drag button, but the press point is always recorded
		// as the reference for mouseDragged.
		if(!GUIUtil.rightClick(e))
			setCursor(new Cursor(Cursor.MOVE_CURSOR));	
		mouseStartX=e.getX();
    	mouseStartY=e.getY();
	}
	
	 /**
	  * The menu is rebuilt on each right-click, so its check marks start from the current flags.
	  * Each toggle updates its flag and repaints.
	  */
	 private JPopupMenu createPopupMenu() {
	        JPopupMenu popupMenu = new JPopupMenu();
	        final JCheckBoxMenuItem majorLineMenuItem = new JCheckBoxMenuItem(MAJOR_GRID, show_major_gline);
	        final JCheckBoxMenuItem minorLineMenuItem = new JCheckBoxMenuItem(MINOR_GRID, show_minor_gline);
	        majorLineMenuItem.addItemListener(new ItemListener() {
	             public void itemStateChanged(ItemEvent e) {
	            	 if(majorLineMenuItem.isSelected())
	            		 show_major_gline = true;
	            	 else
	            		 show_major_gline = false;
	    	         repaint();
	                 
	            }
	        });
	        
	        minorLineMenuItem.addItemListener(new ItemListener() {
	             public void itemStateChanged(ItemEvent e) {
	            	 if(minorLineMenuItem.isSelected())
	            		 show_minor_gline = true;
	            	 else
	            		 show_minor_gline = false;
	    	         repaint();
	                 
	            }
	        });
	        

	        popupMenu.add(majorLineMenuItem);
	        popupMenu.add(minorLineMenuItem);
	        
	        return popupMenu;
	    }
	 
	public void mouseClicked(MouseEvent arg0) {}
	public void mouseEntered(MouseEvent arg0) {}
	@Override
	public void mouseExited(MouseEvent arg0) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		if (GUIUtil.rightClick(e)) {
	        Point p = e.getPoint();
	        
	        // Find the point on the screen where the menu will show in the drawing pad
	        int menuX = p.x;
	        int menuY = p.y;

	        // We know that the source is a JComponent since we registered with it
	        JComponent c = (JComponent) e.getSource();
	        
	        JPopupMenu menu = createPopupMenu();
	        menu.show(c, menuX, menuY);
    	}		
	}


	/**
	 * Stores the arrays as given, not copies. A null curve array leaves the plot empty, because
	 * curves_loaded then fails.
	 */
	public void setData(int[][] reqFunc, String [] taskNames, Color [] colors) {
		curves = reqFunc;
		names = taskNames;
		this.colors = colors;

		if(reqFunc == null) return;
		tot_crv = sum_curves(reqFunc);
		resizeIfNeeded(tot_crv);
	}

	/**
	 * Width is the margins plus one scale step per point; height is the margins plus the final
	 * total value times the scale. For example, 100 points at scale 10 give 140 + 1000 = 1140
	 * pixels. The panel only ever grows here.
	 */
	private void resizeIfNeeded(int[] tot_crv) {
		if(tot_crv == null) return;
		if(tot_crv.length == 0) return;
		
		int w = 2*xPAD + tot_crv.length * scale;
		int h = 2*PAD + last(tot_crv) * scale;
		if(w > getWidth() || h > getHeight()) {
			expand(w, h);
		}
	}

	private int last(int[] arr) {
		return arr[arr.length-1];
	}

	private int[] sum_curves(int[][] reqFunc) {
		// Uses the first curve's length for all curves. For example, {1,2} and {0,3} sum to {1,5}.
		if(reqFunc.length == 0) return new int[0];
		int curveLen = reqFunc[0].length;
		int[] res = new int[curveLen];
		for(int j=0; j < curveLen; j++) {
			int tot = 0;
			for(int i=0; i < reqFunc.length; i++) {
				tot += reqFunc[i][j];
			}
			res[j] = tot;
		}
		return res;
	}

	public void expand(int newW, int newH) {
		setSizeTotal(newW, newH);
	}

	public void moveToEnd() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					// The vertical bar is set to its maximum so the view starts at the bottom, where
					// the origin lies.
					JScrollBar vertBar = scroll.getVerticalScrollBar();
					// The change is queued with invokeLater, so it runs on the event thread after
					// events already pending.
					vertBar.setValue(vertBar.getMaximum());
				} catch (Exception e) {
					System.out.println("An error occured.");
					Util.error(e);
				}
			}
		});
	}

	/**
	 * Each Ctrl-wheel notch changes the scale by one. Zooming in may enlarge the panel to fit the
	 * total curve, while zooming out leaves the size unchanged. Without Ctrl the event is passed
	 * to the scroll pane for normal scrolling.
	 */
	public void mouseWheelMoved(MouseWheelEvent e) {
		if(e.isControlDown()) {
			if(e.getWheelRotation() < 0) {
				System.out.println("Zoom-in when scrolling up");
				this.scale = Math.min(this.scale+1, MAX_SCALE);
				resizeIfNeeded(tot_crv);
			} else {
				System.out.println("Zoom-out when scrolling down");
				this.scale = Math.max(this.scale-1, MIN_SCALE);
			}

			repaint();
		} 
		else
			scroll.dispatchEvent(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		
		// Shifts the viewport by the distance the mouse has moved from the press point, so the
		// plot follows the pointer.
		JViewport viewPort = scroll.getViewport();
		Point vpp = viewPort.getViewPosition();
		vpp.translate(mouseStartX-e.getX(),mouseStartY-e.getY());
		scrollRectToVisible(new Rectangle(vpp, viewPort.getSize()));	
			
	}

	@Override
	public void mouseMoved(MouseEvent arg0) {}

	/**
	 * Writes into the color array passed to setData, so the caller's array changes too.
	 */
	public void setColor(int row, Color color) {
		colors[row] = color;
		repaint();
		System.out.println("collor set " + row + " " + color);
	}
}
