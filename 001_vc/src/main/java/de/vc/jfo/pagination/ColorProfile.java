/*
 * A childless fo:color-profile formatting object: it reports no elements and refuses every child
 * offered through addUnsafe.
 */
package de.vc.jfo.pagination;

import de.vc.jfo.FormattingObject;

public class ColorProfile extends FormattingObject {

    public ColorProfile () {
        super("fo:color-profile");
    }

    public java.util.List getElements() {
        return null;
    }

    public boolean addUnsafe(java.lang.Object value) {
        return false;
    }
}
