package de.vc.jfo.rtf;

/**
 * <p>
 * Adapter with empty default implementations of {@link ImportListener}; override only the methods needed.
 */
public abstract class ImportListenerAdapter implements ImportListener {

	public void onBookmarkEnd(String bookmarkName, DocumentContext ctx) { /* not used default */	}

	public void onBookmarkStart(String bookmarkName, DocumentContext ctx) { /* not used default */	}

	/**
	 * Does nothing by default. Only override when needed.
	 * @return given text
	 */
	public String onInsertText(String text) {
		return text;
	}

}
