/*
 * Compresses chunk data with deflate and restores it with inflate, reusing one Deflater and one
 * Inflater. By default, chunks over 1024 bytes are compressed, and optimize is on.
 */
package de.vc.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class CompressingChunkCodec extends ChunkCodec
{
	/**
	 * This buffer is used for decoding, not for saving the decoded data.
	 * Just reusing data from call to call, without reallocating memory all the time.
	 */
	byte[] infByteBuffer;

	private Deflater deflater;

	private Inflater inflater;
	
	public CompressingChunkCodec()
	{
		this(1024, true);
	}

	public CompressingChunkCodec(int minChunkSize, boolean optimize)
	{
		super(minChunkSize, optimize);
		deflater = new Deflater();
		inflater = new Inflater();
		infByteBuffer = new byte[32*1024];
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void encode(byte[] bytes, int len) throws IOException
	{
		// The reset clears state left by the previous chunk. Closing dos finishes the deflate
		// stream into encodeBuffer.
		deflater.reset();
		DeflaterOutputStream dos = new DeflaterOutputStream(encodeBuffer, deflater); 
		dos.write(bytes, 0, len);
		dos.close();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void decode(byte[] bytes, int len) throws IOException
	{
		// The Inflater is reset for the same reason before each chunk is decoded.
		inflater.reset();
		InputStream iis = new BufferedInputStream(
				new InflaterInputStream(new ByteArrayInputStream(bytes), inflater),
				32*1024
			);
		// Reads pieces no larger than available() and the 32K buffer, appending each to
		// decodeBuffer until read returns 0 or less.
		int length = Math.min(iis.available(), infByteBuffer.length);
		int done = iis.read(infByteBuffer, 0, length);
		while(done > 0)
		{
			decodeBuffer.write(infByteBuffer, 0, done);
			length = Math.min(iis.available(), infByteBuffer.length);
			done = iis.read(infByteBuffer, 0, length);
		}
	}


}
