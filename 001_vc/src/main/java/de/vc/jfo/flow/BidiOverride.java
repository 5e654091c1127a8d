/*
 * Builds an fo:bidi-override node that wraps text, inline and block children, either appended or
 * inserted at an index, and exposes relative positioning from the superclass. Unlike BasicLink,
 * its add methods return nothing, so calls cannot be chained.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.RelativePosition;

/**
 * Implementation of fo:bidi-override.
 */
public class BidiOverride extends FlowObjectWithElements implements InlineElement {

  public BidiOverride() {
    super("fo:bidi-override");
  }

  public void add(InlineElement element) {
    addElement(element);
  }

  public void add(BlockElement element) {
    addElement(element);
  }

  public void add(String pcdata) {
    addElement(pcdata);
  }

  public void add(int idx, InlineElement element) {
    addElement(idx, element);
  }

  public void add(int idx, BlockElement element) {
    addElement(idx, element);
  }

  public void add(int idx, String pcdata) {
    addElement(idx, pcdata);
  }

  public RelativePosition getRelativePosition() {
    return super.getRelativePosition();
  }

  public void setRelativePosition(RelativePosition pos) {
    super.setRelativePosition(pos);
  }

}
