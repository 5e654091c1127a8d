/*
 * Helpers that read tokens from a TokenInput up to the brace that closes the current group. They
 * can collect the group's text as a string or as raw bytes, or discard the whole group.
 */
package de.vc.io.rtf.parser;

import de.vc.util.CharBuffer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TokenInputUtilities
{
	private TokenInput in;
	private CharBuffer textBuffer = new CharBuffer();
	
	public TokenInputUtilities( TokenInput input )
	{
		this.in = input;
	}
	
	public String readTextOnly( boolean passBraces, String encoding ) throws IOException
	{
		textBuffer.reset();
		int depth = 0;
		// Stops at end of input or at a closing brace met at depth 0, which is the group's own
		// end; that brace is read but not added, so "a{b}c}" with passBraces gives "a{b}c".
		for (Token t = in.readToken(); t.type != Token.TYPE_NULL && (t.type != Token.TYPE_BRACE_CLOSED || depth > 0); t = in.readToken()) {
			switch (t.type) {
				case Token.TYPE_BRACE_OPEN:
					if (passBraces)
						textBuffer.append( '{' );
					depth++;
					break;
				case Token.TYPE_BRACE_CLOSED:
					if (passBraces)
						textBuffer.append( '}' );
					depth--;
					break;
				case Token.TYPE_TEXT:
					textBuffer.append( t.getText( encoding ) );
					break;
				case Token.TYPE_UNICODE:
					// Unicode tokens are added as one char each and skip the encoding.
					textBuffer.append( (char) t.controlNr );
					break;
			}
		}
		String text = textBuffer.toString();
		textBuffer.reset( 4096 );
		return text;
	}
	
	public byte[] readTextBytes( boolean passBraces ) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int depth = 0;
		for (Token t = in.readToken(); t.type != Token.TYPE_NULL && (t.type != Token.TYPE_BRACE_CLOSED || depth > 0); t = in.readToken()) {
			switch (t.type) {
				case Token.TYPE_BRACE_OPEN:
					if (passBraces)
						baos.write( '{' );
					depth++;
					break;
				case Token.TYPE_BRACE_CLOSED:
					if (passBraces)
						baos.write( '}' );
					depth--;
					break;
				case Token.TYPE_TEXT:
					baos.write( t.getTextBuffer(), 0, t.getTextBufferLen() );
					break;
				case Token.TYPE_UNICODE:
					// Only the low byte of the unicode parameter is written.
					baos.write( (byte) t.controlNr );
					break;
			}
		}
		return baos.toByteArray();
	}
	
	/** skips the rest of the current destination */
	public void skipCurrentDestination() throws IOException
	{
		Token t = in.readToken();
		
		// An empty group: its closing brace is the first token, so nothing more is read.
		if (t.type == Token.TYPE_BRACE_CLOSED)
			return;
		
		int parentLevel = t.state.level - 1;
		
		// If the first token opens a nested group, one more level is subtracted, so the loop stops
		// at the brace that closes the enclosing group.
		if (t.type == Token.TYPE_BRACE_OPEN)
			parentLevel--;
		while (t.type != Token.TYPE_NULL && (t.type != Token.TYPE_BRACE_CLOSED || t.state.level != parentLevel)) {
			// The bytes after a positive \bin are skipped unread, so they are never scanned as
			// tokens.
			if (t.type == Token.TYPE_CONTROL && "bin".equals (t.control) && t.controlNr > 0)
				in.skipBytes( t.controlNr );
			t = in.readToken();
		}
	}
	
}
