/*
 * Unchecked exception that carries another throwable as its cause, so callers need no throws
 * clause.
 */
package de.vc.jfo.rtf.listeners;

public class DataSourceException extends RuntimeException {
    public DataSourceException(Throwable parent) {
        super(parent);
    }
}
