/*
 * Builds the edge popup menu and the modal form that edits an edge's parameters. The form has an
 * inter-release time, an action type, an action name and send semantics. A combo listener keeps
 * the action fields enabled to match the chosen type. After Ok, the input is validated, and any
 * failure re-prompts recursively.
 */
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
		// The menu is a NailMenu tied to the clicked point.
		return  new NailMenu(pane, e, pnt);
	}
	
	// prompts user to give the parameters for the edge
	public static EdgeParam getEdgeParamFromUser( EdgeParam param) {
		
		// initialize components for the dialog
		final ActionType[] actionTypes =  { ActionType.None, ActionType.Send, ActionType.Receive };
		final SendSemantic[] sendTypes = { SendSemantic.Blocking,  SendSemantic.Non_Blocking };
		// initlialize the labels
		final JLabel interRelLabel = new JLabel("Inter-Release Time:");
		final JLabel actionTypeLabel = new JLabel("Action Type:");
		final JLabel actionNameLabel = new JLabel("Action Name:");
		final JLabel sendLabel = new JLabel("Send Semantics:");
		// input fields
		final JTextField interRelField = GUIUtil.formattedField("" +  param.interRel);
		final JComboBox <ActionType> actionTypeCombo = new JComboBox <ActionType>(actionTypes);
		final JTextField actionNameField = GUIUtil.formattedField(param.action);
		final JComboBox<SendSemantic> sendCombo =  new JComboBox<SendSemantic>(sendTypes);
		// Disables fields to match the incoming type before the listener is attached, so the first
		// display is consistent.
		actionTypeCombo.setSelectedItem(param.aType);
		// initialize components according to their initial setting
		if(param.aType == ActionType.None) {
			actionNameLabel.setEnabled(false);
			sendLabel.setEnabled(false);
			actionNameField.setEnabled(false);
			sendCombo.setEnabled(false);
		} else if(param.aType == ActionType.Send) {
			sendCombo.setSelectedItem(param.send);
		} else if (param.aType == ActionType.Receive) {
			sendCombo.setEnabled(false);
		}
		// set a listener to the the action-type combo such that
		// it enables/disables the corresponding labels and combos
		// for the other fields
		actionTypeCombo.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				@SuppressWarnings("unchecked")
				JComboBox<ActionType> combo =  (JComboBox<ActionType>) e.getSource();
				ActionType type = (ActionType) combo.getSelectedItem();
				// None disables all action fields. Send enables everything. Receive enables only
				// the name.
				if(type == ActionType.None) {
					actionNameLabel.setEnabled(false);
					sendLabel.setEnabled(false);
					actionNameField.setEnabled(false);
					sendCombo.setEnabled(false);
				} else {
					actionNameLabel.setEnabled(true);
					actionNameField.setEnabled(true);
					if(type == ActionType.Send) {
						sendCombo.setEnabled(true);
						sendLabel.setEnabled(true);
					} else {
						sendCombo.setEnabled(false); sendLabel.setEnabled(false);
					}
				}
			}
		});
		// construct panel
		JPanel p = new JPanel(new GridLayout(4,2, 10, 5));
		p.add(interRelLabel);
		p.add(interRelField);
		p.add(actionTypeLabel);
		p.add(actionTypeCombo);
		p.add(actionNameLabel);
		p.add(actionNameField);
		p.add(sendLabel);
		p.add(sendCombo);
		// show up dialog
		String title = "Edge Parameters";
		// The first option, "Ok", has index 0, equal to JOptionPane.OK_OPTION.
		int result = Dialogs.showOkCancelPanel(p, title);
		if(result == JOptionPane.OK_OPTION) {
			// prepare the return value
			EdgeParam res = new EdgeParam();
			String in = interRelField.getText();
			try {
				// A non-integer entry is rejected. Each rejection shows an error and reopens the
				// dialog from the original param, returning that call's result.
				res.interRel = Integer.parseInt(in);
			}catch(NumberFormatException ex) {
				Dialogs.showErrorMsg("Inter-release time cannot be negative.");
				return getEdgeParamFromUser(param);
			}
			res.aType = (ActionType) actionTypeCombo.getSelectedItem();
			// For None, action and send stay as a new EdgeParam has them. send is filled only for
			// Send.
			if(res.aType != ActionType.None) {
				res.action = actionNameField.getText();
				if(res.action.length() == 0) {
					Dialogs.showErrorMsg("Action name cannot be empty.");
					return getEdgeParamFromUser(param);
				}
				// Rejects names that Util.isWord refuses, after the empty check.
				if(!Util.isWord(res.action)) {
					Dialogs.showErrorMsg("Action cannot contain non-word characters.");
					return getEdgeParamFromUser(param);
				}
				if(res.aType == ActionType.Send) {
					res.send = (SendSemantic) sendCombo.getSelectedItem();
				}
			}
			return res;
		} 
		// Null means the user cancelled or closed the dialog.
		return null;		
	}
	

	
	
}
