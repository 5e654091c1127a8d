/*
 * Models an fo:page-number-citation inline leaf that points at another flow object through its
 * ref-id attribute. A reference can be given as an id string or as a flow object, in which case
 * only its getID() result is stored, and getReferencedID reads the same attribute back. It takes
 * no children, since getElements returns null and addUnsafe rejects everything, while the styling
 * accessors delegate to the superclass.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;

import java.util.List;

public class PageNumberCitation extends FlowObject implements InlineElement {
    public PageNumberCitation()
    {
        super("fo:page-number-citation");
    }

    /**
     * @param refId
     *            id of the referenced flow object
     */
    public PageNumberCitation(String refId)
    {
        // Chains to the no-arg constructor for the element name, then stores refId as the
        // reference.
        this();
        setReference(refId);
    }

    /**
     * @param fo
     *            the referenced flow object
     */
    public PageNumberCitation(FlowObject fo)
    {
        this();
        setReference(fo);
    }

    public List getElements()
    {
        return null;
    }

    public Padding getPadding()
    {
        return super.getPadding();
    }

    public void setPadding(Padding padding)
    {
        super.setPadding(padding);
    }

    public boolean hasBorder()
    {
        return super.hasBorder();
    }

    public Border getBorder()
    {
        return super.getBorder();
    }

    public void setBorder(Border border)
    {
        super.setBorder(border);
    }

    public Background getBackground()
    {
        return super.getBackground();
    }

    public void setBackground(Background bg)
    {
        super.setBackground(bg);
    }

    public Accessibility getAccessibility()
    {
        return super.getAccessibility();
    }

    public void setAccessibility(Accessibility access)
    {
        super.setAccessibility(access);
    }

    public RelativePosition getRelativePosition()
    {
        return super.getRelativePosition();
    }

    public void setRelativePosition(RelativePosition pos)
    {
        super.setRelativePosition(pos);
    }

    public void setReference(FlowObject referencedFO)
    {
        // Only the id string is stored, not the object, so a later change to the referenced
        // object's id is not reflected here; a null referencedFO throws NullPointerException.
        setReference(referencedFO.getID());
    }

    public void setReference(String refId)
    {
        super.setAttribute("ref-id", refId);
    }

    public String getReferencedID()
    {
        // Returns whatever either setReference overload last stored under ref-id.
        return getAttrAsString("ref-id");
    }

    public boolean addUnsafe(Object child)
    {
        return false;
    }

}
