/*
 * Turns a sequence of RTF tokens into RTF bytes on an output stream. write dispatches on the token
 * type, and text and control numbers go through writeEncoded, which escapes braces and
 * backslashes. writeEncoded also writes control and high characters as hex escapes after toAnsi
 * remaps a fixed set of code points. Two pieces of state are shared by all writes:
 * currentLineLength, which is used to insert CRLF breaks near maxLineLength, and spacerNeeded,
 * which records whether the last control word still needs a space before following text. The
 * writer closes the stream it was given in close.
 */
package de.vc.io.rtf.writer;

import de.vc.io.StreamUtil;
import de.vc.io.rtf.AbstractRTFToken;
import de.vc.io.rtf.BinaryRTFToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Writes RTF tokens to a stream.
 * 
 */
public class RTFWriter implements TokenOutput {
	/** Logging */

	private Log log;

	/** Does following text need a space to separate it from the last control word? */
	private boolean spacerNeeded;

	/** Current length of line */
	private int currentLineLength;

	/** Current maximum length of line */
	private int maxLineLength = 250;

	/** Outputstream for RTF-text */
	private OutputStream out;

	/**
	 * Constructor for RTFWriter.
	 */
	public RTFWriter(OutputStream out) {
		super();
		this.out = out;
		currentLineLength = 0;
		log = LogFactory.getLog(RTFWriter.class);
	}

	public void close() throws IOException {
		out.close();
	}

	public void write(AbstractRTFToken token) throws IOException {
		switch (token.getType()) {
		case AbstractRTFToken.TYPE_NULL:
			// nothing to write
			break;
		case AbstractRTFToken.TYPE_BRACE_OPEN:
			// The tolerance of -30 breaks before an opening brace sooner than before other tokens.
			// With the default limit of 250, a brace at length 220 already starts a new line.
			checkNewLine(-30);
			out.write('{');
			spacerNeeded = false;
			break;
		case AbstractRTFToken.TYPE_NON_BREAKING_SPACE:
			writeSimpleCtrl('~', false);
			break;
		case AbstractRTFToken.TYPE_NON_BREAKING_HYPHEN:
			writeSimpleCtrl('_', false);
			break;
		case AbstractRTFToken.TYPE_OPTIONAL_HYPHEN:
			writeSimpleCtrl('-', false);
			break;
		case AbstractRTFToken.TYPE_BRACE_CLOSED:
			// A closing brace never triggers a line break, and neither brace adds to
			// currentLineLength.
			out.write('}');
			spacerNeeded = false;
			break;
		case AbstractRTFToken.TYPE_TEXT:
			checkNewLine(0);
			// The space ends the previous control word. For example, a bold control followed by
			// text "x" gives "\b x" rather than "\bx", which would read as another control name.
			if (spacerNeeded) {
				out.write(' ');
			}
			writeEncoded(token.getText());
			spacerNeeded = false;
			break;
		case AbstractRTFToken.TYPE_CONTROL:
			checkNewLine(0);
			out.write('\\');
			out.write(token.getControl().getBytes());
			// The +1 counts the backslash.
			currentLineLength += token.getControl().length() + 1;
			Integer number = token.getControlNumber();
			if (number != null) {
				// The number is written as decimal digits with an optional minus sign. All of
				// these are printable ASCII, so each adds one to the line length.
				writeEncoded(number.toString());
			}
			// After par or row the line ends. The CRLF also ends the control word, so writeNewLine
			// clears spacerNeeded there.
			if ("par".equals(token.getControl()) || "row".equals(token.getControl())) {
				writeNewLine();
			} else {
				spacerNeeded = true;
			}
			break;
		case AbstractRTFToken.TYPE_UNICODE:
			// Nothing is written for this token, yet spacerNeeded is set as if a control word had
			// been written.
			log.error("RTF token TYPE_UNICODE unsupported");
			spacerNeeded = true;
			break;
		case AbstractRTFToken.TYPE_ESCAPE_CHARACTER:
			log.error("RTF token TYPE_ESCAPE_CHARACTER unsupported");
			break;
		case AbstractRTFToken.TYPE_NEXT_CONTROL_OPTIONAL:
			writeSimpleCtrl('*', false);
			break;
		case AbstractRTFToken.TYPE_BINARY:
			// The cast requires every TYPE_BINARY token to be a BinaryRTFToken; any other class
			// throws ClassCastException.
			BinaryRTFToken binToken = (BinaryRTFToken) token;
			out.write('\\');
			out.write(binToken.getControl().getBytes());
			out.write(String.valueOf(binToken.getSize()).getBytes());
			out.write(' ');
			InputStream dataStream = binToken.getDataStream();
			// The data is copied without escaping and without counting it toward the line length.
			// The stream is then closed here, and the trailing newline resets the count.
			StreamUtil.pipe(dataStream, out);
			dataStream.close();
			out.write('\n');
			currentLineLength = 0;
			break;
		default:
			log.error("Token of type " + token.getType() + " is unsupported by RTFWriter");
			break;
		}
	}

	/** write a newline to end of line unconditional */
	public void writeNewLine() throws IOException {
		// CRLF is written only when the line already has content, so repeated calls produce no
		// empty lines.
		if (currentLineLength > 0) {
			out.write('\r');
			out.write('\n');
		}
		currentLineLength = 0;
		spacerNeeded = false;
	}

	/** checks whether a newline is should be written */
	private void checkNewLine(int tollerance) throws IOException {
		// For example, with maxLineLength 250 and tolerance 0, a line at length 250 breaks before
		// the next token.
		if (currentLineLength >= maxLineLength + tollerance) {
			writeNewLine();
		}
	}

	/** converts some unicode characters to ANSI */
	private int toAnsi(int c) {
		// Replaces a fixed set of code points with single values between 0x80 and 0x9F; any other
		// value is returned unchanged. For example, 8364 becomes 0x80.
		switch (c) {
		case 402:
			c = 0x83;
			break;
		case 8230:
			c = 0x85;
			break;
		case 8224:
			c = 0x86;
			break;
		case 8225:
			c = 0x87;
			break;
		case 710:
			c = 0x88;
			break;
		case 8240:
			c = 0x89;
			break;
		case 352:
			c = 0x8a;
			break;
		case 8249:
			c = 0x8b;
			break;
		case 338:
			c = 0x8c;
			break;
		case 381:
			c = 0x8e;
			break;
		case 8216:
			c = 0x91;
			break;
		case 8217:
			c = 0x92;
			break;
		case 8220:
			c = 0x93;
			break;
		case 8221:
			c = 0x94;
			break;
		case 8226:
			c = 0x95;
			break;
		case 8211:
			c = 0x96;
			break;
		case 8212:
			c = 0x97;
			break;
		case 732:
			c = 0x98;
			break;
		case 8482:
			c = 0x99;
			break;
		case 353:
			c = 0x9a;
			break;
		case 8250:
			c = 0x9b;
			break;
		case 339:
			c = 0x9c;
			break;
		case 382:
			c = 0x9e;
			break;
		case 376:
			c = 0x9f;
			break;
		case 8218:
			c = 0x82;
			break;
		case 8222:
			c = 0x84;
			break;
		case 8364:
			c = 0x80;
			break;

		}
		return c;
	}

	/** writes a String to the stream */
	private void writeEncoded(String text) throws IOException {
		// write one char at a time
		int l = text.length();
		for (int i = 0; i < l; i++) {
			int c = (int) text.charAt(i);

			c = toAnsi(c);

			// A value still at 256 or above after toAnsi produces no output.
			if (c < 256) {
				// escape necessary chars
				if (c == '\\') {
					out.write('\\');
					out.write('\\');
					currentLineLength += 2;
				} else if (c == '}') {
					out.write('\\');
					out.write('}');
					currentLineLength += 2;
				} else if (c == '{') {
					out.write('\\');
					out.write('{');
					currentLineLength += 2;
				} else if (c >= 128 || c < 32) {
					out.write('\\');
					out.write('\'');
					// The leading zero keeps the escape at two hex digits for values under 16.
					if (c < 16) {
						out.write('0');
					}
					out.write(Integer.toHexString(c).getBytes());
					currentLineLength += 4;
				} else {
					out.write(c);
					currentLineLength++;
				}

			}
		}
	}

	/** writes a control of simple single char type */
	private void writeSimpleCtrl(char ctrl, boolean needsSpace) throws IOException {
		checkNewLine(0);

		out.write('\\');
		out.write(ctrl);
		// Every caller passes false, so the symbol itself delimits the control.
		spacerNeeded = needsSpace;
		currentLineLength += 2;
	}

	/**
	 * Returns the log.
	 * 
	 * @return Log
	 */
	public Log getLog() {
		return log;
	}

	/**
	 * Returns the maxLineLength.
	 * 
	 * @return int
	 */
	public int getMaxLineLength() {
		return maxLineLength;
	}

	/**
	 * Sets the log.
	 * 
	 * @param log
	 *            The log to set
	 */
	public void setLog(Log log) {
		this.log = log;
	}

	/**
	 * Sets the maxLineLength.
	 * 
	 * @param maxLineLength
	 *            The maxLineLength to set
	 */
	public void setMaxLineLength(int maxLineLength) {
		this.maxLineLength = maxLineLength;
	}

}
