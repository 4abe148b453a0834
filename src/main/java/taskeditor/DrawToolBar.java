/*
 * Builds a toolbar of three icon buttons: circle, arc and pointer. Each button is wired to its own
 * listener, and every listener is constructed around the same DrawingPane, so clicks act on that
 * shared pane. A trailing separator follows the buttons.
 */
package taskeditor;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

import main.Util;

public class DrawToolBar extends JToolBar {
	
	public DrawToolBar(DrawingPane drawPane){
		ImageIcon iconCircle = Util.getIcon("/circle_small.png");
				
		ImageIcon iconArc =  Util.getIcon("/arc.png");
		ImageIcon iconPointer =  Util.getIcon("/mouse_pointer.png");
		
		// Button order here matches the order they are added to the toolbar below.
		JButton circleButton = new JButton(iconCircle);
		JButton arcButton = new JButton(iconArc);
		JButton pointerButton = new JButton(iconPointer);
		
		circleButton.addActionListener(new CircleActionListner(drawPane));
		arcButton.addActionListener(new ArcActionListner(drawPane));
		pointerButton.addActionListener(new PointerActionListner(drawPane));
		
		circleButton.setToolTipText("Create new vertex (i.e. new job type)");
		arcButton.setToolTipText("Create new edge");
		
		add(circleButton);
		add(arcButton);
		add(pointerButton);
		addSeparator();
	}
}
