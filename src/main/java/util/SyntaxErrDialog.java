/*
 * Modal error dialog placed relative to its parent, showing a short message with an OK button and
 * a Details toggle. Pressing Details adds a scrollable text area with the detail text and makes
 * the dialog 200 pixels taller. Pressing it again removes the area and shrinks the dialog back. OK
 * hides and disposes the dialog.
 */
package util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

class SyntaxErrDialog extends JDialog implements ActionListener {

	   /**
	    * Tells which way the next Details press goes; it is flipped after every toggle.
	    */
	   boolean detailsShown = false;
	   String details;

	   
	public SyntaxErrDialog(JFrame parent, String title, String msg, String dtl) {
	      super(parent, title,true);
	      
	      this.details = dtl;
	      adjustLocation(parent);
	      JPanel myPanel = new JPanel(new GridLayout(3, 1, 10, 0));
	      myPanel.add(new JLabel());
	      myPanel.add(new JLabel(msg));

	      JPanel buttonPane = new JPanel();
	      JButton okButton = new JButton("OK");
	      JButton detailsButton = new JButton("Details >>");

	      buttonPane.add(okButton);
	      buttonPane.add(detailsButton);
	      okButton.addActionListener(this);
	      detailsButton.addActionListener(this);

	      JPanel fixedP = new JPanel(new BorderLayout());
	      fixedP.add(myPanel, BorderLayout.NORTH);
	      fixedP.add(buttonPane, BorderLayout.CENTER);

	      getContentPane().add(fixedP, BorderLayout.NORTH);

	      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	      pack();


	   }
	   
	   
	   public void appear() {
		   setVisible(true);
	   }
	   
	   
	   /**
	    * Places the dialog's top-left corner a quarter of the parent's width and height in from
	    * the parent's corner, so a parent at (100,50) sized 800x600 gives (300,200). With a null
	    * parent the location is left as it is.
	    */
	   private void adjustLocation(JFrame parent) {
	      if(parent != null) {
	         Dimension parentSize = parent.getSize();
	         Point p = parent.getLocation();
	         setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
	      }
	   }




	   @Override
	   public void actionPerformed(ActionEvent e) {
	      // Buttons are told apart by their text: "OK" closes the dialog, and any other label,
	      // including both Details captions, toggles the details.
	      String src = ( (JButton) e.getSource()).getText();
	      if(src.equalsIgnoreCase("ok")) {
	         setVisible(false);
	         dispose();
	      }
	      
	      else {
	         Dimension d = getPreferredSize();
	         if(!detailsShown) {
	        	 JTextArea text= new JTextArea(details);
	        	 text.setFont(new Font(text.getFont().getName(), Font.PLAIN, 14));
	        	 
	            JScrollPane detailsScroll = new JScrollPane(text);
	            d.height += 200;
	            setPreferredSize(d);
	            getContentPane().add(detailsScroll, BorderLayout.CENTER);
	            ( (JButton) e.getSource()).setText("Details <<");
	         } else {
	            // Index 1 is the details scroll pane, because fixedP was the content pane's only
	            // child before the scroll pane was added.
	            getContentPane().remove(1);
	            d.height -= 200;
	            setPreferredSize(d);
	            ( (JButton) e.getSource()).setText("Details >>");
	         }
	         detailsShown = !detailsShown;
	         // pack applies the changed preferred size to the window; without it the dialog would
	         // keep its old height.
	         pack();
	         repaint();
	         revalidate();
	      }
	   }




}
