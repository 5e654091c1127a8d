/*
 * Builds an fo:multi-switch node that takes only MultiCase children through its typed add,
 * appending each and returning this for chaining; the accessibility accessors delegate to the
 * superclass.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;

public class MultiSwitch extends FlowObjectWithElements {
	public MultiSwitch() {
		super("fo:multi-switch");

	}

	public MultiSwitch add(MultiCase element) {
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
