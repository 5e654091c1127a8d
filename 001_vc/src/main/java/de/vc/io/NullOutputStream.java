/*
 * An output stream that discards every byte: all write, flush and close methods do nothing, so
 * writes never fail and the stream stays usable after close.
 */
package de.vc.io;

import java.io.IOException;
import java.io.OutputStream;

public class NullOutputStream extends OutputStream {

	@SuppressWarnings("unused")
	@Override
	public void write(byte[] b) throws IOException {
	}

	@SuppressWarnings("unused")
	@Override
	public void write(int b) throws IOException {
	}

	@SuppressWarnings("unused")
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
	}

	@Override
	public void flush() throws IOException {
	}

	@Override
	public void close() throws IOException {
	}
	
}
