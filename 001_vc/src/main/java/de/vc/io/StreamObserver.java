package de.vc.io;

import java.io.Serializable;

/**
 * This class counts the bytes transmited through an stream and 
 * is used with the ObservingInputStream and ObservingOutputStream
 * that automatically updates that object. 
 * 
 * @see ObservingInputStream
 * @see ObservingOutputStream
 */
public class StreamObserver implements Serializable {

	/**
	 * transient: the counters are not kept when the object is serialized.
	 */
	transient int bytes = 0;
	transient int availableBytes = 0;

	public int getTransferedBytes(){
		return bytes;
	}
	
	public int availableBytes(){
		return availableBytes;
	}
	
	public void reset(){
		// Only the transferred-byte count is reset; availableBytes keeps its last value.
		bytes = 0;
	}
	
}
