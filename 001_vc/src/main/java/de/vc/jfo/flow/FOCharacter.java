/*
 * Models a childless fo:character formatting object. The constructor fixes the tag, and the
 * padding, border, background and relative-position accessors just forward to the superclass. The
 * element methods report no children and refuse every addition.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;

import java.util.List;

/**
    An XSL-FO character element. Can only contain one single character.
*/
public class FOCharacter extends FlowObject implements InlineElement {

    /**
        Default constructor.
    */
    public FOCharacter () {
        super ("fo:character");
    }


    // jfo: override (covariant return type) #########################################

    public Padding getPadding () {
        return super.getPadding ();
    }
    public void setPadding (Padding padding) {
        super.setPadding (padding);
    }

    public boolean hasBorder () {
        return super.hasBorder ();
    }
    public Border getBorder () {
        return super.getBorder ();
    }
    public void setBorder (Border border) {
        super.setBorder (border);
    }

    public Background getBackground () {
        return super.getBackground ();
    }
    public void setBackground (Background bg) {
        super.setBackground (bg);
    }

    public RelativePosition getRelativePosition () {
        return super.getRelativePosition ();
    }
    public void setRelativePosition (RelativePosition pos) {
        super.setRelativePosition (pos);
    }


    /**
     * Returns null rather than an empty list, so callers walking the tree must check for null
     * before iterating.
     */
    public List getElements () {
    	return null;
	}

	/**
	 * Rejects every child, whatever its type, by returning false without storing it, so nothing
	 * can be nested inside.
	 */
	public boolean addUnsafe (Object child) {
    	return false;
	}

}
