/*
 * Limits what can be typed or pasted into a text field by giving it a document that filters each
 * insertion. It first drops characters outside an allowed set, then cuts the text to fit a maximum
 * length. The constants are ready-made allowed sets.
 */
package de.vc.swing;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class RestrictedJTextField extends JTextField {

	/**
	 * Zero or less means no length limit.
	 */
	private int maxSize = -1;
	/**
	 * Null allows every character.
	 */
	private String allowedChars = null;
	
	public static final String NUMBERS_ONLY		= "0123456789";
	public static final String CHARS_A_Z 		= "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	public static final String CHARS_a_z 		= "abcdefghijklmnopqrstuvwxyz";
	public static final String NUMBERS_AND_DOTS	= "0123456789.";

	public RestrictedJTextField() {
		this(-1, null);
	}
	
	public RestrictedJTextField(final String allowedChars) {
		this(-1, allowedChars);
	}

	public RestrictedJTextField(final int maxSize) {
		this(maxSize, null);
	}

	public RestrictedJTextField(final int maxSize, final String allowedChars) {
		super();
		this.maxSize 		= maxSize;
		this.allowedChars	= allowedChars;
	}

	/**
	 * JTextField calls this from its own constructor, before maxSize and allowedChars are
	 * assigned. That works because the document reads them only when text is inserted.
	 */
	protected Document createDefaultModel() {
		return new MyDocument();
	}
	
	private String replace(final String old) {
		if(this.allowedChars == null || old.length() == 0) {
			return old;
		}
		final StringBuffer filtered = new StringBuffer(old.length());

		// Keeps allowed characters in their order; with NUMBERS_ONLY, "a1b2" becomes "12".
		for (int i = 0; i < old.length(); i++) {
			if (this.allowedChars.indexOf(old.charAt(i)) >= 0) {
				filtered.append(old.charAt(i));
			}
		}
		return filtered.toString();
	}

	class MyDocument extends PlainDocument {
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			if (str == null) {
				return;
			}
			
			String ins = RestrictedJTextField.this.replace(str);
			
			// For example, with maxSize 5, 3 characters present and "abcd" inserted, left is 2 and
			// only "ab" goes in. A full field accepts nothing.
			if (maxSize > 0 && ins.length() + super.getLength() > maxSize) {
				int left = maxSize - getLength();
				if (left < 1) {
					return;
				}
				ins = ins.substring(0, left);
			}
			
			super.insertString(offs, ins, a);
		}
	}
}
