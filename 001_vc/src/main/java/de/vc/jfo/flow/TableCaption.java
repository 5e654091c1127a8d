/*
 * Builds an fo:table-caption node that accepts only block elements, either appended or inserted at
 * an index, with each add returning this for chaining. The padding, border, background,
 * accessibility and relative-position accessors delegate unchanged to the superclass.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;

public class TableCaption extends FlowObjectWithElements {
	public TableCaption() {
		super("fo:table-caption");
	}

	public TableCaption add(BlockElement element) {
		addElement(element);
		return this;
	}

	/**
	 * Inserts at idx in the child list instead of appending; which indices are valid is decided by
	 * addElement.
	 */
	public TableCaption add(int idx, BlockElement element) {
		addElement(idx, element);
		return this;
	}

	public Padding getPadding() {
		return super.getPadding();
	}

	public void setPadding(Padding padding) {
		super.setPadding(padding);
	}

	public boolean hasBorder() {
		return super.hasBorder();
	}

	public Border getBorder() {
		return super.getBorder();
	}

	public void setBorder(Border border) {
		super.setBorder(border);
	}

	public Background getBackground() {
		return super.getBackground();
	}

	public void setBackground(Background bg) {
		super.setBackground(bg);
	}

	public Accessibility getAccessibility() {
		return super.getAccessibility();
	}

	public void setAccessibility(Accessibility access) {
		super.setAccessibility(access);
	}

	public RelativePosition getRelativePosition() {
		return super.getRelativePosition();
	}

	public void setRelativePosition(RelativePosition pos) {
		super.setRelativePosition(pos);
	}
}
