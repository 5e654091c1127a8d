package de.vc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A class with some useful methods for Streams 
 */
public final class StreamUtil {

	private static final int bufferSize = 32768;

	private StreamUtil() { }

	/**
	 * Reads the source stream in a buffer and write it
	 * from the buffer to target stream until the source is exhausted.
	 */
	public static void pipe(
		final InputStream  source,
		final OutputStream target
	) throws IOException {
		byte [] buffer = new byte[bufferSize];
		while(true){
			int size = source.read(buffer);
			if(size < 0) break;
			// A full buffer is written whole; a shorter read writes only the bytes it got.
			if(size < bufferSize){
				target.write(buffer,0,size);
			}
			else {
				target.write(buffer);
			}
		}
	}
}
