/*
 * An input stream that reports success without producing any data: each read claims the requested
 * count, or 1 for single reads, and leaves the caller's array unchanged. No method returns -1.
 */
package de.vc.io;

import java.io.IOException;
import java.io.InputStream;

public class NullInputStream extends InputStream {

	@Override
	public int available() throws IOException {
		// A fixed figure, not tied to any data.
		return 1024;
	}

	@SuppressWarnings("unused")
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return len;
	}

	@Override
	public synchronized void mark(int readlimit) {
	}

	@Override
	public void close() throws IOException {
		
	}

	@Override
	public boolean markSupported() {
		return false;
	}

	@Override
	public long skip(long n) throws IOException {
		return n;
	}

	@Override
	public int read(byte[] b) throws IOException {
		return b.length;
	}

	@Override
	public int read() throws IOException {
		return 1;
	}

	@Override
	public synchronized void reset() throws IOException {
	}

}
