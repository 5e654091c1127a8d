/*
 * Holds border settings as one shared style, colour and width, plus optional per-side overrides
 * for left, right, top and bottom. Each side getter returns its override when one is set and the
 * shared value otherwise, so callers read effective values while the fields keep what was actually
 * given. Setters call checkMutable before writing, and doSetAttribute routes keyed input to those
 * same setters after converting it. optimize folds four identical side values back into the shared
 * one, and equals compares only the effective side values.
 */
package de.vc.jfo.attributes;

import de.vc.jfo.tools.Util;
import de.vc.util.Measure;
import de.vc.util.ValueFactory;

import java.awt.Color;

public class Border extends AttributeSubSet {

  /**
   * Shared Style constants. Style's constructor is private, so these ten are the only instances
   * this class creates directly.
   */
  public static final Style STYLE_NONE = new Style("none");
  public static final Style STYLE_HIDDEN = new Style("hidden");
  public static final Style STYLE_DOTTED = new Style("dotted");
  public static final Style STYLE_DASHED = new Style("dashed");
  public static final Style STYLE_DOUBLE = new Style("double");
  public static final Style STYLE_GROOVE = new Style("groove");
  public static final Style STYLE_RIDGE = new Style("ridge");
  public static final Style STYLE_INSET = new Style("inset");
  public static final Style STYLE_OUTSET = new Style("outset");
  public static final Style STYLE_SOLID = new Style("solid");
  /**
   * Shared values, used for any side whose own field is null.
   */
  private Style style;
  /**
   * Per-side overrides. Null means the side falls back to the shared field.
   */
  private Style leftStyle;
  private Style rightStyle;
  private Style topStyle;
  private Style bottomStyle;
  private Color color;
  private Color leftColor;
  private Color rightColor;
  private Color topColor;
  private Color bottomColor;
  private Measure width;
  private Measure leftWidth;
  private Measure rightWidth;
  private Measure topWidth;
  private Measure bottomWidth;
  /**
   * Attribute key names. Their order in KEY_SET fixes the IDX constants.
   */
  private static final String ATTR_style = "border-style";
  private static final String ATTR_color = "border-color";
  private static final String ATTR_width = "border-width";
  private static final String ATTR_leftStyle = "border-left-style";
  private static final String ATTR_leftColor = "border-left-color";
  private static final String ATTR_leftWidth = "border-left-width";
  private static final String ATTR_rightStyle = "border-right-style";
  private static final String ATTR_rightColor = "border-right-color";
  private static final String ATTR_rightWidth = "border-right-width";
  private static final String ATTR_topStyle = "border-top-style";
  private static final String ATTR_topColor = "border-top-color";
  private static final String ATTR_topWidth = "border-top-width";
  private static final String ATTR_bottomStyle = "border-bottom-style";
  private static final String ATTR_bottomColor = "border-bottom-color";
  private static final String ATTR_bottomWidth = "border-bottom-width";

  public Border() {
  }

  /**
   * The width is taken as whole points, so 2 becomes a 2-point Measure, and the style is solid.
   */
  public Border(int width, Color color) {
    this.setWidth(Measure.Factory.create(Measure.POINTS, width));
    this.setColor(color);
    this.setStyle(STYLE_SOLID);
  }

  public Border(int width, Color color, Style style) {
    this.setWidth(Measure.Factory.create(Measure.POINTS, width));
    this.setColor(color);
    this.setStyle(style);
  }

  /**
   * Default solid border, 0.75 points wide and black. It is written to the shared fields, so every
   * side without an override inherits it.
   */
  public void setSolid() {
    this.setSolid(Measure.Factory.create(Measure.POINTS, 0.75d));
  }

  public void setSolid(Measure width) {
    this.setSolid(width, Color.black);
  }

  /**
   * Writes only the shared width, colour and style. Per-side overrides that are already set still
   * win in the side getters.
   */
  public void setSolid(Measure width, Color color) {
    this.setWidth(width);
    this.setColor(color);
    this.setStyle(STYLE_SOLID);
  }

  /**
   * Every setter calls checkMutable before assigning, so if that check throws, the field keeps its
   * old value. The constructors go through these setters too.
   */
  public void setStyle(Style style) {
    this.checkMutable();
    this.style = style;
  }

  public void setWidth(Measure width) {
    this.checkMutable();
    this.width = width;
  }

  public void setColor(Color color) {
    this.checkMutable();
    this.color = color;
  }

  public void setLeftStyle(Style style) {
    this.checkMutable();
    this.leftStyle = style;
  }

  public void setLeftWidth(Measure width) {
    this.checkMutable();
    this.leftWidth = width;
  }

  public void setLeftColor(Color color) {
    this.checkMutable();
    this.leftColor = color;
  }

  public void setRightStyle(Style style) {
    this.checkMutable();
    this.rightStyle = style;
  }

  public void setRightWidth(Measure width) {
    this.checkMutable();
    this.rightWidth = width;
  }

  public void setRightColor(Color color) {
    this.checkMutable();
    this.rightColor = color;
  }

  public void setTopStyle(Style style) {
    this.checkMutable();
    this.topStyle = style;
  }

  public void setTopWidth(Measure width) {
    this.checkMutable();
    this.topWidth = width;
  }

  public void setTopColor(Color color) {
    this.checkMutable();
    this.topColor = color;
  }

  public void setBottomStyle(Style style) {
    this.checkMutable();
    this.bottomStyle = style;
  }

  public void setBottomWidth(Measure width) {
    this.checkMutable();
    this.bottomWidth = width;
  }

  public void setBottomColor(Color color) {
    this.checkMutable();
    this.bottomColor = color;
  }

  /**
   * The three shared getters return the field as stored, ignoring any side values.
   */
  public Color getColor() {
    return this.color;
  }

  public Style getStyle() {
    return this.style;
  }

  public Measure getWidth() {
    return this.width;
  }

  /**
   * Fallback example: with color red and leftColor null, this returns red. After
   * setLeftColor(blue) it returns blue, while sides without their own colour still return red.
   */
  public Color getLeftColor() {
    return this.leftColor == null ? this.color : this.leftColor;
  }

  public Style getLeftStyle() {
    return this.leftStyle == null ? this.style : this.leftStyle;
  }

  public Measure getLeftWidth() {
    return this.leftWidth == null ? this.width : this.leftWidth;
  }

  public Color getRightColor() {
    return this.rightColor == null ? this.color : this.rightColor;
  }

  public Style getRightStyle() {
    return this.rightStyle == null ? this.style : this.rightStyle;
  }

  public Measure getRightWidth() {
    return this.rightWidth == null ? this.width : this.rightWidth;
  }

  public Color getTopColor() {
    return this.topColor == null ? this.color : this.topColor;
  }

  public Style getTopStyle() {
    return this.topStyle == null ? this.style : this.topStyle;
  }

  public Measure getTopWidth() {
    return this.topWidth == null ? this.width : this.topWidth;
  }

  public Color getBottomColor() {
    return this.bottomColor == null ? this.color : this.bottomColor;
  }

  public Style getBottomStyle() {
    return this.bottomStyle == null ? this.style : this.bottomStyle;
  }

  public Measure getBottomWidth() {
    return this.bottomWidth == null ? this.width : this.bottomWidth;
  }

  /**
   * Colour, width and style are each handled separately. If all four sides are set and equal, that
   * value becomes the shared one and the side fields are cleared. For example, four 1-point side
   * widths become width 1 point with the sides null, so the effective values do not change. If any
   * side is null or differs, that group, including its shared value, is left untouched.
   */
  public void optimize() {
    if (areEqual(leftColor, rightColor, topColor, bottomColor)) {
      color = leftColor;
      bottomColor = topColor = rightColor = leftColor = null;
    }
    if (areEqual(leftWidth, rightWidth, topWidth, bottomWidth)) {
      width = leftWidth;
      bottomWidth = topWidth = rightWidth = leftWidth = null;
    }
    if (areEqual(leftStyle, rightStyle, topStyle, bottomStyle)) {
      style = leftStyle;
      bottomStyle = topStyle = rightStyle = leftStyle = null;
    }
  }

  /**
   * True when any of the fifteen fields is set, whether shared or per side.
   */
  public boolean isDefined() {
    return (leftColor != null
            || leftStyle != null
            || leftWidth != null
            || rightColor != null
            || rightStyle != null
            || rightWidth != null
            || topColor != null
            || topStyle != null
            || topWidth != null
            || bottomColor != null
            || bottomStyle != null
            || bottomWidth != null
            || color != null
            || style != null
            || width != null);
  }

  /**
   * Compares the twelve effective side values through Util.equals. A border with a shared 1-point
   * width therefore equals one with four 1-point side widths. A null argument raises
   * NullPointerException on b's first getter, and another type raises ClassCastException at the
   * cast. Both are caught and give false.
   */
  @Override
  public boolean equals(Object o) {
    Border b;
    try {
      b = (Border) o;
      return Util.equals(this.getBottomStyle(), b.getBottomStyle())
              && Util.equals(this.getTopStyle(), b.getTopStyle())
              && Util.equals(this.getLeftStyle(), b.getLeftStyle())
              && Util.equals(this.getRightStyle(), b.getRightStyle())
              && Util.equals(this.getBottomColor(), b.getBottomColor())
              && Util.equals(this.getTopColor(), b.getTopColor())
              && Util.equals(this.getLeftColor(), b.getLeftColor())
              && Util.equals(this.getRightColor(), b.getRightColor())
              && Util.equals(this.getBottomWidth(), b.getBottomWidth())
              && Util.equals(this.getTopWidth(), b.getTopWidth())
              && Util.equals(this.getLeftWidth(), b.getLeftWidth())
              && Util.equals(this.getRightWidth(), b.getRightWidth());
    } catch (NullPointerException e) {
      return false;
    } catch (ClassCastException e) {
      return false;
    }
  }

  /**
   * Builds the copy with super.clone(). A CloneNotSupportedException is rethrown as an
   * IllegalStateException with no message.
   */
  public Border copy() {
    try {
      return (Border) super.clone();
    } catch (CloneNotSupportedException ex) {
      throw new IllegalStateException();
    }
  }

  String[] keySet() {
    return KEY_SET;
  }

  /**
   * keyIdx is a position in KEY_SET. For example, index 7 (border-right-color) converts the value
   * with getColor and calls setRightColor, so checkMutable applies here as well. Any index outside
   * 0..14 throws a RuntimeException.
   */
  void doSetAttribute(int keyIdx, Object value) {
    switch (keyIdx) {
      case IDX_STYLE:
        setStyle(getStyle(value));
        break;
      case IDX_COLOR:
        setColor(getColor(value));
        break;
      case IDX_WIDTH:
        setWidth(getMeasure(value));
        break;
      case IDX_LEFT_STYLE:
        setLeftStyle(getStyle(value));
        break;
      case IDX_LEFT_COLOR:
        setLeftColor(getColor(value));
        break;
      case IDX_LEFT_WIDTH:
        setLeftWidth(getMeasure(value));
        break;
      case IDX_RIGHT_STYLE:
        setRightStyle(getStyle(value));
        break;
      case IDX_RIGHT_COLOR:
        setRightColor(getColor(value));
        break;
      case IDX_RIGHT_WIDTH:
        setRightWidth(getMeasure(value));
        break;

      case IDX_TOP_STYLE:
        setTopStyle(getStyle(value));
        break;
      case IDX_TOP_COLOR:
        setTopColor(getColor(value));
        break;
      case IDX_TOP_WIDTH:
        setTopWidth(getMeasure(value));
        break;

      case IDX_BOTTOM_STYLE:
        setBottomStyle(getStyle(value));
        break;
      case IDX_BOTTOM_COLOR:
        setBottomColor(getColor(value));
        break;
      case IDX_BOTTOM_WIDTH:
        setBottomWidth(getMeasure(value));
        break;
      default:
        throw new RuntimeException("Invalid attribute key " + keyIdx + " for " + getClass());
    }
  }

  /**
   * Returns the raw field, not the fallback. An unset side reads null here even when the matching
   * side getter returns the shared value.
   */
  public Object getAttribute(int keyIdx) {
    switch (keyIdx) {
      case IDX_STYLE:
        return this.style;
      case IDX_COLOR:
        return this.color;
      case IDX_WIDTH:
        return this.width;
      case IDX_LEFT_STYLE:
        return this.leftStyle;
      case IDX_LEFT_COLOR:
        return this.leftColor;
      case IDX_LEFT_WIDTH:
        return this.leftWidth;
      case IDX_RIGHT_STYLE:
        return this.rightStyle;
      case IDX_RIGHT_COLOR:
        return this.rightColor;
      case IDX_RIGHT_WIDTH:
        return this.rightWidth;

      case IDX_TOP_STYLE:
        return this.topStyle;
      case IDX_TOP_COLOR:
        return this.topColor;
      case IDX_TOP_WIDTH:
        return this.topWidth;

      case IDX_BOTTOM_STYLE:
        return this.bottomStyle;
      case IDX_BOTTOM_COLOR:
        return this.bottomColor;
      case IDX_BOTTOM_WIDTH:
        return this.bottomWidth;
      default:
        throw new RuntimeException("Invalid attribute key " + keyIdx + " for " + getClass());
    }
  }

  /**
   * Null stays null, and a Style passes through unchanged. Other values are turned into text with
   * String.valueOf, built by ValueFactory for Style.class, then cast.
   */
  Style getStyle(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof Style) {
      return (Style) value;
    }
    return (Style) ValueFactory.instance().createValue(Style.class, String.valueOf(value));
  }

  /**
   * True only when all four arguments are non-null and o2, o3 and o4 each equal o1 by equals.
   */
  private boolean areEqual(Object o1, Object o2, Object o3, Object o4) {
    return (o1 != null && o2 != null && o3 != null && o4 != null && o1.equals(o2) && o1.equals(o3) & o1.equals(o4));
  }

  public static final class Style extends AbstractValue {

    private Style(String xmlProp) {
      super(xmlProp);
    }
  }
  /**
   * Entry i is the key for IDX constant i. Reordering either list changes which setter a key
   * reaches.
   */
  public static final String[] KEY_SET = new String[]{
    ATTR_style,
    ATTR_color,
    ATTR_width,
    ATTR_leftStyle,
    ATTR_leftColor,
    ATTR_leftWidth,
    ATTR_rightStyle,
    ATTR_rightColor,
    ATTR_rightWidth,
    ATTR_topStyle,
    ATTR_topColor,
    ATTR_topWidth,
    ATTR_bottomStyle,
    ATTR_bottomColor,
    ATTR_bottomWidth
  };
  private static final int IDX_STYLE = 0;
  private static final int IDX_COLOR = 1;
  private static final int IDX_WIDTH = 2;
  private static final int IDX_LEFT_STYLE = 3;
  private static final int IDX_LEFT_COLOR = 4;
  private static final int IDX_LEFT_WIDTH = 5;
  private static final int IDX_RIGHT_STYLE = 6;
  private static final int IDX_RIGHT_COLOR = 7;
  private static final int IDX_RIGHT_WIDTH = 8;
  private static final int IDX_TOP_STYLE = 9;
  private static final int IDX_TOP_COLOR = 10;
  private static final int IDX_TOP_WIDTH = 11;
  private static final int IDX_BOTTOM_STYLE = 12;
  private static final int IDX_BOTTOM_COLOR = 13;
  private static final int IDX_BOTTOM_WIDTH = 14;
}
