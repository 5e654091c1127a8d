/*
 * Builds an fo:multi-case node whose children may be inline elements, block elements or text,
 * either appended or inserted at an index. Every add overload forwards to addElement and returns
 * this, so calls can be chained, and the accessibility accessors pass straight through to the
 * superclass.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;

public class MultiCase extends FlowObjectWithElements {
	public MultiCase() {
		super("fo:multi-case");

	}

	public MultiCase add(InlineElement element) {
		addElement(element);
		return this;
	}

	public MultiCase add(BlockElement element) {
		addElement(element);
		return this;
	}

	public MultiCase add(String pcdata) {
		addElement(pcdata);
		return this;
	}

	/**
	 * Index-taking overloads insert at idx instead of appending; which indices are valid is
	 * decided by addElement.
	 */
	public MultiCase add(int idx, InlineElement element) {
		addElement(idx, element);
		return this;
	}

	public MultiCase add(int idx, BlockElement element) {
		addElement(idx, element);
		return this;
	}

	public MultiCase add(int idx, String pcdata) {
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
