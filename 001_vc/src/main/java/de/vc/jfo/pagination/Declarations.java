/*
 * An fo:declarations container whose typed add method accepts color profiles.
 */
package de.vc.jfo.pagination;

public class Declarations extends PaginationObjectWithElements {

    public Declarations() {
        super("fo:declarations");
    }

    public void add(ColorProfile profile) {
        super.addElement(profile);
    }
}
