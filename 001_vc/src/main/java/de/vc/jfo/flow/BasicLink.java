/*
 * Builds an fo:basic-link node whose children are text, inline or block elements. Its target is
 * either an external destination string or the ID of another formatting object. The constructors
 * combine one child with one target, and the add methods return this so calls can be chained. The
 * property accessors delegate to the superclass to expose padding, border, background,
 * accessibility and relative position on this element.
 */
package de.vc.jfo.flow;

import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;

/**
 * Implementation of fo:basic-link.
 */
public class BasicLink extends FlowObjectWithElements implements InlineElement {

  public BasicLink() {
    super("fo:basic-link");
  }

  public BasicLink(String text) {
    this();
    add(text);
  }

  public BasicLink(String text, String externalDestination) {
    this();
    add(text);
    setExternalDestination(externalDestination);
  }

  public BasicLink(InlineElement inline, String externalDestination) {
    this();
    add(inline);
    setExternalDestination(externalDestination);
  }

  public BasicLink(String text, FormattingObject internalDestination) {
    this();
    add(text);
    setInternalDestination(internalDestination);
  }

  public BasicLink(InlineElement inline, FormattingObject internalDestination) {
    this();
    add(inline);
    setInternalDestination(internalDestination);
  }

  /**
   * Children are appended in call order, while the indexed variants insert at idx.
   */
  public BasicLink add(InlineElement element) {
    addElement(element);
    return this;
  }

  public BasicLink add(BlockElement element) {
    addElement(element);
    return this;
  }

  public BasicLink add(String pcdata) {
    addElement(pcdata);
    return this;
  }

  public BasicLink add(int idx, InlineElement element) {
    addElement(idx, element);
    return this;
  }

  public BasicLink add(int idx, BlockElement element) {
    addElement(idx, element);
    return this;
  }

  public BasicLink add(int idx, String pcdata) {
    addElement(idx, pcdata);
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

  public void setExternalDestination(String dest) {
    // Setting one kind of destination clears the other, so after any of these setters the link
    // carries only the one set last.
    super.setAttribute("external-destination", dest);
    super.clearValue("internal-destination");
  }

  public String getExternalDestinaion() {
    return getAttrAsString("external-destination");
  }

  public void setInternalDestination(String dest) {
    super.clearValue("external-destination");
    super.setAttribute("internal-destination", dest);
  }

  public void setInternalDestination(FormattingObject dest) {
    // A target without an ID is given one first, which changes the target object itself; the link
    // then refers to it by that ID.
    if (!dest.hasID())
      dest.createUniqueID();
    setInternalDestination(dest.getID());
  }

  public String getInternalDestinaion() {
    return getAttrAsString("internal-destination");
  }

}
