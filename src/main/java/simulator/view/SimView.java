/*
 * Draws the scrolling execution chart of the simulator: a time axis with grid lines and labels,
 * one horizontal line per task, and the execution trace drawn over them, kept in step with a
 * companion workload view. reset installs the task names and a Ruler row header, addNewExecs
 * appends trace entries and may auto-scroll, and paintComponent widens the panel when the trace
 * nears its right edge. Horizontal scale, label spacing, left padding and scroll position are
 * passed on to the workload view whenever they change here, so both panels stay aligned.
 */
package simulator.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import simulator.SimUtil;
import simulator.engine.Execution;

import util.GUIUtil;

public class SimView extends AbsView implements MouseWheelListener {
	/**
	 * Pixels per simulated time unit on the horizontal axis, changed by ctrl plus the mouse wheel
	 * within MIN_SCALE and MAX_SCALE.
	 */
	private int xscale = 10;
	/**
	 * True while the user holds the mouse on the horizontal scroll bar, which suspends
	 * auto-scrolling.
	 */
	private boolean scrBarHeld = false;
	private String[] tasks;
	private WorkloadView WLView;
	private Vector<Execution> exTrace;
	final private boolean BOLD = true;
	// Min/Max scale on horizontal axis.
	private final int MIN_SCALE = 2;
	private final int MAX_SCALE = 15;
	
	public SimView (WorkloadView wlView) {
		super(1000, 800);
		this.WLView = wlView;
		this.scroll = GUIUtil.customScroll(this);
		this.addScrListener(this.scroll);
		this.WLView.setXPAD(this.xPAD);
		this.exTrace = new Vector<Execution>();
		this.addMouseWheelListener(this);
	}
	
	public void triggerHeaderResize() {
	}

	@Override
	protected void paintComponent(Graphics g) {
	    super.paintComponent(g);
	    Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		// Width of the widest task name plus half a padding, handed to the workload view below as
		// part of its left offset.
		int xPAD2 = this.getXPAD(g2, this.tasks);
		
		if (tasks == null || tasks.length == 0) return;

		g2.setPaint(Color.black);
		
		int w = this.getWidth();
		w = this.resizeOnDemand(w, xPAD2);

		// Draw horizontal line.
		// The horizontal time line is shiftted by 10 pixels.
		this.drawHTimeLine(g2, PAD, w-PAD, PAD+10, xscale, MAJOR_STEP);
		this.WLView.setXPAD(xPAD2+PAD);
		//Draw tasks information
		for (int i=0; i<tasks.length; i++) {
			// Rows start at 3*PAD and step by PAD, the same layout the Ruler built in reset uses
			// for its names.
			int y = 3*PAD + i*PAD;
			drawHLine(g2, PAD, w-PAD, y, xscale);
		}
		
		SimUtil.drawExecutions(g2, this.exTrace, PAD, PAD, xscale, 
				this.tasks.length, BOLD);
		
		g2.setPaint(Color.BLACK);
	}

	private int getXPAD(Graphics2D g2, String[] names) {
		if ((names == null) || (names.length == 0))
			return xPAD;
		int maxLen = (int)SimUtil.getMaxNameLen(g2, names);
		return maxLen + PAD/2;
	}

	private int resizeOnDemand(int w, int xPAD2) {
		final int GROWTH = 50;
		int lastTime = SimUtil.lastExec(this.exTrace);
		// Grows when the last execution plus a margin of 25 time units would pass the current
		// width: with xPAD2 60, lastTime 95 and xscale 10, 60+950+250 = 1260 > 1000, so the width
		// becomes 1000+500 = 1500 and the workload view is widened to match.
		if (xPAD2 + lastTime*xscale + 25*xscale
				> w) {
			int newW = w + GROWTH*xscale;
			this.setSizeTotal(newW, this.getHeight());
			this.WLView.expand(newW);
			w = newW;
			revalidate();
		}
		return w;
	}
	
	private void scrollOnDemand(final int xPAD2, final int lastT) {		
		// Leaves the scroll position alone while the user is dragging the scroll bar.
		if (this.scrBarHeld) return;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				int lastPoint = lastT*xscale;
				int width = viewWidth();
				JScrollBar horizBar = scroll.getHorizontalScrollBar();
				int val = horizBar.getValue()-xPAD2;
				int beginPoint = val;
				int endPoint = beginPoint+width;
				// If the last execution point lies outside the visible span, scroll so it lands
				// three quarters across the view, e.g. lastT 200, xscale 10, width 800 and xPAD2
				// 40 give a target of 40+2000-600 = 1440.
				if (outside(lastPoint, beginPoint, endPoint))
					smoothMove(xPAD2+lastPoint-3*width/4);
			}

			private void smoothMove(final int target) {
				final int start = scroll.getHorizontalScrollBar().getValue();
				final int delta = target-start;
				int msBetweenIterations = 10;
				
				ActionListener lis = new ActionListener() {
					final long animationTime = 250;
					final long nsBetweenIterations = 
							msBetweenIterations*(1000000L);
					// The start is backdated by one timer interval so the first tick already moves
					// the bar instead of repeating the starting value.
					final long startTime = System.nanoTime()-nsBetweenIterations;
					final long targetCompletionTime = startTime + 
							animationTime*(1000000L);
					final long targetElapsedTime = (targetCompletionTime-startTime);
					@Override
					public void actionPerformed(ActionEvent e) {
						long timeSinceStart = System.nanoTime() - startTime;
						// Progress is linear over 250 ms and capped at 1, so the final tick lands
						// exactly on the target before the timer stops.
						double percentComplete = Math.min(1.0, 
								((double)timeSinceStart)/targetElapsedTime);
						double factor = getFactor(percentComplete);
						int val = (int) Math.round(start+delta*factor);
						scroll.getHorizontalScrollBar().setValue(val);
						// The workload view gets the same value so both panels scroll together.
						WLView.setBarValue(val);
						if (timeSinceStart >= targetElapsedTime)
							((Timer)e.getSource()).stop();
					}
					private double getFactor(double percent) {
						return percent;
					}
					
				};
				Timer scrollTimer = new Timer(msBetweenIterations, lis);
				scrollTimer.setInitialDelay(0);
				scrollTimer.start();
			}

			private boolean outside(int v, int begin, int end) {
				if (v < begin) return true;
				if (v > end) return true;
				return false;
			}

			int viewWidth() {
				JViewport view = scroll.getViewport();
				return view.getSize().width;
			}
		});
	}
	
	private void drawHTimeLine(Graphics2D g2, int x1, int x2, int y,
			double mul,  int majorStep) {
		drawHLine(g2, x1, x2, y+10, mul);
		// Draw grid lines
		int h = this.getHeight();
		this.drawGrid(g2, x1, x2, y+10, h, 
				majorStep, mul);
		// Put scale numbers.
		putLabels(g2, x1, x2, y, mul);
	}

	
	public void reset(String[] names) {
		this.tasks = names;
		if (this.exTrace != null) this.exTrace.clear();
		else exTrace = new Vector<Execution>();

		// getGraphics returns null while the panel is not displayable, and then only the names and
		// trace are reset while sizing, the row header and the scroll position are skipped.
		Graphics2D g2 = (Graphics2D) getGraphics();
		
		if (g2 == null) return;
		
		int h = 3*PAD + names.length*PAD;
		this.setSizeTotal(this.panelWidth, h);

		int dist = PAD;
		int offset = 3*PAD;
		
		int xPAD2 = getXPAD(g2, names);
		g2.dispose();
		
		// Specify the row header
		Ruler rowView = new Ruler(Ruler.VERTICAL, dist, offset , names);
		rowView.setPreferredHeight(offset + names.length * dist);
		rowView.setPreferredWidth(xPAD2);
		this.scroll.setRowHeaderView(rowView);
		
		// Scroll back to the beginning. i.e., left end.
		JScrollBar horizBar = this.scroll.getHorizontalScrollBar();
		horizBar.setValue(0);
		
		this.WLView.reset();
	}

	public void refresh() {
		this.repaint();
		this.WLView.repaint();
	}
	
	private void addScrListener(JScrollPane scrl) {
		final JScrollBar hBar = scrl.getHorizontalScrollBar();
		hBar.addMouseListener(new MouseListener() {
			@Override
			public void mousePressed(MouseEvent mevt) {
				scrBarHeld = true;
			}

			@Override
			public void mouseClicked(MouseEvent arg0) {
			}

			@Override
			public void mouseEntered(MouseEvent arg0) {
			}

			@Override
			public void mouseExited(MouseEvent arg0) {
			}

			@Override
			public void mouseReleased(MouseEvent arg0) {
				scrBarHeld = false;
			}
		});
	}

	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		if (e.isControlDown()) { // zoom in/out
			if (e.getWheelRotation()<0) { // zoom-in when scrolling up.
				System.out.println("Zoom-in when scrolling up");
				this.xscale = Math.min(this.xscale+1, MAX_SCALE);
			} else { // zoom-out
				System.out.println("Zoom-out when scrolling down");
				this.xscale = Math.max(this.xscale-1, MIN_SCALE);
			}
			this.adjustLabelSep();
			this.WLView.setXScale(this.xscale);
			this.repaint();
			this.WLView.repaint();
		} else {
			// Without ctrl the event is forwarded, because this panel's own wheel listener would
			// otherwise keep plain wheel scrolling from reaching the scroll pane.
			this.scroll.dispatchEvent(e);
		}
	}

	/**
	 * Adjust the label separation according to xscale.
	 * If the xscale is too small, and adjacent labels are too close,
	 * we increase the separation between two labels.
	 */
	private void adjustLabelSep() {
		this.labelSep = 5;
		// An xscale of 8 or more labels every 5 units, 5 to 7 every 10, and below 5 every 20, so
		// at xscale 4 labels are 80 pixels apart.
		if (this.xscale < 8) this.labelSep = 10;
		if (this.xscale < 5) this.labelSep = 20;
		this.WLView.setLabelSep(labelSep);
	}

	public int getWLViewMinHeight() {
		return this.WLView.getMinHeight();
	}

	public void addNewExecs(LinkedList<Execution> new_execs, double wl, int time) {
		this.exTrace.addAll(new_execs);
		this.WLView.addPoint(wl*10, time);
		int lastTime = SimUtil.lastExec(exTrace);
		// The time line starts PAD into the component, as the row header stands beside it.
		scrollOnDemand(PAD, lastTime);
	}
}
