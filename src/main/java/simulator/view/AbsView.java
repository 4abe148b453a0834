package simulator.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import simulator.SimUtil;

import util.GUIUtil;

/**
 * Abstract class for the painting view in the simulator system.
 *
 */
public abstract class AbsView extends JPanel implements MouseListener {	
	// Maximum panel width/height.
	protected int panelWidth, panelHeight;
	/**
	 * PAD is the margin in pixels. xPAD is the row header width used when there are no names.
	 */
	protected int PAD = 40;
	protected int xPAD = 100;
	// separation between general labels.
	protected int labelSep;
	protected boolean show_major_gline;
	protected boolean show_minor_gline;
	protected JScrollPane scroll;
	/**
	 * Every fifth minor tick is a major one.
	 */
	protected final int MAJOR_STEP = 5;
	private static final String MAJOR_GRID = "Major Gridlines";
	private static final String MINOR_GRID = "Minor Gridlines";
	
	public AbsView(int w, int h) {
		this.panelWidth = w;
		this.panelHeight = h;
		this.labelSep = 5;
		this.show_major_gline = true;
		this.show_minor_gline = true;
		addMouseListener(this);
		setBackground(Color.WHITE);
		this.setSizeTotal(this.panelWidth, this.panelHeight);
	}
	
	/**
	 * Horizontal line from the fixed start point to the moving end point.
	 * @param g2
	 * @param x1
	 * @param x2
	 * @param y
	 * @param sep how many pixels a second is
	 */
	protected void drawHLine(Graphics2D g2, int x1, int x2, int y, double sep) {
		SimUtil.drawArrow(g2, x1, y, x2, y);
		//draw the minor ticks
		for (double i=x1; i<=x2-sep; i = i+sep) {
			g2.draw(new Line2D.Double(i, y, i, y+2));
		}
		// Major ticks fall every MAJOR_STEP*sep pixels and are 4 px tall against 2 px for minor
		// ticks. For example, with sep 10 a major tick appears every 50 px.
		for (float i=x1; i<=x2-sep; i = (float) (i+this.MAJOR_STEP*sep)) {
			g2.draw(new Line2D.Double(i, y, i, y+4));
		}
	}
	

	/**
	 * Draw grid lines.
	 * @param g2 
	 * @param x1 pixels to the left and right side
	 * @param x2
	 * @param y1 The following illustration helps understands this better:
	 * Time 	---------------------(x2, y2)
	 *			--------------------(x1, y1)
	 * @param y2 
	 * @param majorStep major grid step
	 * @param sep	space between marks (ms)
	 */
	protected void drawGrid(Graphics2D g2, int x1, int x2, int y1, int y2, 
			int majorStep, double sep) {
		if (this.show_major_gline) {
			Color color = new Color(150, 150, 150, 150);
			for (float i=x1; i<=x2-sep; i = (float) (i+(majorStep*sep))) {
				SimUtil.drawLine(g2, i, y1, i, y2, color);
			}
		}
		if (this.show_minor_gline) {
			Color color = new Color(200, 200, 200, 150);
			for (float i=x1; i<=x2-sep; i = (float) (i+sep)) {
				SimUtil.drawLine(g2, i, y1, i, y2, color);
			}
		}
	}
	
	/**
	 * Put time labels on the axis.
	 * @param g2
	 * @param x1
	 * @param x2
	 * @param y
	 * @param sep
	 */
	protected void putLabels(Graphics2D g2, int x1, int x2, int y, double sep) {
		int t = 0;
		// A label appears every labelSep*sep pixels, and its value rises by labelSep. With sep 10
		// and labelSep 5, labels 0, 5, 10 fall every 50 px.
		for (float i=x1; i<=x2-sep; i = (float) (i+this.labelSep*sep)) {
			String s = "" + t;
			SimUtil.drawString(g2, s, i, y);
			t+=this.labelSep;
		}
	}
	
	@Override
	public void mousePressed(MouseEvent e) {}
	@Override
	public void mouseClicked(MouseEvent arg0) {}
	@Override
	public void mouseEntered(MouseEvent arg0) {}
	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The menu opens on release of a right click.
		if (GUIUtil.rightClick(e)) {
			Point p = e.getPoint();
			int menuX = p.x;
			int menuY = p.y;
			JComponent c = (JComponent)e.getSource();
			JPopupMenu menu = createPopupMenu();
			menu.show(c, menuX, menuY);
		}
	}
	
	private JPopupMenu createPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		final JCheckBoxMenuItem majorLineMenuItem = 
				new JCheckBoxMenuItem(MAJOR_GRID, this.show_major_gline);
		final JCheckBoxMenuItem minorLineMenuItem = 
				new JCheckBoxMenuItem(MINOR_GRID, this.show_minor_gline);
		majorLineMenuItem.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (majorLineMenuItem.isSelected()) AbsView.this.show_major_gline = true;
				else AbsView.this.show_major_gline = false;
				repaint();
			}
		});
		minorLineMenuItem.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (minorLineMenuItem.isSelected()) AbsView.this.show_minor_gline = true;
				else AbsView.this.show_minor_gline = false;
				repaint();
			}
		});

		popupMenu.add(majorLineMenuItem);
		popupMenu.add(minorLineMenuItem);
		return popupMenu;
	}
	
	protected void setSizeTotal(int w, int h) {
		// Sets both sizes so the scroll pane layout sees the new preferred size.
		this.setPreferredSize(new Dimension(w, h));
		this.setSize(new Dimension(w, h));
	}
	
	public JScrollPane getScroll() {
		return this.scroll;
	}
	
}
