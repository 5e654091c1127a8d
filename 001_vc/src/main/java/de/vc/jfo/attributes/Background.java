/*
 * Holds the background settings of a formatted area: attachment, colour, horizontal and vertical
 * position, image reference and repeat mode. Values can be set through the typed setters, or by
 * key index through doSetAttribute, which converts loose input to the typed value before storing
 * it. getAttribute reads the raw field back by the same index. Each key's index is its position in
 * KEY_SET, so the IDX constants and that array must stay in the same order.
 */
package de.vc.jfo.attributes;

import de.vc.util.Measure;
import de.vc.util.ValueFactory;

import java.awt.Color;

public class Background extends AttributeSubSet {

  private Attachment attachment;
  private Repeat repeat;
  private Color bgColor;
  private Measure posVer;
  private Measure posHor;
  private String image;

  public Background() {
  }

  /**
   * Sets only the image and the two positions. Attachment, colour and repeat stay null.
   */
  public Background(String imageUrl, Measure posHor, Measure posVer) {
    setImage(imageUrl);
    setHorizontalPos(posHor);
    setVerticalPos(posVer);
  }

  public void setAttachment(Attachment value) {
    this.attachment = value;
  }

  public Attachment getAttachment() {
    return this.attachment;
  }

  public void setColor(Color value) {
    this.bgColor = value;
  }

  public Color getColor() {
    return this.bgColor;
  }

  public void setImage(String value) {
    this.image = value;
  }

  public String getImage() {
    return this.image;
  }

  public void setRepeatMode(Repeat value) {
    this.repeat = value;
  }

  public Repeat getRepeatMode() {
    return this.repeat;
  }

  public void setHorizontalPos(Measure value) {
    this.posHor = value;
  }

  public Measure getHorizontalPos() {
    return this.posHor;
  }

  public void setVerticalPos(Measure value) {
    this.posVer = value;
  }

  public Measure getVerticalPos() {
    return this.posVer;
  }

  String[] keySet() {
    return KEY_SET;
  }

  /**
   * Maps a KEY_SET index to its setter after converting the value. For example, index 5
   * (background-repeat) with the text "no-repeat" goes through getRepeat first. Any index outside
   * 0..5 throws a RuntimeException naming the index and the class.
   */
  void doSetAttribute(int keyIdx, Object value) {
    switch (keyIdx) {
      case IDX_ATTACHMENT:
        setAttachment(this.getAttachment(value));
        break;
      case IDX_BG_COLOR:
        setColor(this.getColor(value));
        break;
      case IDX_POS_HOR:
        setHorizontalPos(this.getMeasure(value));
        break;
      case IDX_POS_VER:
        setVerticalPos(this.getMeasure(value));
        break;
      case IDX_IMAGE:
        setImage(this.getString(value));
        break;
      case IDX_REPEAT:
        setRepeatMode(this.getRepeat(value));
        break;
      default:
        throw new RuntimeException("Invalid attribute key " + keyIdx + " for " + getClass());
    }
  }

  /**
   * Returns the stored field with no conversion or default, so an unset attribute yields null.
   */
  public Object getAttribute(int keyIdx) {
    switch (keyIdx) {
      case IDX_ATTACHMENT:
        return this.attachment;
      case IDX_BG_COLOR:
        return this.bgColor;
      case IDX_POS_HOR:
        return this.posHor;
      case IDX_POS_VER:
        return this.posVer;
      case IDX_IMAGE:
        return this.image;
      case IDX_REPEAT:
        return this.repeat;
      default:
        throw new RuntimeException("Invalid attribute key " + keyIdx + " for " + getClass());
    }
  }

  /**
   * Null stays null, and a Repeat passes through unchanged. Anything else is turned into text with
   * String.valueOf and handed to ValueFactory with Repeat.class, and the result is cast, so the
   * factory must return a Repeat here.
   */
  Repeat getRepeat(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof Repeat) {
      return (Repeat) value;
    }
    return (Repeat) ValueFactory.instance().createValue(Repeat.class, String.valueOf(value));
  }

  /**
   * Same conversion as getRepeat, but for Attachment values.
   */
  Attachment getAttachment(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof Attachment) {
      return (Attachment) value;
    }
    return (Attachment) ValueFactory.instance().createValue(Attachment.class, String.valueOf(value));
  }

  /**
   * Shared attachment values. Attachment's constructor is private, so only code inside Background
   * can call it directly.
   */
  public static final Attachment ATTACHMENT_SCROLL = new Attachment("scroll");
  public static final Attachment ATTACHMENT_FIXED = new Attachment("fixed");

  public static final class Attachment extends AbstractValue {

    private Attachment(String xmlProp) {
      super(xmlProp);
    }
  }

  public static final Repeat REPEAT_X_AND_Y = new Repeat("repeat");
  public static final Repeat REPEAT_ONLY_X = new Repeat("repeat-x");
  public static final Repeat REPEAT_ONLY_y = new Repeat("repeat-y");
  public static final Repeat REPEAT_NONE = new Repeat("no-repeat");

  public static final class Repeat extends AbstractValue {

    private Repeat(String xmlProp) {
      super(xmlProp);
    }
  }
  /**
   * The order here defines the key indexes: entry i belongs to the IDX constant whose value is i.
   */
  public static final String[] KEY_SET = new String[]{
    "background-attachment",
    "background-color",
    "background-position-horizontal",
    "background-position-vertical",
    "background-image",
    "background-repeat"
  };
  private static final int IDX_ATTACHMENT = 0;
  private static final int IDX_BG_COLOR = 1;
  private static final int IDX_POS_HOR = 2;
  private static final int IDX_POS_VER = 3;
  private static final int IDX_IMAGE = 4;
  private static final int IDX_REPEAT = 5;
}
