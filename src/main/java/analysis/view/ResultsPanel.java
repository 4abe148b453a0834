/*
 * Statistics panel that shows total and unallocated utilization in a two-by-two grid of labels.
 * Values arrive through update_data, and both the constructor and clear reset them to zero through
 * initialize_data.
 */
package analysis.view;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import util.AbstractPanel;

public class ResultsPanel extends AbstractPanel {
	
	private JLabel schedulableText;
	private JLabel totUText;
	private JLabel unAllocUText;
	
	public ResultsPanel(){
		// The labels must exist before initialize_data writes into them, so these two calls cannot
		// be swapped.
		constructTextFields();
		initialize_data();
		
		setCustomBorder("Statistics");
		setLayout(new FlowLayout());

		// col 1
		JPanel col1 = new JPanel(new GridLayout(2, 2, 5, 5));
		JLabel totUJL = new JLabel("Total Util.: ");
		JLabel unAllocUJL = new JLabel("Unalloc. Util.: ");
		col1.add(totUJL);
		col1.add(totUText);		
		col1.add(unAllocUJL);
		col1.add(unAllocUText);
		add(col1);
	}
	
	private void initialize_data(){
		update_data(new double[]{0.,0.,0.,0.});
	}
	@Override
	protected void constructTextFields() {
		schedulableText = new JLabel("?");

		totUText = new JLabel();
		unAllocUText = new JLabel();
	}
	
	/**
	 * Expects at least three entries. Index 0 is shown as total utilization and index 2 as
	 * unallocated, so a zero renders as 0.0.
	 */
	public void update_data(double[] loadParam){
		
		totUText.setText(loadParam[0]+"");
		unAllocUText.setText(loadParam[2]+"");
		
	}
	
	public void clear(){
		initialize_data();
	}
}
