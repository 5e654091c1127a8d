/*
 * Builds an fo:multi-properties node whose only typed add accepts MultiPropertySet children,
 * appending each and returning this for chaining, while the accessibility accessors delegate
 * unchanged to the superclass.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;

public class MultiProperties extends FlowObjectWithElements {
	public MultiProperties() {
		super("fo:multi-properties");

	}

	 public MultiProperties add(MultiPropertySet element) {
		addElement(element);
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
