/*
 * Builds an fo:multi-toggle node that is itself an InlineElement, so it can be added wherever
 * inline content is accepted, while holding inline elements, block elements or text of its own.
 * Each add overload forwards to addElement and returns this for chaining.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;

public class MultiToggle extends FlowObjectWithElements implements InlineElement {
	public MultiToggle() {
		super("fo:multi-toggle");

	}

	public MultiToggle add(InlineElement element) {
		addElement(element);
		return this;
	}

	public MultiToggle add(BlockElement element) {
		addElement(element);
		return this;
	}

	public MultiToggle add(String pcdata) {
		addElement(pcdata);
		return this;
	}

	/**
	 * These overloads insert at idx instead of appending, with the valid index range left to
	 * addElement.
	 */
	public MultiToggle add(int idx, InlineElement element) {
		addElement(idx, element);
		return this;
	}

	public MultiToggle add(int idx, BlockElement element) {
		addElement(idx, element);
		return this;
	}

	public MultiToggle add(int idx, String pcdata) {
		addElement(idx, pcdata);
		return this;
	}

    /**
     * @see de.vc.jfo.flow.FlowObject#getAccessibility()
     */
    public Accessibility getAccessibility()
    {
        return super.getAccessibility();
    }

    /**
     * @see de.vc.jfo.flow.FlowObject#setAccessibility(de.vc.jfo.attributes.Accessibility)
     */
    public void setAccessibility(Accessibility access)
    {
        super.setAccessibility(access);
    }

}
