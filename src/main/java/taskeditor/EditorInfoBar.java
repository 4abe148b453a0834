package taskeditor;

import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import main.Edge;
import main.Task;

/**
 * Bar under the drawing pane: the drawn task with its job and edge counts, the mouse position and
 * the "Snap to grid" switch.
 */
public class EditorInfoBar extends JPanel {
	private JLabel taskInfo = new JLabel(" ");
	private JLabel pointInfo = new JLabel(" ");
	private JCheckBox snapBox = new JCheckBox("Snap to grid");

	public EditorInfoBar(int leftInset) {
		setLayout(new FlowLayout(FlowLayout.LEADING, 10, 2));
		setBorder(BorderFactory.createEmptyBorder(0, leftInset, 0, 0));
		// the drawing pane paints a grid or dots depending on the switch
		snapBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				getParent().repaint();
			}
		});
		add(taskInfo);
		add(Box.createHorizontalStrut(20));
		add(pointInfo);
		add(Box.createHorizontalStrut(20));
		add(snapBox);
	}

	public void updateTaskInfo(Task task) {
		if (task == null) {
			taskInfo.setText("No task");
			return;
		}
		int edges = 0;
		for (ListIterator<Edge> it = task.edgeIterator(); it.hasNext(); it.next())
			edges++;
		taskInfo.setText("Task: " + task.getName() + "   Jobs: " + task.jobNo() + "   Edges: " + edges);
	}

	public void updatePointInfo(Point p) {
		pointInfo.setText("x: " + p.x + "  y: " + p.y);
	}

	public boolean snaped() {
		return snapBox.isSelected();
	}
}
