package de.vc.jfo.flow;

import de.vc.jfo.FormattingObject;

/**
    Base class for all flow objects.
*/
public abstract class FlowObject extends FormattingObject {

    /**
        Ctor.
        @param  tag  Tag if this formatting object.
    */
    FlowObject (String tag) {
        super (tag);
    }

    /**
        Ctor.
        @param  tag  Tag if this formatting object.
        @param  parent  Parent formatting object.
    */
    FlowObject (String tag, FormattingObject parent) {
        super (tag, parent);
    }
    
    // interface (package private): ########################################################################
    
    /**
        Create an {@link BasicLink} that reference this element.
    */
    BasicLink createLink () {
        // The link points at this object itself, so this object must end up in the rendered tree
        // for the destination to resolve.
        BasicLink link = new BasicLink ();
        link.setInternalDestination (this);
        return link;
    }

}
