/*
 * A token source that can also skip characters or raw bytes and report its scanner state.
 */
package de.vc.io.rtf.parser;

import java.io.IOException;

public interface TokenInput
{
	public Token readToken() throws IOException;

	public void skipCharacters( int count ) throws IOException;
	
	public void skipBytes( long count ) throws IOException;
	
	public ScannerState getState();
}
