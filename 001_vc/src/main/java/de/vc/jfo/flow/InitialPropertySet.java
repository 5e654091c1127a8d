/*
 * Models an fo:initial-property-set as a leaf flow object. The constructor fixes the tag, and the
 * padding, border, background, accessibility and relative-position accessors forward unchanged to
 * the superclass. The child methods report no elements and accept nothing.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;

import java.util.List;

/**
    An XSL-FO initial-property-set element.
*/
public class InitialPropertySet extends FlowObject {

    /**
        Default constructor.
    */
    public InitialPropertySet () {
        super ("fo:initial-property-set");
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

    /**
     * Unlike the character element, this element also exposes the superclass accessibility
     * properties.
     */
    public Accessibility getAccessibility () {
        return super.getAccessibility ();
    }
    public void setAccessibility (Accessibility access) {
        super.setAccessibility (access);
    }

    public RelativePosition getRelativePosition () {
        return super.getRelativePosition ();
    }
    public void setRelativePosition (RelativePosition pos) {
        super.setRelativePosition (pos);
    }


    /**
     * Returns null, not an empty list, so code that walks children has to test for null first.
     */
    public List getElements () {
    	return null;
	}

	/**
	 * Refuses any child by returning false, and the argument is neither stored nor given a parent.
	 */
	public boolean addUnsafe (Object child) {
    	return false;
	}

}
