package de.vc.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class encapsules an InputStream and observes the flow of the 
 * bytes transmitted and reflects them in a StreamObserver object.
 * 
 * @see StreamObserver
 */
public class ObservingInputStream extends FilterInputStream {

	/**
	 * Counts are written straight to this object's fields, so it must not be null while reading.
	 */
	private StreamObserver observer;

	/**
	 * Create new ObservingInputStream 
	 * @param in the InputStream to observe
	 */
	public ObservingInputStream(InputStream in){
		this(in, new StreamObserver());
	}

	/**
	 * Create new ObservingInputStream 
	 * @param in the InputStream to observe
	 * @param obs the Observer to use.
	 */
	public ObservingInputStream(InputStream in, StreamObserver obs){
		super(in);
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
	public int read(byte[] b, int off, int len) throws IOException{
		int bt = in.read(b, off, len);
		if(bt > 0) observer.bytes += bt;
		// Calls this stream's available(), which may throw on a closed stream, after every read,
		// including at end of stream.
		observer.availableBytes = available();
		return bt;
	}

	@Override
	public int read() throws IOException{
		int b = in.read();
		// Only real bytes are counted; the end-of-stream marker -1 is not.
		if(b >= 0) observer. bytes ++;
		observer.availableBytes = available();
		return b;
	}

	@Override
	public int read(byte[] b) throws IOException{
		int bt = in.read(b);
		if(bt > 0) observer.bytes += bt;
		observer.availableBytes = available();
		return bt;
	}

}
