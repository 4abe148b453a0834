/*
 * Plots workload over simulated time as a red line on a scrollable panel, with a time axis along
 * the bottom and a workload axis on the left. Callers feed samples through addPoint, which scales
 * each workload into a pixel height, fills any time gaps and grows the panel when a sample would
 * not fit. paintComponent then redraws the axes, the grid and the whole point list each time. The
 * point list always starts with a (0, 0) seed, which reset and reset_points restore.
 */
package simulator.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.Vector;

import javax.swing.JScrollBar;

import simulator.SimUtil;

import util.GUIUtil;

public class WorkloadView extends AbsView {

  /**
   * Pixels per time unit along the x axis, so a point at time t is drawn at xPAD + t * xscale.
   */
  private int xscale = 10;
  /**
   * Sample points as (time, pixel height above the baseline); the height is already multiplied by
   * yscale when stored.
   */
  private Vector<Point> points = null;
  /**
   * Set by triggerHeaderRefresh and cleared on the next paint.
   */
  private boolean refresh_header = false;

  private final int scrMinHeight;
  private final int yscale = 10;
  /**
   * Pixel height of the plotted range above the baseline; the grid and axis arrow stop near this
   * height.
   */
  private final int YMAX = 100;
  
  public WorkloadView() {
    super(1000, 170);
    // Gives the scroll pane 25 pixels more than the drawing area.
    scrMinHeight = panelHeight + 25;
    scroll = GUIUtil.customScroll(this);
    scroll.setMinimumSize(new Dimension(panelWidth, scrMinHeight));
    // start with the vertical scroll bar at the bottom of the panel
    JScrollBar vScrollBar = scroll.getVerticalScrollBar();
    vScrollBar.setValue(panelHeight);
    reset_points();
  }
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
      RenderingHints.VALUE_ANTIALIAS_ON);
    if (refresh_header) {
      refresh_header = false;
      System.out.println("refresshing header");
    }
    g2.setPaint(Color.black);
    int w = getWidth();
    int h = getHeight();
    drawHTimeLine(g2, xPAD, w - PAD, h - PAD, xscale);
    drawYAxis(g2, xPAD, h - PAD, h - PAD - YMAX, yscale);
    drawPoints(g2);
  }
  /**
   * Joins each pair of neighbouring points with a segment, so a single point draws nothing; y is
   * counted up from the baseline at height - PAD.
   */
  private void drawPoints(Graphics2D g2) {
    for (int i = 1; i < points.size(); i++) {
      Point p1 = points.get(i - 1);
      Point p2 = points.get(i);
      int x1 = xPAD + p1.x * xscale;
      int x2 = xPAD + p2.x * xscale;
      int h = getHeight();
      int y1 = h - PAD - p1.y;
      int y2 = h - PAD - p2.y;
      SimUtil.drawLine(g2, x1, y1, x2, y2, Color.RED);
    }
  }
  private void drawHTimeLine(Graphics2D g2, int x1, int x2, int y, double sep) {
    drawHLine(g2, x1, x2, y, sep);
    drawGrid(g2, x1, x2, y, y - YMAX, MAJOR_STEP, sep);
    putLabels(g2, x1, x2, y + PAD / 2, sep);
  }
  private void drawYAxis(Graphics2D g2, int x, int y1, int y2, double sep) {
    SimUtil.drawArrow(g2, x, y1, x, y2 - (PAD / 2));

    // draw the major and minor grid lines
    if (show_major_gline) { // major line separator
      // Walks upward from the baseline in steps of MAJOR_STEP * sep and stops once y passes one
      // step below the axis top y2.
      for (float y = (float) (y1 - MAJOR_STEP * sep); y > y2 - sep; y -= MAJOR_STEP * sep) {
        Color color = new Color(150, 150, 150, 150);
        SimUtil.drawLine(g2, x, y, getWidth() - PAD, y, color);
      }
    }
    if (show_minor_gline) { // minor line separator
      for (float y = (float) (y1 - sep); y > y2 - sep; y -= sep) {
        Color color = new Color(200, 200, 200, 150);
        SimUtil.drawLine(g2, x, y, getWidth() - PAD, y, color);
      }
    }

    // Major grid lines are labelled 50.0, 100.0, 150.0 and so on, from the baseline upward.
    double t = 50.0;
    for (float y = (float) (y1 - MAJOR_STEP * sep); y > y2 - sep; y -= MAJOR_STEP * sep) {
      String s = "" + t;
      SimUtil.drawString(g2, s, x - (PAD / 2) - 5, y);
      t += 50.0;
    }
    SimUtil.drawString(g2, "Workload", x + 20 - (PAD / 2), (float) (y2 - sep - 20.0));
  }
  
  public void reset() {
    reset_points();
    // Without a Graphics object the points are cleared but the size and scroll position stay as
    // they are.
    Graphics2D g2 = (Graphics2D) getGraphics();
    if (g2 == null) {
      return;
    }
    g2.dispose();
    setSizeTotal(panelWidth, panelHeight);
    setBarValue(0);
  }
  public void reset_points() {
    if (points != null) {
      points.clear();
    } else {
      points = new Vector<Point>();
    }
    // The seed point makes lastElement in addPoint safe and gives the line its start at the
    // origin.
    points.add(new Point(0, 0));
  }

  public void triggerHeaderRefresh() {
    refresh_header = true;
  }

  /*
   * PADS
   */
  public void setXPAD(int xpad) {
    xPAD = xpad;
  }
  public void addPoint(double wl, int currTime) {
    // With yscale 10, a workload of 3.5 becomes a height of 35 pixels.
    int h = (int) (wl * yscale);
    Point prev = points.lastElement();
    // With the last point at time 2 and currTime 5, points at times 3 and 4 repeat the last
    // height, so the line stays flat through the gap.
    for (int t=prev.x+1;t<currTime;t++) { // if there is a time gap
      points.add(new Point(t, prev.y));
    }
    // After a zero height, this extra point at currTime makes the line rise straight up instead of
    // sloping from the previous time.
    if (prev.y == 0) {
      points.add(new Point(currTime, 0));
    }
    points.add(new Point(currTime, h));
    // Grows the panel when the new height and its PAD margins above and below exceed it.
    if (h + 2 * PAD > getHeight()) {
      expand(getWidth(), h + 2 * PAD);
    }
  }
  public void expand(int newW) {
    setSizeTotal(newW, getHeight());
  }
  public void expand(int newW, int newH) {
    setSizeTotal(newW, newH);
  }
  public void setBarValue(int val) {
    scroll.getHorizontalScrollBar().setValue(val);
  }
  protected void setXScale(int s) {
    xscale = s;
  }
  public void setLabelSep(int sep) {
    labelSep = sep;
  }
  public int getMinHeight() {
    return scrMinHeight;
  }

}
