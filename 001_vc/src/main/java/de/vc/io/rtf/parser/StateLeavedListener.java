package de.vc.io.rtf.parser;

public interface StateLeavedListener {
    /**
     * Called with the state that closed and its nesting level.
     */
    void stateClosed(ParserState state, int level);
}
