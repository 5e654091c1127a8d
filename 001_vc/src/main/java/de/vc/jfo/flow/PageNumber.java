/*
 * Models an fo:page-number inline leaf: it can be placed among inline content but holds no
 * children, since getElements returns null and addUnsafe rejects every object. The padding,
 * border, background, accessibility and relative-position accessors all delegate unchanged to the
 * superclass.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;

import java.util.List;

public class PageNumber extends FlowObject implements InlineElement {
	public PageNumber() {
		super("fo:page-number");

	}

	/**
	 * Returns null, not an empty list, so code walking the children must check for null.
	 */
	public List getElements() {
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

    /**
     * Returning false reports that the child was not taken; nothing is stored.
     */
    public boolean addUnsafe(Object child)
    {
        return false;
    }

}
