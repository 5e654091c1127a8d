package de.vc.io;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This InputStream reads data that has been written as chunks, decoding encoded chunks with the codec.
 *
 */
public class ChunkInputStream extends InputStream
{
	/**
	 * This holds the underlying input stream.
	 */
	private InputStream in;

	/**
	 * This holds the reference to the codec object used to decode encoded chunks.
	 */
	private ChunkCodec codex;

	/**
	 * The raw data of the chunk read last is put there.
	 */
	private ByteArrayBuffer decodedChunkBuffer;

	/**
	 * This one wraps the data of the current chunk to be accessed by read().
	 */
	private InputStream chunk = null;

	/**
	 * Buffer for storing decodingPipe bytes here.
	 */
	private byte[] decodingPipeBuffer;

	/**
	 * Creates a ChunkInputStream.
	 * @param in The real InputStream to read from.
	 * @param codex The codex that is used for decoding.
	 */
	public ChunkInputStream(InputStream in, ChunkCodec codex)
	{
		super();
		this.decodedChunkBuffer = new ByteArrayBuffer();
		// The pipe buffer bounds each read from the source; chunks larger than it are read in
		// several passes.
		this.decodingPipeBuffer = new byte[24*1024];
		this.in = new BufferedInputStream(in, 8*1024);
		this.codex = codex;
	}
	
	/**
	 * Returns the number of bytes that can be read.
	 * @return the number of bytes in the current chunk, or 1 if the chunk read has to be read in
	 */
	public int available() throws IOException
	{
		if(chunk != null && chunk.available() > 0)
			return chunk.available();
		// 1 only signals that a header is pending, since the chunk size is unknown until the
		// header is read.
		return in.available() > 0 ? 1 : 0;  
	}
	
	/**
	 * Reads up to len bytes of the current chunk into the array b, starting at offset off.
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (b == null)
			throw new NullPointerException();
		if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0)
			throw new IndexOutOfBoundsException();
		if (len == 0)
			return 0;
		if(chunk == null)
			readNextChunk();
		if(chunk == null)
			return -1;
		// A call never crosses a chunk boundary, so it can return fewer bytes than asked for even
		// before the end of the stream.
		len = Math.min(len, chunk.available());
		int rc = chunk.read(b, off, len);
		// Dropping a drained chunk makes the next call read a new header.
		if(chunk.available() == 0)
			chunk = null;
		return rc;
	}
	
	/**
	 * Reads the next byte of data from the input stream. The value byte is returned as an int in the rangee 0.255. If no byte is
	 * available because the end of the stream has been reached, the value -1 is returned.
	 */
	public int read() throws IOException
	{
		try
		{
			if(chunk == null)
				readNextChunk();
			if(chunk == null)
				return -1;
			return chunk.read();
		}
		finally
		{
			// Runs on every return path, so a chunk emptied by this byte is released before the
			// next call.
			if(chunk != null && chunk.available() < 1)
				chunk = null;
		}
	}
	
	/**
	 * Closes the underlying stream.
	 */
	public void close() throws IOException
	{
		in.close();
	}
	
	/**
	 * Returns false.
	 */
	public boolean markSupported()
	{
		return false;
	}
	
	/**
	 * Reads in the next chunk. This method blocks until the chunk can be fully read.
	 */
	private void readNextChunk() throws IOException
	{
		int meta = in.read();
		// End of stream before a header is a normal end, reported to callers as -1.
		if(meta < 0)
		{
			chunk = null;
			return;
		}
		int length = in.read();
		if ((meta & ChunkCodec.BIT_LEN_2_BYTES) != 0)
		{
			// Lengths are little-endian: meta 3 followed by 0x2C 0x01 is an encoded chunk of 300
			// bytes.
			length |= in.read() << 8;
		}
		if ((meta & ChunkCodec.BIT_LEN_3_BYTES) != 0)
		{
			length |= in.read() << 16;
		}
		decodedChunkBuffer.reset();
		int rc, left = length;
		// Loops because the source may return fewer bytes than requested; running out in the
		// middle of a chunk is an error.
		while (left > 0)
		{
			int bs = Math.min(left, decodingPipeBuffer.length); 
			rc = in.read(decodingPipeBuffer, 0, bs);
			if (rc <= 0)
				throw new EOFException("Unexpected end of stream.");
			decodedChunkBuffer.write(decodingPipeBuffer, 0, rc);
			left -= rc;
		}
		if ((meta & ChunkCodec.BIT_ENCODED) != 0)
		{ // Chunk is encoded. So give encoded data to codex.
			codex.callDecodeChunk(decodedChunkBuffer);
			// The decoded data lives in the codec's buffer and stays readable only until the next
			// chunk is decoded.
			chunk = codex.decodeBuffer.inputStream();
		}
		else
		{ // Chunk is not encoded. Get data from decodedChunkBuffer.
			chunk = decodedChunkBuffer.inputStream();
		}
	}

}
