/*
 * Job node icon: a start image or a plain circle, labelled with the job's name, driven by a
 * JobIconListener, and centred on the given point. The bounds are sized from the preferred size
 * before the text is set, then moved so that (x, y) is the icon's centre.
 */
package taskeditor.movables;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import main.JobType;
import main.Util;

import taskeditor.DrawingPane;
import taskeditor.listeners.JobIconListener;

public class JobIcon extends Movable {
	
	public JobIcon(DrawingPane drawPane, JobType j, boolean startJob, int x, int y) {
		ImageIcon img;
		if(startJob) img = Util.getIcon("/start_node.png");
		else img = Util.getIcon("/circle.png");
		setIcon(img);
		JobIconListener lsnr = new JobIconListener(drawPane, j);
		setListener(lsnr);	
		setHorizontalAlignment(SwingConstants.CENTER);
	    Rectangle bnd = new Rectangle(new Point(100, 100), getPreferredSize());
	    setBounds(bnd);		
	    setText(j.getName());
	    setLocation(x, y);
	    // must have icon set
	    Icon icon = getIcon();
	    if(icon != null) {
	    	// Shifts by half the icon size, e.g. a 40×40 icon at (200, 150) lands at (180, 130).
	    	int lx = (int) (x - icon.getIconWidth() / 2.0);
	    	int ly = (int) (y - icon.getIconHeight() / 2.0);
		    setLocation(lx, ly);
	    }
	}	

}
