/*
 * Holds the settings of an RTF form field: its kind, name, default text or default entry, help and
 * status texts, maximum length, check box size and list entries. FieldInstructionHandler creates a
 * descriptor when it meets the formfield control and installs the inner Handler as the token
 * handler for that group. The Handler's ctrl_ methods, named after the form field keywords, store
 * each keyword's numeric parameter or following text in the descriptor's fields, and the getters
 * read those fields afterwards.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.DefaultTokenHandler;
import de.vc.io.rtf.parser.Token;
import de.vc.util.Measure;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Handler for {@link #getHandler() formfield} sub document.
 */
public class FormFieldDescriptor {

	public static final int TYPE_TEXT = 0;
	public static final int TYPE_CHECK_BOX = 1;
	public static final int TYPE_LIST = 2;

	public static final int TEXT_TYPE_REGULAR = 0;
	public static final int TEXT_TYPE_NUMBER = 1;
	public static final int TEXT_TYPE_DATE = 2;
	public static final int TEXT_TYPE_CURRENT_DATE = 3;
	public static final int TEXT_TYPE_CURRENT_TIME = 4;
	public static final int TEXT_TYPE_CALCULATION = 5;

	private String name;
	private int type = TYPE_TEXT;
	/**
	 * These defaults stay in effect when the matching keyword is absent: a text field of
	 * calculation type, the first entry, and no length limit.
	 */
	private int textType = TEXT_TYPE_CALCULATION;
	private String defaultText;
	private int defaultEntryIndex = 0;
	private String helpText;
	private String statusLineText;
	private int maxLength = Integer.MAX_VALUE;
	private Measure checkBoxSize;
	private List entries = new ArrayList(4);
	private final ImporterContext iContext;

	FormFieldDescriptor(final ImporterContext iContext) {
		this.iContext = iContext;
	}

	public int getType() {
		return type;
	}

	public String getStatusLineText() {
		return statusLineText;
	}

	public String getName() {
		return name;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public String getHelpText() {
		return helpText;
	}

	public List getEntries() {
		return entries;
	}

	public String getDefaultText() {
		return defaultText;
	}
	
	public int getDefaultEntryIndex() {
		return defaultEntryIndex;
	}
    
    /**
     * Returns the right default entry depending on available entries and default index. It returns
     * null, if no entries are available. It ignores the value textType.
     */
    public String getDefaultEntry() {
    	// Clamps the stored index into the list's range. For example, index 5 with 3 entries gives
    	// entry 2, and a negative index gives entry 0.
    	if (entries.size() == 0)
    		return null;
    	int index = defaultEntryIndex;
    	index = Math.min(index, entries.size() - 1);
    	index = Math.max(index, 0);
    	return (String) entries.get(index);
    }

	public Measure getCheckBoxSize() {
		return checkBoxSize;
	}

	final Handler getHandler() {
		return new Handler();
	}

	private class Handler extends DefaultTokenHandler {
		private Handler() {
			super(iContext.definitions, iContext.tokenInput);
		}

		// form field keywords
		private void ctrl_fftype(Token t) {
			// The raw parameter is stored unchecked and is meant to be compared with the TYPE_
			// constants.
			type = t.controlNr;
		}

		private void ctrl_fftypetxt(Token t) {
			textType = t.controlNr;
		}

		private void ctrl_ffmaxlen(Token t) {
			maxLength = t.controlNr;
		}

		private void ctrl_ffhps(Token t) {
			// The parameter is given in half-points, so the point size is half the control's number.
			checkBoxSize = new Measure(Measure.POINTS, 0.5 * t.controlNr);
		}

		/**
		 * This keyword and the other text keywords take their value from readTextOnly with the
		 * default encoding rather than from controlNr.
		 */
		private void ctrl_ffname(Token t) throws IOException {
			name = readTextOnly(false, getDefaultEncoding());
		}

		private void ctrl_ffdeftext(Token t) throws IOException {
			defaultText = readTextOnly(false, getDefaultEncoding());
		}

		private void ctrl_ffdefres(Token t) {
			defaultEntryIndex = t.controlNr;
		}

		private void ctrl_ffhelptext(Token t) throws IOException {
			helpText = readTextOnly(false, getDefaultEncoding());
		}

		private void ctrl_ffstattext(Token t) throws IOException {
			statusLineText = readTextOnly(false, getDefaultEncoding());
		}

		/**
		 * Each ffl keyword appends one entry in order, so the position in the list is the index
		 * that defaultEntryIndex refers to.
		 */
		private void ctrl_ffl(Token t) throws IOException {
			entries.add(readTextOnly(false, getDefaultEncoding()));
		}
	}

}
