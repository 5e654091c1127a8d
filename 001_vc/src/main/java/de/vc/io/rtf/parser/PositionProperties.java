package de.vc.io.rtf.parser;

/**
 * Stores the properties of a position in a group property object,
 * which should insert the content it contains at a fixed position defined
 * by x/y, width, height etc.
 */
public class PositionProperties implements Cloneable {

  // ---------------- Constants for posX/posY reference/policy values. -------
  
  /**
   * Reference X value to corresponding page margin.
   */
  public static final int POSX_REFERENCE_MARGIN = 0;
  
  /**
   * Reference X value to paper.
   */
  public static final int POSX_REFERENCE_PAGE = 1;
  
  /**
   * Reference X value to column.
   */
  public static final int POSX_REFERENCE_COLUMN = 2;
  
  /**
   * Reference X value to character.
   */
  public static final int POSX_REFERENCE_CHARACTER = 3;
  
  /**
   * Reference Y value to corresponding page margin.
   */
  public static final int POSY_REFERENCE_MARGIN = 0;
  
  /**
   * Reference Y value to paper.
   */
  public static final int POSY_REFERENCE_PAGE = 1;
  
  /**
   * Reference Y value to paragraph.
   */
  public static final int POSY_REFERENCE_PARAGRAPH = 2;
  
  /**
   * Reference Y value to line.
   */
  public static final int POSY_REFERENCE_LINE = 3;
  
  /**
   * The rectangle's X-position is described by
   * a metric xpos value.
   */
  public static final int POSX_POLICY_COORD = 0;
  
  /**
   * The rectangle's X-position is described by
   * being centered in a reference area.
   */
  public static final int POSX_POLICY_CENTERED = 1;
  
  /**
   * The rectangle's X-position is described by
   * being on the left side of a reference area.
   */
  public static final int POSX_POLICY_LEFT = 2;
  
  /**
   * The rectangle's X-position is described by
   * being on the right side of a reference area.
   */
  public static final int POSX_POLICY_RIGHT = 3;
  
  /**
   * The rectangle's X-position is described by
   * being on the inside of a page.
   */
  public static final int POSX_POLICY_INSIDE = 4;
  
  /**
   * The rectangle's X-position is described by
   * being on the outside of a page.
   */
  public static final int POSX_POLICY_OUTSIDE = 5;
  
  /**
   * The rectangle's Y-position is described by
   * a metric Y-pos value.
   */
  public static final int POSY_POLICY_COORD = 0;
  
  /**
   * The rectangle's Y-position is described by
   * being centered in a reference area.
   */
  public static final int POSY_POLICY_CENTERED = 1;
  
  /**
   * The rectangle's Y-position is described by
   * being on the top of a reference area.
   */
  public static final int POSY_POLICY_TOP = 2;
  
  /**
   * The rectangle's Y-position is described by
   * being on the bottom of a reference area.
   */
  public static final int POSY_POLICY_BOTTOM = 3;
  
  /**
   * The rectangle's Y-position is described by
   * being inline with its container.
   */
  public static final int POSY_POLICY_INLINE = 4;
  
  /**
   * The rectangle's Y-position is described by
   * being on the inside of a page.
   */
  public static final int POSY_POLICY_INSIDE = 5;
  
  /**
   * The rectangle's Y-position is described by
   * being on the outside of a page.
   */
  public static final int POSY_POLICY_OUTSIDE = 6;
  // --------------------- the field declarations ------------------------
  
  /**
   * Width in twips
   */
  public Integer width = null;

  /**
   * Height in twips
   */
  public Integer height = null;
  public int posX = 0;
  public int posY = 0;
  public int posXpolicy = POSX_POLICY_COORD;
  public int posYpolicy = POSY_POLICY_COORD;
  public int posXreference = POSX_REFERENCE_MARGIN;
  public int posYreference = POSY_REFERENCE_MARGIN;

  /**
   * Create a copy of this object
   */
  public PositionProperties copy() {
    try {
      return (PositionProperties) super.clone();
    }
    catch (CloneNotSupportedException ex) {
      // this shouldnt happen.
      throw new InternalError();
    }
  }


  public Integer getAbsWidth() {
    if (width == null)
      return null;
    if (width.intValue() < 0) {
      // A negative size is turned into its positive value here; the sign itself stays in width.
      return new Integer(0 - width.intValue());
    }
    return width;
  }

  public Integer getAbsHeight() {
    if (height == null)
      return null;
    if (height.intValue() < 0) {
      return new Integer(0 - height.intValue());
    }
    return height;
  }

  @Override
public boolean equals(Object o) {
    try {
      PositionProperties p = (PositionProperties) o;
      return this.posXreference == p.posXreference
          && this.posYreference == p.posYreference
          && this.posXpolicy == p.posXpolicy
          && this.posYpolicy == p.posYpolicy
          && (this.posXpolicy != POSX_POLICY_COORD || this.posX == p.posX)
          && (this.posYpolicy != POSY_POLICY_COORD || this.posY == p.posY);
    }
    catch (NullPointerException e) {
      return false;
    }
    catch (ClassCastException e) {
      return false;
    }
  }
  
  public boolean isRelativeYPos() {
    // Only coordinate offsets from the line or the paragraph move with the text.
    return this.posYpolicy == POSY_POLICY_COORD && (this.posYreference == POSY_REFERENCE_LINE || this.posYreference == POSY_REFERENCE_PARAGRAPH);
  }

  @Override
public String toString() {
    StringBuffer rc = new StringBuffer();
    rc.append("Position ");
    rc.append("(X,Y= ");
    rc.append(posX);
    rc.append(',');
    rc.append(posY);
    rc.append(" w,h=");
    rc.append(width);
    rc.append(',');
    rc.append(height);
    rc.append(')');
    return rc.toString();
  }

}
