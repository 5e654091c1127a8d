package de.vc.io.rtf.parser;

import de.vc.util.Measure;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * More or less similar to group properties, but only used
 * for a paragraph between \\par control words.
 */
public class ParagraphProperties implements Cloneable {

  /**
   * Zero is the value that apply treats as unset in additive mode.
   */
  public int alignment = RTFProperties.ALIGNMENT_LEFT;
  /**
   *Hanging indent in twips.
   */
  public int hangingIndent = 0;
  /**
   *Left indent in twips
   */
  public int leftIndent = 0;
  /**
   *Right indent in twips
   */
  public int rightIndent = 0;
  /**
   *Space to leave before a new paragraph.
   */
  public int spaceBefore = 0;
  /**
   *Space to leave after a paragraph.
   */
  public int spaceAfter = 0;
  /**
   *Line height.
   */
  public int spaceBetweenLines = 0;
  /**
   * when true, spaceBetweenLines describes a multiple of the
   * normal line height (240 meaning single spacing),
   * when false, spaceBetweenLines is absolute, if negative, remove
   * minimum.
   */
  public boolean spaceBetweenLinesIsMultiple = false;
  /**
   * When true, a page break should be inserted before the current
   * text.
   */
  public boolean pageBreakBefore = false;
  
  /**
   * -1 means no list is assigned; apply and reset use -1 as the unset value.
   */
  public int  ls = -1;
  
  public int listLevel = 0;
  
  public int widowOrphanControl = 0;
  
  /**
   * Lines which should be keept together when a page break occures.
   */
  public boolean keepTogether = false;

  /**
   * Heading shouldnt be separated from the text below it.
   */
  public boolean keepWithNext = false;

 
  /**
   * This is the last row in a table.
   */
  public boolean lastTableRow = false;
  /**
   * Heap of borders definitions for this current paragraph.
   */
  public RTFBorder border;

  public double shading = 0.0f;
  
  public Color shadingBackground, shadingForeground;

  public int tableLevel = 0;
  
  /**
   * list of all tabulators defined for this group.
   * one single tabulator definition is enclosed within
   * {@link #currentTab} whenever a control word defining
   * a property of a tab appears.
   *
   * Whenever a new tabulator should be added, the data in
   * {@link #currentTab} is added to the end of this list
   * and {@link #currentTab} is reseted to default values.
   * Finally, the ParagraphProperties object enclosing these fields
   * is finished, when a another control word restating
   * tabulator properties appears.
   *
   */
  List<TabulatorProperties > definedTabs = new ArrayList<>();
  
  /**
   * Proeprties of the next (current) tab.
   * Its either unused, then it contains default
   * values or values for a new tabulator which
   * is about to added to {@link #definedTabs}.
   */
  TabulatorProperties currentTab = new TabulatorProperties();

  PositionProperties position;
  
  ParagraphProperties() {
  }

  /**
   * The value returned is a fresh deep copy.
   */
  ParagraphProperties child() {
    return copy();
  }

  /**
   * Make a valid deeper copy of this object.
   */
  public ParagraphProperties copy() {
    try {
      // super.clone is shallow, so definedTabs and currentTab stay shared with the source. Only
      // position and border are duplicated.
      ParagraphProperties clone = (ParagraphProperties) super.clone();
      if (this.position != null)
        clone.position = position.copy();
      if (this.border != null)
        clone.border = border.copy();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // this shouldnt happen.
      throw new InternalError();
    }
  }

  /**
   * In additive mode a field is copied only when para holds a value other than its default (0, or
   * -1 for ls), so an explicit zero in para cannot clear a value here. In non-additive mode every
   * listed field is overwritten. Fields not listed here are never touched.
   */
  public void apply(ParagraphProperties para, boolean additive) {
    // TODO replace constant by existing field in para.
    if (!additive || para.alignment != RTFProperties.ALIGNMENT_LEFT)
      this.alignment = para.alignment;
    if (!additive || para.hangingIndent != 0)
      this.hangingIndent = para.hangingIndent;
    if (!additive || para.leftIndent != 0)
      this.leftIndent = para.leftIndent;
    if (!additive || para.rightIndent != 0)
      this.rightIndent = para.rightIndent;
    if (!additive || para.spaceBefore != 0)
      this.spaceBefore = para.spaceBefore;
    if (!additive || para.spaceAfter != 0)
      this.spaceAfter = para.spaceAfter;
    if (!additive || para.rightIndent != 0)
      this.rightIndent = para.rightIndent;
    if (!additive || para.ls != -1)
      this.ls = para.ls;
    if (!additive || para.listLevel != 0)
      this.listLevel = para.listLevel;

  }

  void reset() {
    this.alignment = RTFProperties.ALIGNMENT_LEFT;
    // A chained assignment sets all three indents to zero.
    this.hangingIndent = leftIndent = rightIndent = 0;
    this.spaceBefore = spaceAfter = 0;
    this.spaceBetweenLines = 0;
    this.spaceBetweenLinesIsMultiple = false;
    this.pageBreakBefore = false;
    this.ls = -1;
    listLevel = 0;
    widowOrphanControl = 0;
    border = null;
    shading = 0.0f;
    shadingBackground = shadingForeground = null;
    // New instances are created rather than cleared, because copies made by clone may still share
    // the old list and tab.
    this.definedTabs = new ArrayList<>();
    this.currentTab = new TabulatorProperties();
    this.position = null;
    this.tableLevel = 0;
    this.lastTableRow = false;
    keepTogether = false;
    keepWithNext = false;
  }

  public void consumePageBreakBefore() {
    this.pageBreakBefore = false;
  }

  
  /**
   * Return the number of defined tabs.
   */
  public int countDefinedTabs() {
    return definedTabs.size();
  }

  public TabulatorProperties getTab(int idx) {
    // A negative idx is not caught here and reaches List.get.
    if (idx>=countDefinedTabs()) return null;
    return definedTabs.get(idx);
  }
  
  
  /**
   * Find tab beyond this position. If not found, use the
   * leftmost border which should be generated by default.
   */
  public TabulatorProperties nextTab(int pos, Measure tabLength) {
    Iterator<TabulatorProperties> it = definedTabs.iterator();
    TabulatorProperties tab = null;
    while(it.hasNext()) {
      TabulatorProperties next = it.next();
      // The first tab further right than pos wins, which assumes definedTabs is sorted by
      // position.
      if (next.position>pos) {
        tab = next;
        break;
      }
    }
    // The left indent works as an implicit tab stop when it lies between pos and the next defined
    // tab.
    if (pos<leftIndent && (tab == null || leftIndent<tab.position)) {
      tab = new TabulatorProperties();
      tab.position = leftIndent;
    }
    if (tab == null) {
      int tabLengthTwips = (int) Math.round(tabLength.getValue(Measure.TWIPS));
      tab = new TabulatorProperties();
      // Rounds up to the next multiple of the default tab length. Example: pos 1000 with 720 twips
      // gives (1000/720+1)*720 = 1440. A tab length that rounds to 0 twips causes a division by
      // zero.
      tab.position = (pos/(tabLengthTwips)+1)*tabLengthTwips;
    }
    return tab;
  }

  public PositionProperties getPosition() {
    return position;
  }

  public RTFBorder getBorder() {
    return border;
  }

  public boolean isBorderEqual(ParagraphProperties otherProps) {
    return (this.border == null && otherProps.border == null)
      || (this.border != null
          && otherProps.border != null
          && this.border.equals(otherProps.border));
  }
  
  /**
   * Return true if the paragraph is formatted with
   * the same border as props.
   */
  public boolean isInSameFrame(ParagraphProperties props) {
    // Positioned paragraphs are compared by position alone; border and indents are ignored.
    if (this.position != null) {
      return props.position != null && this.position.equals(props.position);
    }
    // no, if positioned
    // no, if different border
    // no, if different indent
    return this.isBorderEqual(props) && 
      this.rightIndent == props.rightIndent &&
      this.getLeftMargin() == props.getLeftMargin();
  }

  public int getLeftMargin() {
    // A negative hanging indent moves the first line to the left, so it sets the margin. Example:
    // leftIndent 720 and hangingIndent -360 give 360.
    return this.hangingIndent<0 ? this.leftIndent+this.hangingIndent : this.leftIndent;
  }

  public double getEffectiveLineHeight(double fontSize) {
    // A result of 0 means no explicit line height.
    if (spaceBetweenLines == 0)
      return 0.0;
    if (this.spaceBetweenLinesIsMultiple) {
      if (spaceBetweenLines < 0) return 0.0;
      // 240 stands for single spacing. Example: 360 at 12pt gives 18.
      return(spaceBetweenLines / 240.0 * fontSize);
    } else {
      if (spaceBetweenLines < 0)
        return Math.abs(spaceBetweenLines);
      else
        if (fontSize > spaceBetweenLines)
          return fontSize;
        else
          return spaceBetweenLines;
    }
  }
  
  PositionProperties getOrCreatePosition() {
    if (position == null) {
      position  = new PositionProperties();
    }
    return position;
  }

  RTFBorder getOrCreateBorder() {
    if (border == null) {
      border = new RTFBorder();
    }
    return border;
  }

  /**
   * Ownership of currentTab moves to the list, and a fresh instance takes its place for the next
   * definition.
   */
  void addCurrentTab() {
    definedTabs.add(currentTab);
    currentTab = new TabulatorProperties();
  }
}
