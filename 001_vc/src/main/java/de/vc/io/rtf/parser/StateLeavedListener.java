package de.vc.io.rtf.parser;

public interface StateLeavedListener {
    /**
     * Called with the state that closed and the close code given to setStateLeavedListener.
     */
    void stateClosed(ParserState state, int code);
}
