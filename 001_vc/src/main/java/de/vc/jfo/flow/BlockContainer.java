/*
 * Builds an fo:block-container node that holds only block elements and stores its layout settings
 * as attributes on itself. Setters write named attributes such as width, height, display-align,
 * z-index, break-before and writing-mode. The getters read the same names back and return a fixed
 * default when a value is absent. Padding, border, background and absolute position are handled by
 * the superclass and only delegated here.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.AbsolutePosition;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.Values;
import de.vc.util.Measure;

/**
 * Implementation of fo:block-container.
 */
public class BlockContainer extends FlowObjectWithElements implements BlockElement {

  public BlockContainer() {
    super("fo:block-container");
  }

  /**
   * Only BlockElement children are accepted, so text and inline content must first be wrapped, for
   * example in a Block.
   */
  public BlockContainer add(BlockElement element) {
    addElement(element);
    return this;
  }

  public BlockContainer add(int idx, BlockElement element) {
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

  public AbsolutePosition getAbsolutePosition() {
    return super.getAbsolutePosition();
  }

  public void setAbsolutePosition(AbsolutePosition pos) {
    super.setAbsolutePosition(pos);
  }

/**
 * Uses absolute position variant {@link AbsolutePosition#POSITION_ABSOLUTE}
 * to set the position of this container on the page in which this container is placed.
 * @see #setAbsolutePosition(AbsolutePosition)
 */
  public void setAbsolutePosition(Measure left, Measure top) {
    setAbsolutePosition(left, top, AbsolutePosition.POSITION_ABSOLUTE);
  }

  public void setAbsolutePosition(Measure left, Measure top, AbsolutePosition.PositionType type) {
    setAbsolutePosition(new AbsolutePosition(top, null, null, left));
  }

/**
 * Defines the width and height of this container.
 * @param width width of container also known as inline-progression-dimension (ipd)
 * @param height height of container also known as block-progression-dimension (bpd)
 */

  public void setSize(Measure width, Measure height) {
    // Writes the same attributes as setWidth and setHeight, so a later call to either replaces the
    // value set here.
    setAttribute("width", width);
    setAttribute("height", height);
  }

  public void setDisplayAlign(Values.DisplayAlignment align) {
    setAttribute("display-align", align);
  }

  public Values.DisplayAlignment getDisplayAlign() {
    // Returns DISPLAY_ALIGN_BEFORE when display-align has not been set.
    return (Values.DisplayAlignment) getObjectValue("display-align", false,
          Values.DisplayAlignment.class, Values.DISPLAY_ALIGN_BEFORE);
  }

/**
 * Returns the z-index of this container (by default 0).
 */
  public int getZIndex() {
    // An unset z-index reads as 0, which matches setZIndex removing the attribute for 0.
    return ((Integer) getObjectValue("z-index",
                                               Integer.class, 
                                               new Integer(0))).intValue();
  }

/**
 * Defines the z-index of this container (default 0).
 */
  public void setZIndex(int index) {
    // Storing nothing for 0 means a container at the default level writes no z-index attribute,
    // and getZIndex still returns 0.
    if (index == 0)
       clearValue("z-index");
    else
      setAttribute("z-index", index);
  }

  public void setBreakBefore(Values.Break type) {
    setAttribute("break-before", type);
  }

  public Values.Break getBreakBefore() {
    // Both break getters fall back to BREAK_AUTO when their attribute is absent.
    return (Values.Break) getObjectValue("break-before", false,
          Values.Break.class, Values.BREAK_AUTO);
  }

  public void setBreakAfter(Values.Break type) {
    setAttribute("break-after", type);
  }

  public Values.Break getBreakAfter() {
    return (Values.Break) getObjectValue("break-after", false,
          Values.Break.class, Values.BREAK_AUTO);
  }

  public Values.WritingMode getWritingMode() {
    // Returns WRITING_MODE_LR_TB when writing-mode has not been set.
    return (Values.WritingMode) getObjectValue("writing-mode", false,
          Values.WritingMode.class, Values.WRITING_MODE_LR_TB);
  }

  public void setWritingMode(Values.WritingMode mode){
    setAttribute("writing-mode", mode);
  }

  public void setHeight(Measure height) {
    setAttribute("height", height);
  }

  public Measure getHeight() {
    return (Measure) getObjectValue("height", Measure.class);
  }

  public void setWidth(Measure height) {
    setAttribute("width", height);
  }

  public Measure getWidth() {
    return (Measure) getObjectValue("width", Measure.class);
  }


}
