/*
 * Collects written bytes in a memory buffer and, once a write would exceed the buffer's array
 * length, moves the buffered bytes to a temporary file and keeps writing there. Callers write
 * first and then call inputStream(), which closes the output and reads back from whichever store
 * is active; dispose() closes and deletes the file.
 */
package de.vc.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TemporaryStorage extends FilterOutputStream {
	
	private boolean modeFile = false;
	
	private File tempFileDirectory;
	
	private File fileOutput;

	public TemporaryStorage(){
		this(8192);
	}
	public TemporaryStorage(int memoryBufferSize){
		this(null, memoryBufferSize);
	}
	public TemporaryStorage(String directory, int memoryBufferSize){
		super(new ByteArrayBuffer(memoryBufferSize));
		this.tempFileDirectory = directory==null ? null : new File(directory);
	}
	
	public InputStream inputStream() throws IOException{
		close();
		if(modeFile){
			InputStream in = new FileInputStream(fileOutput);
			in = new BufferedInputStream(in);
			return in;
		}
		else {
			return ((ByteArrayBuffer)out).inputStream();
		}
	}
	
	public void dispose(){
		try {close();} catch (Exception e) {}
		if(fileOutput != null){
			try {fileOutput.delete();} catch (Exception e) {}
		}
		this.out = null;
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		checkBuffer(b.length);
		out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		checkBuffer(len);
		out.write(b, off, len);
	}

	@Override
	public void write(int b) throws IOException {
		checkBuffer(1);
		out.write(b);
	}
	
	/**
	 * Switches from the memory buffer to a temporary file once the
	 * requested bytes no longer fit into the buffer.
	 */
	protected void checkBuffer(int reqSize) throws IOException {
		if(modeFile){return;}
		ByteArrayBuffer buffer = (ByteArrayBuffer)out;
		// Example: with an 8192-byte array and 8000 bytes held, a 100-byte write fits at 8100,
		// while a 200-byte write reaches 8200 and triggers the switch.
		if(buffer.size() + reqSize <= buffer.getBuffer().length){
			return;
		}

		modeFile = true;
		buffer.close();
		fileOutput = createTempFile();
		out = new BufferedOutputStream(new FileOutputStream(fileOutput));
		// Buffered bytes reach the file before the pending write, which the caller then sends to
		// the new stream, so order is kept.
		buffer.writeTo(out);
	}

	private File createTempFile() throws IOException {
		File file = File.createTempFile("temporary", "nb", tempFileDirectory);
		file.deleteOnExit();
		return(file);
	}
	
}
