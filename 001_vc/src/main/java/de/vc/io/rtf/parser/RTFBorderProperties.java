/*
 * Describes one side of a text border: a style code, a width and a text distance in twips, and a
 * colour. A new object has no border style, width 15, no space and black. copy returns a shallow
 * clone. equals and hashCode both use these four values, so two sides with the same settings are
 * equal.
 */
package de.vc.io.rtf.parser;

import java.awt.Color;

/**
 * Contains border styles and width.
 */
public class RTFBorderProperties implements Cloneable 
{

  /**
   * Style codes stored in type run consecutively from 0 to 27; nothing here checks that type stays
   * in this range.
   */
  public static final int BORDER_NONE = 0;
  public static final int BORDER_SIMPLE = 1;
  public static final int BORDER_DOUBLE_THICKNESS = 2;
  public static final int BORDER_SHADOWED = 3;
  public static final int BORDER_DOUBLE_LINE = 4;
  public static final int BORDER_DOTTED = 5;
  public static final int BORDER_DASHED = 6;
  public static final int BORDER_HAIRLINE = 7;
  public static final int BORDER_SMALL_DASH = 8;
  public static final int BORDER_DOT_DASH = 9;
  public static final int BORDER_DOT_DOT_DASH = 10;
  public static final int BORDER_TRIPLE_LINE = 11;
  public static final int BORDER_WAVY = 12;
  public static final int BORDER_DOUBLE_WAVY = 13;
  public static final int BORDER_STRIPED = 14;
  public static final int BORDER_EMBOSS = 15;
  public static final int BORDER_ENGRAVE = 16;
  public static final int BORDER_THICK_THIN_SMALL = 17;
  public static final int BORDER_THIN_THICK_SMALL = 18;
  public static final int BORDER_THIN_THICK_THIN_SMALL = 19;
  public static final int BORDER_THICK_THIN_MEDIUM = 20;
  public static final int BORDER_THIN_THICK_MEDIUM = 21;
  public static final int BORDER_THIN_THICK_THIN_MEDIUM = 22;
  public static final int BORDER_THICK_THIN_LARGE = 23;
  public static final int BORDER_THIN_THICK_LARGE = 24;
  public static final int BORDER_THIN_THICK_THIN_LARGE = 25;
  public static final int BORDER_OUTSET = 26;
  public static final int BORDER_INSET = 27;
  public int type = BORDER_NONE;

  /**
   * Border width (Can be zero for invisible frame).
   * Measured in twips.
   */
  public int width = 15;

  /**
   * Space, a text border is away, measured in twips.
   */
  public int space = 0;

  /**
   * Border color.
   */
  public Color color = Color.black;

  public RTFBorderProperties copy() {
    try {
      // A shallow clone copies all four fields, so the copy and the original share the same Color
      // object.
      return (RTFBorderProperties) super.clone();
    }
    catch (CloneNotSupportedException e) {
      // shouldnt happen
      throw new InternalError();
    }
  }

  /**
   * Two border properties are equal, if they
   * have the same width, type, space and colour.
   */
  @Override
public boolean equals(Object o) {
    try {
      // Casting null succeeds, so a null argument fails at other.type with a NullPointerException
      // and returns false; an object of another class returns false through the
      // ClassCastException.
      RTFBorderProperties other = (RTFBorderProperties) o;
      return other.type == this.type
          && other.space == this.space
          && other.width == this.width
          && RTFProperties.equals(other.color, this.color);
    }
    catch (ClassCastException e) {
      return false;
    }
    catch (NullPointerException e) {
      return false;
    }
  }

  @Override
public int hashCode() {
    // Adds up the same fields equals compares, so equal objects get equal hashes; for example,
    // type 1, space 0, width 15 and a null colour add 16 to the class hash.
    return this.getClass().hashCode()
        + type + space + width + (color == null ? 0 : color.hashCode());
  }

}
