package de.vc.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A ByteArrayOutputStream that gives access to its internal buffer and
 * allows the collected bytes to be read back through an InputStream.
 * 
 */
public class ByteArrayBuffer extends ByteArrayOutputStream
{


	public ByteArrayBuffer()
	{
		super();
	}
	
	
	
	public ByteArrayBuffer(int size)
	{
		super(size);
	}

	/**
	 * Returns true if the internal buffer is completely filled.
	 */
	public boolean isFull()
	{
		// True when the next write would need to grow the array.
		return buf.length == size();
	}
	
	public byte[] getBuffer()
	{
		// The internal array itself; it may be longer than size(), and only the first size() bytes
		// are valid.
		return buf;
	}
	
	public InputStream inputStream()
	{
		return new InternalInputStream();
	}
	
	private class InternalInputStream extends InputStream
	{
		private int counter;
		
		InternalInputStream()
		{
			counter = 0;
		}
		
		/**
		 * @see java.io.InputStream#read()
		 */
		public int read() throws IOException
		{
			// size() is read on every call, so bytes written after this stream was created are
			// returned too.
			if(counter >= size())
				return -1;
			return buf[counter++] & 0xff;
		}
		
		/**
		 * @see java.io.InputStream#available()
		 */
		public int available() throws IOException
		{
			int rc = size()- counter;
			if(rc < 0) rc = -1; 
			return rc;
		}
	}

}
