package de.vc.io.rtf.parser;

/**
 * Stores all information concerning a box, consisting of borders around
 * text.
 */
public class RTFBorder implements Cloneable {

  public RTFBorderProperties left, right, top, bottom;

  public RTFBorder copy() {
    try {
      // The sides are cloned one by one so that the copy never shares mutable side properties with
      // the source.
      RTFBorder clone = (RTFBorder) super.clone();
      if (clone.left != null)
        clone.left = clone.left.copy();
      if (clone.right != null)
        clone.right = clone.right.copy();
      if (clone.top != null)
        clone.top = clone.top.copy();
      if (clone.bottom != null)
        clone.bottom = clone.bottom.copy();
      return clone;
    }
    catch (CloneNotSupportedException e) {
      // this shouldnt happen!
      throw new InternalError();
    }
  }

  /**
   * Compares this object to object o and returns
   * true, if o contains the same data (as object, not
   * only as reference).
   */
  @Override
public boolean equals(Object o) {
    if (o == null)
      return false;
    try {
      RTFBorder other = (RTFBorder) o;
      // RTFProperties.equals is used for each side because any side may be null.
      return RTFProperties.equals(this.left, other.left)
          && RTFProperties.equals(this.right, other.right)
          && RTFProperties.equals(this.top, other.top)
          && RTFProperties.equals(this.bottom, other.bottom);
    }
    catch (ClassCastException e) {
      return false;
    }
  }

  public boolean hasBorders() {
    return (this.left != null
            || this.right != null
            || this.top != null
            || this.bottom != null);
  }

}
