/*
 * Models an fo:retrieve-marker leaf with no children: getElements returns null and addUnsafe
 * rejects every object.
 */
package de.vc.jfo.flow;

import java.util.List;

public class RetrieveMarker extends FlowObject {
    public RetrieveMarker() {
        super("fo:retrieve-marker");
    }

    public List getElements()
    {
        return null;
    }

    public boolean addUnsafe(Object child)
    {
        return false;
    }

}
