/*
 * Shows editable code in a scroll pane with a line-number ruler, syntax coloring and grouped undo.
 * Each insertion or removal in CodeStyledDocument recolors the touched lines and then every block
 * comment, and insertions call back so the pane can grow the ruler. The undo manager pairs each
 * text edit with the attribute changes that recoloring adds. setLang must pick Ada or C before any
 * line containing words is colored, because colorComments searches for lineComment.
 */
package synthesis.view;

import enums.Language;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import main.Util;

import simulator.view.Ruler;

import util.GUIAttr;

/** Class to manage the text, undo, and line number view. */
public class CodePane extends JScrollPane {

	// ---- Properties ----

	private int linesNo;
	private boolean busy = false;
	private ColoredTextPane textPane;


	// ---- Construction, public interface ----

	public CodePane() {
		textPane = createTextPane();
		setViewportView(textPane);
		getVerticalScrollBar().setUnitIncrement(19);
	}

	public void display(String code) {
		try{
			busy = true;
			textPane.setText(code);
			// The loaded text starts a new undo history, so undo never goes back past the load.
			textPane.undoManager.discardAllEdits();
			busy = false;
			resetHeaderView();
			textPane.setCaretPosition(0);
		} catch (Exception e){
			System.out.println("Exception during inserting new code to the code pane");
			e.printStackTrace();
			busy = false;
		}
	}

	public String getText(){
		return textPane.getText();
	}

	public void undo() {
		textPane.undo();
	}

	public void redo() {
		textPane.redo();
	}

	public void stringInserted() {
		resetHeaderView();
	}

	public boolean isBusy() {
		return busy;
	}

	public void setKWrds(String [] kwords) {
		textPane.setKWrds(kwords);
	}

	public void setSymbs(String [] symbs) {
		textPane.setSymbs(symbs);
	}

	public void setLang(Language lang) {
		textPane.setLang(lang);	
	}

	// ---- Helpers ----

	private ColoredTextPane createTextPane() {
		ColoredTextPane textPane = new ColoredTextPane(this);
		textPane.setText("");
		textPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		textPane.setFont(new Font("Consolas", Font.PLAIN, 16));
		// Runs before the result is stored in textPane, so getNumOfLines sees null and returns 0
		// for the initial ruler.
		resetHeaderView();
		return textPane;
	}

	private void resetHeaderView() {
		int lines = getNumOfLines();
		// Capacity starts at 500 and falls through, so the first ruler holds max(lines, 1000)
		// rows. Later calls rebuild only when lines outgrow the capacity, doubling it; for
		// example, 1001 lines with capacity 1000 give 2000 rows.
		if(linesNo == 0) linesNo = 500;
		else if(lines <= linesNo) return;
		linesNo = Math.max(lines, 2 * linesNo);
		int offset = 16;
		int dist = 20;
		String [] nums = new String[linesNo];
		for(int i = 1; i <= linesNo; i++)
			nums[i - 1] = i + "";
		Ruler rowView = new Ruler(Ruler.VERTICAL, dist, offset, nums, Color.GRAY);
		rowView.setPreferredHeight(offset + (linesNo) * dist);
		// Width gains 10 pixels per digit beyond four: 1000 rows give k = 0 and width 40, and
		// 20000 rows give k = 1 and width 50.
		double k = Math.max(0, Math.log10(linesNo) - 3);
		rowView.setPreferredWidth(40 + 10 * (int) k);
		setRowHeaderView(rowView);
	}

	/**
	 * Returns the nearest non-word index strictly before index, or -1 if there is none; the method
	 * below returns text.length() when no non-word character follows.
	 */
	private int findLastNonWordChar(String text, int index) {
		while (--index >= 0) {
			if (String.valueOf(text.charAt(index)).matches("\\W")) {
				break;
			}
		}
		return index;
	}

	private int findFirstNonWordChar(String text, int index) {
		while (index < text.length()) {
			if (String.valueOf(text.charAt(index)).matches("\\W")){
				break;
			}
			index++;
		}
		return index;
	}

	private int getNumOfLines() {
		if(textPane == null) return 0;
		// split drops trailing empty strings, so trailing newlines are not counted and empty text
		// counts as one line.
		return textPane.getText().split("\n").length;
	}

	// ---- Classes ----

	class ColoredTextPane extends JTextPane {
		UndoManagerFix undoManager;

		public ColoredTextPane(CodePane cp){
			CodeStyledDocument doc = new CodeStyledDocument();
			doc.setParent(cp);
			undoManager = new UndoManagerFix();
			undoManager.setLimit(-1);
			doc.addUndoableEditListener(undoManager);
			doc.putProperty("tabSize", 2);
			setDocument(doc);
		}
		
		public void setSymbs(String [] symbs) {
			((CodeStyledDocument) getDocument()).setSymbs(symbs);
		}
		
		public void setKWrds(String [] kwords) {
			((CodeStyledDocument) getDocument()).setKWrds(kwords);
		}
		
		public void setLang(Language lang) {
			((CodeStyledDocument) getDocument()).setLang(lang);	
		}

		public void undo(){

			if(undoManager.canUndo())
				undoManager.undo();
			else
				System.out.println("cannot undo");
		}

		public void redo(){

			if(undoManager.canRedo())
				undoManager.redo();
			else
				System.out.println("cannot redo");
		}



		/** Undoes and redoes attribute changes together with the neighbouring text edit. */
		private class UndoManagerFix extends UndoManager{

			@Override
			public synchronized void undo() throws CannotUndoException {

				// Pops every attribute CHANGE edit on top of the history, which recoloring records
				// after each text edit, and then the if below undoes the text edit itself. One
				// call therefore reverts one insertion or removal together with its coloring.
				do{
					UndoableEdit edit = this.editToBeUndone();
					if( ! (edit instanceof AbstractDocument.DefaultDocumentEvent)){
						break;
					}
					AbstractDocument.DefaultDocumentEvent ddce = (AbstractDocument.DefaultDocumentEvent) edit;
					if( ddce.getType() != DocumentEvent.EventType.CHANGE){
						break;
					}
					super.undo();
				}while(this.canUndo());
				if(this.canUndo()){
					super.undo();
				}
			}

			@Override
			public synchronized void redo() throws CannotRedoException {
				// Replays the text edit first, then every following CHANGE edit from recoloring,
				// and afterwards puts the caret back where the text redo left it.
				super.redo();

				int caretPosition = getCaretPosition();

				do{
					UndoableEdit edit = this.editToBeRedone();
					if( !(edit instanceof AbstractDocument.DefaultDocumentEvent)){
						break;
					}
					AbstractDocument.DefaultDocumentEvent event = (AbstractDocument.DefaultDocumentEvent) edit;
					if( event.getType() != DocumentEvent.EventType.CHANGE){
						break;
					}
					super.redo();
				}while(this.canRedo());

				setCaretPosition(caretPosition);
			}

		}

	}

	class CodeStyledDocument extends DefaultStyledDocument {

		private CodePane parent;
		/**
		 * The defaults match only empty or all-non-word terms until setKWrds or setSymbs replace
		 * them.
		 */
		private String kwRegExp = "(\\W)*()";
		private String symsRegExp = "(\\W)*()";
		private String lineComment;
		private String commentBegin;
		private String commentEnd;

		@Override
		public void insertString(int offset, String string, AttributeSet attr)
				throws BadLocationException {
			super.insertString(offset, string, attr);

			String text = getText(0, getLength());
			// Recolors from the start of the line holding offset to the end of the line holding
			// the inserted text's end, so multi-line pastes are covered.
			int beg = findBOL(text, offset) + 1;
			int end = findEOL(text, offset + string.length());
			if (end == -1) end = text.length();

			if (beg < end) colorText(text, beg, end);
			// Block comments are rescanned over the whole text, since a new opener or closer can
			// change coloring far away; running after colorText keeps them green.
			colorBlockComment(text);

			// Only insertions notify the pane, so the ruler grows but never shrinks.
			parent.stringInserted();
		}

		public void setKWrds(String[] kws) {
			kwRegExp = makeRegExp(kws);
		}
		
		public void setSymbs(String [] smbs) {
			symsRegExp = makeRegExp(smbs);
		}

		public void setLang(Language lang) {
			switch (lang) {
			case Ada: 
				lineComment = "--";
				commentBegin = null;
				commentEnd = null;
				break;
			case C:
				lineComment = "//";
				commentBegin = "/*";
				commentEnd = "*/";
				break;
			default:
				Util.warning("Unknown language: " + lang);
				break;
			}
		}

		/**
		 * Joins the entries with | in one group after optional leading non-word characters; for
		 * example, {"if", "while"} gives (\W)*(if|while). Entries act as regex syntax, and an
		 * empty array yields the default.
		 */
		private String makeRegExp(String[] kws) {
			String re = "(\\W)*(";
			int n = kws.length;
			for (int i = 0; i < n - 1; i++)
				re += kws[i] + "|";
			if (n > 0) re += kws[n - 1];
			re += ")";
			return re;
		}

		@Override
		public void remove(int offs, int len) throws BadLocationException {
			super.remove(offs, len);
			
			String text = getText(0, getLength());
			int begin = findBOL(text, offs) + 1;
			int end = findEOL(text, offs);
			if (end == -1) end = text.length();

			if (begin < end) colorText(text, begin, end);
			colorBlockComment(text);
		}
		
		public void setParent(CodePane p) {
			parent = p;
		}

		private int findBOL(String text, int offs) {
			return text.lastIndexOf("\n", offs);
		}

		private int findEOL(String text, int offs) {
			return text.indexOf("\n", offs);
		}

		/**
		 * Widens the range to the neighbouring non-word characters, then cuts it at each non-word
		 * character, and each piece starts with that character, hence the leading \W in the
		 * patterns. Example: in "x=if;" the piece "=if" matches (\W)*(if) and turns blue.
		 */
		private void colorText(String text, int from, int to) {
			int before = findLastNonWordChar(text, from);
			if (before < 0) before = 0;
			int after = findFirstNonWordChar(text, to);
			int wordL = before;
			int wordR = before;
			while (wordR <= after) {
				if (wordR == after || String.valueOf(text.charAt(wordR)).matches("\\W")) {
					colorTerm(text, wordL, wordR);
					colorComments(text, wordL);
					wordL = wordR;
				}
				wordR++;
			}
		}

		private void colorTerm(String text, int from, int to) {	
			String term = text.substring(from, to);
			if (isKWord(term)) setAttribute(from, to, GUIAttr.attrBlue);
			else if (isSymbol(term)) setAttribute(from, to, GUIAttr.attrOrng);
			else setAttribute(from, to, GUIAttr.attrBlack);
		}

		private boolean isKWord(String s) {
			return s.matches(kwRegExp);
		}

		private boolean isSymbol(String s) {
			return s.matches(symsRegExp);
		}

		private void colorComments(String text, int off) {
			int begin = findBOL(text, off) + 1;
			int end = findEOL(text, off);
			if (end == -1) end = text.length();
			if (begin > end) return;
			
			String line = text.substring(begin, end);
			int commentInd = line.indexOf(lineComment);
			if (commentInd >= 0) {
				setAttribute(begin + commentInd, end, GUIAttr.attrGreen);
			}
		}

		private void colorBlockComment(String text) {
			if (commentBegin == null || commentEnd == null) return;
			
			int begin = text.indexOf(commentBegin);
			int end;
			while (begin >= 0) {
				end = text.indexOf(commentEnd, begin + 2);
				// An unclosed comment is colored to the end of the text, since end + 2 equals
				// text.length().
				if (end == -1) end = text.length() - 2;
				setAttribute(begin, end + 2, GUIAttr.attrGreen);
				begin = text.indexOf(commentBegin, end + 2);
			}
		}

		private void setAttribute(int from, int to, AttributeSet attr) {
			int len = to - from;
			// replace=false merges attr into the existing attributes, and each call becomes a
			// CHANGE edit in the undo history.
			setCharacterAttributes(from, len, attr, false);
		}
	}

}
