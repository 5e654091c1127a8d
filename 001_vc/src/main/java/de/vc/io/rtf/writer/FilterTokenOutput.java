/*
 * Base wrapper that forwards each write and close to the parent output; subclasses override write
 * to drop tokens before they reach it.
 */
package de.vc.io.rtf.writer;

import de.vc.io.rtf.AbstractRTFToken;

import java.io.IOException;

public class FilterTokenOutput implements TokenOutput {
	protected TokenOutput parent;

	public FilterTokenOutput(TokenOutput parent) {
		this.parent = parent;
	}

	/**
	 * @see de.vc.io.rtf.writer.TokenOutput#close()
	 */
	public void close() throws IOException {
		// Closing any filter closes the whole chain beneath it.
		parent.close();
	}

	/**
	 * @see de.vc.io.rtf.writer.TokenOutput#write(de.vc.io.rtf.AbstractRTFToken)
	 */
	public void write(AbstractRTFToken t) throws IOException {
		parent.write(t);

	}

}
