package util;

import enums.ActionType;
import enums.SendSemantic;

import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import main.Edge;
import main.EdgeParam;
import main.Util;

import taskeditor.DrawingPane;

public class EdgeGUIUtil {
	

	public static JPopupMenu createEdgeMenu(Edge e, DrawingPane pane, Point pnt) {	
		return  new NailMenu(pane, e, pnt);
	}
	
	// prompts user to give the parameters for the edge
	public static EdgeParam getEdgeParamFromUser( EdgeParam param) {
		
		// initialize components for the dialog
		final ActionType[] actionTypes =  { ActionType.None, ActionType.Send, ActionType.Receive };
		final SendSemantic[] sendTypes = { SendSemantic.Blocking,  SendSemantic.Non_Blocking };
		// initlialize the labels
		final JLabel l1 = new JLabel("Inter-Release Time:");
		final JLabel l2 = new JLabel("Action Type:");
		final JLabel l3 = new JLabel("Action Name:");
		final JLabel l4 = new JLabel("Send Semantics:");
		// input fields
		final JTextField tf1 = GUIUtil.formattedField("" +  param.interRel);
		final JComboBox <ActionType> cb1 = new JComboBox <ActionType>(actionTypes);
		final JTextField tf3 = GUIUtil.formattedField(param.action);
		final JComboBox<SendSemantic> cb4 =  new JComboBox<SendSemantic>(sendTypes);
		cb1.setSelectedItem(param.aType);
		// initialize components according to their initial setting
		if(param.aType == ActionType.None) {
			l3.setEnabled(false);
			l4.setEnabled(false);
			tf3.setEnabled(false);
			cb4.setEnabled(false);
		} else if(param.aType == ActionType.Send) {
			cb4.setSelectedItem(param.send);
		} else if (param.aType == ActionType.Receive) {
			cb4.setEnabled(false);
		}
		// set a listener to the the action-type combo such that
		// it enables/disables the corresponding labels and combos
		// for the other fields
		cb1.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				JComboBox<ActionType> combo =  (JComboBox<ActionType>) e.getSource();
				ActionType type = (ActionType) combo.getSelectedItem();
				if(type == ActionType.None) {
					l3.setEnabled(false);
					l4.setEnabled(false);
					tf3.setEnabled(false);
					cb4.setEnabled(false);
				} else {
					l3.setEnabled(true);
					tf3.setEnabled(true);
					if(type == ActionType.Send) {
						cb4.setEnabled(true);
						l4.setEnabled(true);
					} else {
						cb4.setEnabled(false); l4.setEnabled(false);
					}
				}
			}
		});
		// construct panel
		JPanel p = new JPanel(new GridLayout(4,2, 10, 5));
		p.add(l1);
		p.add(tf1);
		p.add(l2);
		p.add(cb1);
		p.add(l3);
		p.add(tf3);
		p.add(l4);
		p.add(cb4);
		// show up dialog
		String title = "Edge Parameters";
		int result = Dialogs.showOkCancelPanel(p, title);
		if(result == JOptionPane.OK_OPTION) {
			// prepare the return value
			EdgeParam res = new EdgeParam();
			String in = tf1.getText();
			try {
				// Only input that is not an integer lands here; negative numbers get through.
				res.interRel = Integer.parseInt(in);
			}catch(NumberFormatException ex) {
				Dialogs.showErrorMsg("Inter-release time cannot be negative.");
				return getEdgeParamFromUser(param);
			}
			// Fields left unset keep the defaults of a new EdgeParam.
			res.aType = (ActionType) cb1.getSelectedItem();
			if(res.aType != ActionType.None) {
				res.action = tf3.getText();
				if(res.action.length() == 0) {
					Dialogs.showErrorMsg("Action name cannot be empty.");
					return getEdgeParamFromUser(param);
				}
				if(!Util.isWord(res.action)) {
					Dialogs.showErrorMsg("Action cannot contain non-word characters.");
					return getEdgeParamFromUser(param);
				}
				if(res.aType == ActionType.Send) {
					res.send = (SendSemantic) cb4.getSelectedItem();
				}
			}
			return res;
		} 
		return null;		
	}
	

	
	
}
