package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;

/**
 * Implementation of fo:block.
 */
public class Block extends FlowObjectWithElements implements BlockElement {

  public Block() {
    super("fo:block");
  }

  public Block(BlockElement element) {
    this();
    add(element);
  }

  public Block(InlineElement element) {
    this();
    add(element);
  }

  /**
  * Creates a block containing the specified string as PCDATA.
  * @param pcData the string to display within the block.
  */
  public Block(String pcData) {
    // A null string adds no content instead of adding a null element.
    this();
    if (pcData != null)
      add(pcData);
  }

  /**
  * Creates a block containing the specified block element
  * and setting the text alignment.
  * @see #setTextAlignment(Values.Alignment)
  */
  public Block(BlockElement element, Values.Alignment align) {
    this();
    add(element);
    setTextAlignment(align);
  }

  /**
  * Creates a block containing the specified inline element
  * and setting the text alignment.
  * @see #setTextAlignment(Values.Alignment)
  */
  public Block(InlineElement element, Values.Alignment align) {
    this();
    add(element);
    setTextAlignment(align);
  }

  /**
  * Creates a block containing the specified string as PCDATA
  * and setting the text alignment.
  * @param pcData the string to display within the block.
  * @see #setTextAlignment(Values.Alignment)
  */
  public Block(String pcData, Values.Alignment align) {
    this();
    if (pcData != null)
      add(pcData);
    setTextAlignment(align);
  }


  /**
    * Triggers a new line for this block.
    */
  public Block newLine() {
    // An empty block gets a non-breaking space before the line feed, so the break gives a visible
    // empty line rather than collapsing away.
    if (isEmpty())
      addElement("\u00a0\n");
    else
      addElement("\n");
    // Preserving line feeds and turning off white-space collapsing are both needed for the "\n"
    // text to produce a line break; this changes the whole block.
    setWhiteSpaceCollapse(false);
    setLinefeedTreatment(Values.LINEFEET_TREATMENT_PRESERVE);
    return this;
  }

  public Block add(InlineElement element) {
    addElement(element);
    return this;
  }

  public Block add(BlockElement element) {
    addElement(element);
    return this;
  }

  public Block add(Footnote footnote) {
    addElement(footnote);
    return this;
  }

  public Block add(String pcdata) {
    addElement(pcdata);
    return this;
  }

  public Block add(int idx, InlineElement element) {
    addElement(idx, element);
    return this;
  }

  public Block add(int idx, BlockElement element) {
    addElement(idx, element);
    return this;
  }

  public Block add(int idx, String pcdata) {
    addElement(idx, pcdata);
    return this;
  }

  /**
  * Synonym to {@link #setTextAlignment(Values.Alignment)}.
  */
  public void setAlignment(Values.Alignment alignment) {
    setTextAlignment(alignment);
  }

  /**
  * Defines how the text content in a line is aligned.
  * @param alignment text-align to set
  */
  public void setTextAlignment(Values.Alignment alignment) {
    setAttribute("text-align", alignment);
  }

  /**
    * Returns text-align (inherited).
    */
  public Values.Alignment getTextAlignment() {
    // Inherited lookup; falls back to left alignment when no ancestor sets it.
    return (Values.Alignment) getObjectValue("text-align", true,
                                             Values.Alignment.class,
                                             Values.ALIGNMENT_LEFT);
  }

  /**
  * Defines the text alignment within the last line of a Block Layout Element (BLE).
  * @param alignment  text-align-last to set   
  */
  public void setTextAlignmentLast(Values.Alignment alignment) {
    setAttribute("text-align-last", alignment);
  }

  /**
  * Returns text-align-last (inherited).
  * @see #setTextAlignmentLast(de.vc.jfo.attributes.Values.Alignment)
  * @return null if the <tt>text-align-last</tt> is not set.
  */
  public Values.Alignment getTextAlignmentLast() {
    return (Values.Alignment) getObjectValue("text-align-last", true,
                                             Values.Alignment.class, null);
  }

/**
 * Returns margin properties (non-inherited).
 */
  public Margin getMargin() {
    return super.getMargin();
  }

/**
 * Defines margin properties.
 * @param margin margins to set.
 */
  public void setMargin(Margin margin) {
    super.setMargin(margin);
  }

  /**
   * Returns Padding properties (non-inherited).
   */
    public Padding getPadding() {
    return super.getPadding();
  }

  /**
   * Defines padding properties.
   * @param padding paddings to set.
   */
  public void setPadding(Padding padding) {
    super.setPadding(padding);
  }

  /**
   * Analyses borders and returns <tt>true</tt> if there
   * is some width set. (non-inherited)
   * @see Border
   */
  public boolean hasBorder() {
    return super.hasBorder();
  }

  /**
   * Returns Border properties (non-inherited).
   */
  public Border getBorder() {
    return super.getBorder();
  }

  /**
   * Defines border properties.
   * @param border borders to set.
   */
  public void setBorder(Border border) {
    super.setBorder(border);
  }

  /**
   * Returns background properties (non-inherited).
   */
    public Background getBackground() {
    return super.getBackground();
  }

  /**
   * Defines background properties.
   * @param bg background to set.
   */
  public void setBackground(Background bg) {
    super.setBackground(bg);
  }

  /**
   * Returns the Accessiblity properties of this block (if any).
   */
  public Accessibility getAccessibility() {
    return super.getAccessibility();
  }

  /**
     * Defines the Accessiblity properties for this block.
     * @param access PDF accessibility properties to set.
     */
  public void setAccessibility(Accessibility access) {
    super.setAccessibility(access);
  }

  /**
     * Returns relative position properties (non-inherited).
     */
    public RelativePosition getRelativePosition() {
    return super.getRelativePosition();
  }

  /**
   * Defines relative position properties.
   * @param pos position properties to set.
   */
  public void setRelativePosition(RelativePosition pos) {
    super.setRelativePosition(pos);
  }

/**
 * Sets indentation properties for this block.
 */
  public void setTextIndent(Measure indent) {
    setAttribute("text-indent", indent);
  }

  /**
   * Returns the indentation measure set for this block.
   */
    public Measure getTextIndent() {
    // Never returns null, even when text-indent is unset.
    return Util.nonNull(getMeasureValue("text-indent"));
  }


  public void setBreakBefore(Values.Break type) {
    setAttribute("break-before", type);
  }

  public Values.Break getBreakBefore() {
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

  public void setWhiteSpaceCollapse(boolean b) {
    setAttribute("white-space-collapse", b);
  }

  public boolean isWhiteSpaceCollapse() {
    // Only an explicit "false" turns collapsing off; an unset value counts as true, in line with
    // the XSL default.
    String p = (String) getAttribute("white-space-collapse", false);
    return p == null || !p.equalsIgnoreCase("false");
  }

  public void setLinefeedTreatment(Values.LinefeedTreatment treatment) {
    setAttribute("linefeed-treatment", treatment);
  }

  public Values.LinefeedTreatment getLinefeedTreatment() {
    // Defaults to treating line feeds as spaces when unset, so newLine has to set this explicitly.
    return (Values.LinefeedTreatment) getObjectValue("linefeed-treatment", false,
          Values.LinefeedTreatment.class, Values.LINEFEET_TREATMENT_SPACE);
  }

  public void setWhiteSpaceTreatment(Values.WhiteSpaceTreatment treatment) {
    setAttribute("white-space-treatment", treatment);
  }

  public Values.WhiteSpaceTreatment getWhiteSpaceTreatment() {
    return (Values.WhiteSpaceTreatment) getObjectValue("white-space-treatment", false,
          Values.WhiteSpaceTreatment.class, Values.WHITE_SPACE_TREATMENT_IGNORE_SURROUNDING_LF);
  }

/**
 * Returns the line height.
 */
  public Measure getLineHeight() {
    return getMeasureValue("line-height");
  }

  public void setLineHeight(Measure lineHeight) {
    setAttribute("line-height", lineHeight);
  }

  /**
   * Indicates whether spaces are to be placed before and after the area
   * to compensate for differences in the line height (leading).
   * @param considerShift if <tt>true</tt> shifts are considered, otherwise disregarded
   */
  public void setLineHeightShiftAdjustment(boolean considerShift) {
    setAttribute("line-height-shift-adjustment", considerShift ? "consider-shifts" : "disregard-shifts");
  }

  public boolean getLineHeightShiftAdjustment() {
    // Unset counts as consider-shifts, the XSL default.
    String a = getAttrAsString("line-height-shift-adjustment", false);
    return a == null || a.equals("consider-shifts");
  }

}
