package de.vc.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This OutputStream allow to write out any number of bytes and generates chunks out of them.
 * The collected bytes are packaged into one chunk at the flush moment, then the real OutputStream is flushed.
 *
 */
public class ChunkOutputStream extends OutputStream
{

	private OutputStream out;

	private ByteArrayBuffer chunk;
	
	/**
	 * codex that encodes chunks.
	 */
	private ChunkCodec codex;
	
	/**
	 * Creates a ChunkOutputStream. Written data is collected and written out as a chunk, encoded by the codex if needed, on flush.
	 * @param out The real OutputStream.
	 * @param codex The codex which does all the work.
	 */
	public ChunkOutputStream(OutputStream out, ChunkCodec codex)
	{
		chunk = new ByteArrayBuffer();
		this.codex = codex;
		this.out = out;
	}

	/**
	 * Writes all bytes into the chunk buffer.
	 */
	public void write(byte[] bytes) throws IOException
	{
		// Nothing reaches the target until flush; each flush with data emits exactly one chunk.
		chunk.write(bytes);
	}
	
	/**
	 * Writes the given byte into the chuck buffer.
	 */
	public void write(int b) throws IOException
	{
		chunk.write(b);
	}
	
	/**
	 * Writes the given bytes into the chunk buffer.
	 */
	public void write(byte[] bytes, int off, int len) throws IOException
	{
		chunk.write(bytes ,off, len);
	}
	
	
	/**
	 * Writes the chunk out to the target OutputStream. The chunk is encoded
	 * as soon as the internal chunk buffer is bigger than the codex's minChunkSizeEnc.
	 * If the codex optimizes and the encoded chunk is bigger, the chunk is written unencoded.
	 */
	public void flush() throws IOException
	{
		if(chunk.size() > 0)
		{
			// Encoding happens only when the chunk is strictly larger than minChunkSizeEnc; with
			// 1024, a chunk of exactly 1024 bytes goes raw.
			boolean doEncode = codex.minChunkSizeEnc < chunk.size();
			if(doEncode)
			{
				codex.callEncodeChunk(chunk);
				// When both sizes are equal the encoded form is kept.
				if (codex.optimize && codex.encodeBuffer.size() > chunk.size())
					writeChunk(false, chunk); // no encoding is done
				else 
					writeChunk(true, codex.encodeBuffer);
			}
			else
			{ // no encoding to do:
				writeChunk(false, chunk);
			}
			// Not reached when writeChunk throws, so the buffered data is kept.
			chunk.reset();
		}
		out.flush();
	}
	
	/**
	 * Closes this stream. This will flush any remaining data in the chunk buffer to the target stream.
	 */
	public void close() throws IOException
	{
		flush();
		out.close();
	}


	/**
	 * Writes out the given chunk to the real OutputStream.
	 * @param isEncoded If the chunk has been encoded.
	 * @param chunkBuffer
	 * @throws IOException
	 */
	private void writeChunk(boolean isEncoded, ByteArrayBuffer chunkBuffer) throws IOException
	{
		int length = chunkBuffer.size();
		byte meta = 0;
		if(isEncoded)
			meta |= ChunkCodec.BIT_ENCODED;
		// For 300 bytes the length bytes are 0x2C 0x01; 70000 sets both length bits and writes
		// 0x70 0x11 0x01.
		if(length >= 256)
			meta |= ChunkCodec.BIT_LEN_2_BYTES;
		if(length >= 65536)
			meta |= ChunkCodec.BIT_LEN_3_BYTES;
		// The length field holds at most 3 bytes, so 16 MiB or more written between flushes cannot
		// be framed.
		if(length >= 1024*1024*16)
			throw new IOException("Chunk length " + length+" is too high!");
		out.write(meta);
		out.write(length & 0xFF);
		if ((meta & ChunkCodec.BIT_LEN_2_BYTES) != 0)
		{
			out.write((length >> 8) & 0xFF);
		}
		if ((meta & ChunkCodec.BIT_LEN_3_BYTES) != 0)
		{
			out.write((length >> 16) & 0xFF);
		}
		out.write(chunkBuffer.getBuffer(), 0, length);
	}

	
}
