package de.vc.io;

import java.io.IOException;

/**
 * This class encodes/decodes pieces of bytes using a chunk format.
 * The chunkformat looks like this:
 * <code>
 * 	0....7	8.......15/23/31	...len bytes...
 * 	xxxxxx	length			data
 * 						optional!
 * </code>
 *
 * For small chunk, the length is stored in one byte. For large data streams the length prefix contains more
 * bytes: 2 to store lengths up to 64k and 3 up to 16MB.
 * The first byte holds the config bits:
 * <code><ul>
 * 	<li>BIT 0: This is the ENCODED flag. If set, the data part of the chunk has to get decoded.</li>
 * 	<li>BIT 1: 2 bytes required for storing the length</li>
 * 	<li>BIT 2: 3 bytes required for storing the length</li>
 * 	<li>BIT 3-7: yet undefined</li>
 * </ul>
 * </code>
 */
public class ChunkCodec
{
	/**
	 * Header flag bits. A 3-byte length sets both length bits, and the reader relies on that to
	 * read the middle byte.
	 */
	static final byte BIT_ENCODED =  1;
	static final byte BIT_LEN_2_BYTES =  2;
	static final byte BIT_LEN_3_BYTES =  4;
	
	/**
	 * This holds the size limit for assembled chunks to encode. Chunks not bigger than this limit are sent uncompressed.
	 * <ul>
	 * <li>minChunkSizeEnc 0 encodes all chunks</li>
	 * </ul>
	 * Default value is 0, which means encode all.
	 */
	int minChunkSizeEnc = 0;
	
	/**
	 * Remember if the output stream can optimize a chunk by not encoding it. If set, not encoded chunks that are smaller than encoded chunks are sent uncompressed.
	 * Otherwise all chunks are encoded. 
	 */
	boolean optimize = true;

	/**
	 * Remember where the encoded data is stored.
	 */
	ByteArrayBuffer encodeBuffer;

	/**
	 * Remember where the decoded data is stored.
	 */
	ByteArrayBuffer decodeBuffer;

	/**
	 * Creates an chunk codec that writes all chunks to the encoded stream.
	 */
	public ChunkCodec()
	{
		this(0);
	}
	
	/**
	 * Creates an chunk codec that writes chunks to the encoded stream, depending on the chunk size.
	 * @param minChunkSizeEnc As soon as chunks are bigger than this size, they are encoded. Other chunks go uncompressed to the encoded stream.
	 */
	public ChunkCodec(int minChunkSizeEnc)
	{
		// Here optimize ends up false, replacing the field's initial true; only the constructors
		// taking a boolean can turn it on.
		this(minChunkSizeEnc, false);
	}
	
	/**
	 * Creates an chunk codec that writes chunks to the encoded stream that are smaller than encoded ones.
	 * @param optimize If set, chunks that are smaller uncompressed than compressed, are written uncompressed
	 */
	public ChunkCodec(boolean optimize)
	{
		this(0, optimize);
	}
	
	/**
	 * Creates an chunk codec that writes chunks to the encoded stream that are smaller than encoded ones.
	 * @param minChunkSizeEnc As soon as chunks are bigger than this size, they are encoded. Other chunks go uncompressed to the encoded stream.
	 * @param optimize If set, chunks that are smaller uncompressed than compressed, are written uncompressed
	 */
	public ChunkCodec(int minChunkSizeEnc, boolean optimize)
	{
		// Each codec owns one encode and one decode buffer, reused for every chunk, so it can
		// serve only one stream in each direction.
		encodeBuffer = new ByteArrayBuffer();
		decodeBuffer = new ByteArrayBuffer();
		this.optimize = optimize;
		this.minChunkSizeEnc = minChunkSizeEnc;
	}
	
	
	//
	// For sub classes to override:
	//
	
	
	/**
	 * Encodes the given data. This method has to encode the given data and write the ENCODED data to the internal buffer,
	 * e.g. via the method writeEncoded.
	 * @param bytes
	 * @param len
	 * @throws IOException
	 */
	protected void encode(byte[] bytes, int len) throws IOException
	{
		// The base codec copies data through unchanged, so an ENCODED chunk carries the same bytes
		// as a raw one.
		writeEncoded(bytes, len);
	}
	
	
	protected void decode(byte[] bytes, int len) throws IOException
	{
		writeDecoded(bytes, len);
	}
	
	//
	// These methods are for sub classes: data can just be written out:
	//
	
	protected final void writeEncoded(byte[] bytes) throws IOException
	{
		encodeBuffer.write(bytes);
	}
	
	protected final void writeEncoded(byte[] bytes, int len) throws IOException
	{
		encodeBuffer.write(bytes, 0, len);
	}

	protected final void writeDecoded(byte[] bytes) throws IOException
	{
		decodeBuffer.write(bytes);
	}
	
	protected final void writeDecoded(byte[] bytes, int len) throws IOException
	{
		decodeBuffer.write(bytes, 0, len);
	}
	
	

	//
	// These methods are for friend objects (input and output streams)
	//

	
	/**
	 * Encodes the data. This method clears the encode buffer and gives the bytes of the given buffer to the sub class.
	 *
	 * @param decodedChunkBuffer
	 * @throws IOException
	 */
	void callEncodeChunk(ByteArrayBuffer decodedChunkBuffer) throws IOException
	{
		// Reset first so encodeBuffer holds only this chunk; its contents stay valid until the
		// next call.
		encodeBuffer.reset();
		// The array may be longer than size(), so encode implementations must use only the first
		// len bytes.
		encode(decodedChunkBuffer.getBuffer(), decodedChunkBuffer.size());
	}

	void callDecodeChunk(ByteArrayBuffer encodedChunkBuffer) throws IOException
	{
		// Resetting empties any stream still reading the previous decoded chunk, so that stream
		// must be drained first.
		decodeBuffer.reset();
		decode(encodedChunkBuffer.getBuffer(), encodedChunkBuffer.size());
	}
	

}
