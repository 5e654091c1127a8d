package de.vc.jfo.rtf;

/**
 * <p>Listener notified about bookmarks and inserted text during the import.
 */
public interface ImportListener {
	/**
	 * Called on bookmark start.
	 * @param bookmarkName name of the bookmark.
	 * @param ctx document context.
	 */
	void onBookmarkStart(final String bookmarkName, final DocumentContext ctx);

	/**
	 * Called on bookmark end.
	 * @param bookmarkName name of the bookmark.
	 * @param ctx document context.
	 */
	void onBookmarkEnd(final String bookmarkName, final DocumentContext ctx);
	
	/**
	 * Called on insertion of text. The returned text is used instead of parameter {@code text}.
	 * @param text input text inserted.
	 * @return text to use
	 */
	String onInsertText(String text);

}
