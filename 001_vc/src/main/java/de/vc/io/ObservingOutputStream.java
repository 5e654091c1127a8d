package de.vc.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * This class encapsules an OutputStream and observes the flow of the 
 * bytes transmitted and reflects them in a StreamObserver object.
 * 
 * @see StreamObserver
 */
public class ObservingOutputStream extends FilterOutputStream {

	/**
	 * Counts are only updated after the underlying write returns, so a write that fails is never
	 * counted.
	 */
	private StreamObserver observer;

	/**
	 * Create new ObservingOutputStream 
	 * @param out the OutputStream to observe
	 */
	public ObservingOutputStream(OutputStream out){
		this(out, new StreamObserver());
	}

	/**
	 * Create new ObservingOutputStream 
	 * @param out the OutputStream to observe
	 * @param obs the Observer to use.
	 */
	public ObservingOutputStream(OutputStream out, StreamObserver obs){
		super(out);
		this.observer = obs;
	}

	/**
	 * Returns the observer object used.
	 * @return 
	 */
	public StreamObserver getObserver(){
		return observer;
	}

	public void setObserver(StreamObserver observer){
		this.observer = observer;
	}
	
	@Override
	public void write(byte[] b) throws IOException{
		// Delegates directly to out, so this does not go through FilterOutputStream's byte-by-byte
		// loop and does not count twice.
		out.write(b,0,b.length);
		observer.bytes += b.length;
	}

	@Override
	public void write(int b) throws IOException{
		out.write(b);
		observer.bytes ++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException{
		out.write(b,off,len);
		// Counts the requested len, because a successful write is taken to have written all of it.
		observer.bytes += len;
	}

}
