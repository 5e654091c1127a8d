/*
 * The sink for RTF tokens, implemented by the writer and by chained filters.
 */
package de.vc.io.rtf.writer;

import de.vc.io.rtf.AbstractRTFToken;

import java.io.IOException;

public interface TokenOutput {

	public abstract void write(AbstractRTFToken t) throws IOException;

	public abstract void close() throws IOException;

}
