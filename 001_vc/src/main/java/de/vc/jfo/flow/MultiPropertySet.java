/*
 * Represents an fo:multi-property-set leaf: addUnsafe refuses every child and getElements returns
 * null.
 */
package de.vc.jfo.flow;

import java.util.List;

public class MultiPropertySet extends FlowObject {
	public MultiPropertySet() {
		super("fo:multi-property-set");
	}

    public boolean addUnsafe(Object child)
    {
        return false;
    }

    public List getElements()
    {
        return null;
    }
}
