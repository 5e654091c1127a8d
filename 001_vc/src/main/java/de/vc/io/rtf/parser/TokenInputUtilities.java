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
		// token types: 1 = open level, 2 = close level, 3 = text, 9 = unicode
		int depth = 0;
		for (Token t = in.readToken(); t.type != 0 && (t.type != 2 || depth > 0); t = in.readToken()) {
			switch (t.type) {
				case 1:
					if (passBraces)
						textBuffer.append( '{' );
					depth++;
					break;
				case 2:
					if (passBraces)
						textBuffer.append( '}' );
					depth--;
					break;
				case 3:
					textBuffer.append( t.getText( encoding ) );
					break;
				case 9:
					textBuffer.append( (char) t.controlNr );
					break;
			}
		}
		String text = textBuffer.toString();
		// The buffer is reset to 4096 after building the string so a large read doesn't keep its
		// memory.
		textBuffer.reset( 4096 );
		return text;
	}
	
	public byte[] readTextBytes( boolean passBraces ) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int depth = 0;
		for (Token t = in.readToken(); t.type != 0 && (t.type != 2 || depth > 0); t = in.readToken()) {
			switch (t.type) {
				case 1:
					if (passBraces)
						baos.write( '{' );
					depth++;
					break;
				case 2:
					if (passBraces)
						baos.write( '}' );
					depth--;
					break;
				case 3:
					baos.write( t.getTextBuffer(), 0, t.getTextBufferLen() );
					break;
				case 9:
					// Only the low 8 bits of a unicode token's value are written.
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
		
		// An immediate close brace means the destination is already finished.
		if (t.type == 2)
			return;
		
		int parentLevel = t.state.level - 1;
		
		// A leading open brace is counted as part of the destination, so the exit level is one
		// lower.
		if (t.type == 1)
			parentLevel--;
		// 0 = null token, 2 = close level, 4 = control
		while (t.type != 0 && (t.type != 2 || t.state.level != parentLevel)) {
			// Binary payloads are skipped as raw bytes so they aren't read as tokens.
			if (t.type == 4 && "bin".equals (t.control) && t.controlNr > 0)
				in.skipBytes( t.controlNr );
			t = in.readToken();
		}
	}
	
}
