/*
 * A modal Yes/No dialog that can expand to show an exception's message and stack trace. Because
 * the dialog is modal, setVisible(true) at the end of the constructor blocks until a button or the
 * close box disposes it, and the caller can then read res. The Details button toggles a scroll
 * pane with the trace into the content pane's centre. It grows or shrinks the preferred height by
 * 200 pixels and repacks.
 */
package main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

class MyErrDialog extends JDialog implements ActionListener {
    
	/**
	 * Stays -1 if the window is closed without a choice; 0 means Yes and 1 means No.
	 */
	int res = -1;
	boolean detailsShown = false;
	Exception exception;
    
	public MyErrDialog(JFrame parent, String title, JPanel myPanel, Exception ex) {
        super(parent, title, true);     
        this.exception = ex;
        if (parent != null) {
            Dimension parentSize = parent.getSize(); 
            Point p = parent.getLocation(); 
            // Offsets the dialog by a quarter of the parent's size. For example, a parent at
            // (100,100) sized 800x600 gives (300,250).
            setLocation(p.x + parentSize.width / 4, p.y + parentSize.height / 4);
        }
        
        JPanel fixedP = new JPanel(new BorderLayout());
        fixedP.add(myPanel, BorderLayout.NORTH);
        
        JPanel buttonPane = new JPanel();
        JButton yesButton = new JButton("Yes");
        JButton noButton = new JButton("No");
        JButton detailsButton = new JButton("Details >>");

        buttonPane.add(yesButton);
        buttonPane.add(noButton);
        buttonPane.add(detailsButton);
        
        yesButton.addActionListener(this);
        noButton.addActionListener(this);
        detailsButton.addActionListener(this);

        fixedP.add(buttonPane, BorderLayout.CENTER);
                
        // The fixed panel sits in NORTH at content-pane index 0, leaving CENTER for the trace
        // pane, which becomes index 1.
        getContentPane().add(fixedP, BorderLayout.NORTH);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.pack();        
        this.setVisible(true);
    }

	@Override
    public void actionPerformed(ActionEvent e) {
    	// Dispatches on the button's text. Both "Details >>" and "Details <<" fall through to the
    	// else branch.
    	String src = ((JButton)e.getSource()).getText();
    	
    	if(src.equalsIgnoreCase("Yes")){ 
    		res = 0;
    		setVisible(false); 
    		dispose();
    	}
    	else if(src.equalsIgnoreCase("No")){ 
    		res = 1;    		
    		setVisible(false); 
    		dispose();
    	}    
    	else{   // "Details"
    		Dimension sz = getPreferredSize();
    		if(!detailsShown){
    			String trace = Util.getStackTrace(this.exception);
    			if (this.exception.getMessage() != null){
    				// The message, when present, is placed above a separator line ahead of the
    				// stack trace.
    				trace = this.exception.getMessage() + "\r\n-----------------\r\n" + trace;
    			}
        		JTextArea text = new JTextArea(trace);
        		text.setFont(new Font(text.getFont().getName(), Font.PLAIN, 14));        		        		        	
        		JScrollPane traceScroll = new JScrollPane(text);
        		sz.height += 200;
        		setPreferredSize(sz);
        		getContentPane().add(traceScroll, BorderLayout.CENTER);
        		((JButton) e.getSource()).setText("Details <<");  
    		}
    		else {
    			// Relies on the trace pane being the second child added to the content pane, after
    			// the fixed panel.
    			getContentPane().remove(1);
    			sz.height -= 200;
    			setPreferredSize(sz);
    			((JButton) e.getSource()).setText("Details >>");
    		}   		
    		// The flag is flipped before pack() so the next click takes the other branch; pack()
    		// applies the changed preferred size.
    		detailsShown = !detailsShown;  
    		pack();
    		repaint();
    		revalidate();    		    	
    	}    	    	    	 
    }    

}
