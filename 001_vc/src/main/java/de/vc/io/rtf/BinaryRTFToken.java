/*
 * Wraps the raw data that follows an RTF \bin control, namely its stream and byte count, as a
 * token of type TYPE_BINARY with control "bin".
 */
package de.vc.io.rtf;

import java.io.InputStream;

/** Containes the binary data between \bin tag. */
public class BinaryRTFToken extends AbstractRTFToken {

private InputStream dataStream;
private long size;

public BinaryRTFToken(InputStream stream, long size) {
	// A zero or negative size is rejected, so every instance carries at least one byte.
	if (size <= 0) {
		throw new IllegalArgumentException("Size must be > 0");
	}
	this.dataStream = stream;
	this.size = size;
}	

public String getControl() {
	return "bin";
}

public Integer getControlNumber() {
	return (int)size;
}

public int getLevel() {
	return 0; //interessiert uns nicht.
}

public String getText() {
	return null;
}

public int getType() {
	return TYPE_BINARY;
}

public InputStream getDataStream() {
	return dataStream;
}

public long getSize() {
	return this.size;
}

}
