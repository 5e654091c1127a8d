package de.vc.util;

/**
 * Converts between T and a String. getCreatingClass() is the key used by ValueFactory.
 */
public interface ValueManufacturer<T> {

    /**
     * Returns the class which objects this factory produces
     */
    Class<T> getCreatingClass();

    /**
     * Creates an object of {@link #getCreatingClass()} from its representation
     * as a string.
     */
    T createObject(String representation);

    /**
     * Creates a string representation from a given object
     */
    String createString(T value);

}
