/*
 * Checked exception whose message names the class lacking a registered manufacturer.
 */
package de.vc.util;

public class UnknownManufacturerException extends Exception {
    public UnknownManufacturerException(Class clazz) {
        super("No manufacturer registered for " + clazz + ".");
    }
}
