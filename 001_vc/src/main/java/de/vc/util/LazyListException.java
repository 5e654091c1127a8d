package de.vc.util;

/**
 * Thrown by LazyList when fetching a chunk did not supply the requested element.
 */
public class LazyListException extends RuntimeException {

    /**
     * Unchecked, so code that uses LazyList need not declare it.
     */
    public LazyListException(String msg) {
        super(msg);
    }
}
