/*
 * Holds font settings: family, size, style, weight and stretch. The typed setters store values
 * directly. doSetAttribute converts keyed input and routes it to the same setters, and
 * getAttribute returns the fields by the same index, where each index is a position in KEY_SET.
 * Style, Weight and FontStretch values come either from the shared constants here or, when given
 * as text, from ValueFactory. A FontStretch also carries a numeric factor.
 */
package de.vc.jfo.attributes;

import de.vc.util.Measure;
import de.vc.util.ValueFactory;

public class FontSupport extends AttributeSubSet {

  /**
   * The second argument is stored as the stretch factor. Normal is 1.0, the condensed values lie
   * below it and the expanded values above it.
   */
  public static final FontStretch FONT_STRETCH_ULTRA_CONDENSED = new FontStretch("ultra-condensed", 0.5);
  public static final FontStretch FONT_STRETCH_EXTRA_CONDENSED = new FontStretch("extra-condensed", 0.6);
  public static final FontStretch FONT_STRETCH_CONDENSED = new FontStretch("condensed", 0.7);
  public static final FontStretch FONT_STRETCH_SEMI_CONDENSED = new FontStretch("semi-condensed", 0.86);
  public static final FontStretch FONT_STRETCH_NORMAL = new FontStretch("normal", 1.0);
  public static final FontStretch FONT_STRETCH_SEMI_EXPANDED = new FontStretch("semi-expanded", 1.2);
  public static final FontStretch FONT_STRETCH_EXPANDED = new FontStretch("expanded", 1.45);
  public static final FontStretch FONT_STRETCH_EXTRA_EXPANDED = new FontStretch("extra-expanded", 1.75);
  public static final FontStretch FONT_STRETCH_ULTRA_EXPANDED = new FontStretch("ultra-expanded", 2.0);
  public static final Style STYLE_NORMAL = new Style("normal");
  public static final Style STYLE_ITALIC = new Style("italic");
  public static final Style STYLE_OBLIQUE = new Style("oblique");
  public static final Weight WEIGHT_NORMAL = new Weight("normal");
  public static final Weight WEIGHT_BOLD = new Weight("bold");
  public static final Weight WEIGHT_BOLDER = new Weight("bolder");
  public static final Weight WEIGHT_LIGHTER = new Weight("lighter");
  public static final String ATTR_STYLE = "font-style";
  public static final String ATTR_WEIGHT = "font-weight";
  public static final String ATTR_SIZE = "font-size";
  public static final String ATTR_FAMILY = "font-family";
  public static final String ATTR_STRETCH = "font-stretch";
  /**
   * The order here must match the IDX constants below: entry i belongs to index i.
   */
  public static final String[] KEY_SET = new String[]{
    ATTR_STYLE,
    ATTR_WEIGHT,
    ATTR_SIZE,
    ATTR_FAMILY,
    ATTR_STRETCH
  };
  private static final int IDX_STYLE = 0;
  private static final int IDX_WEIGHT = 1;
  private static final int IDX_SIZE = 2;
  private static final int IDX_FAMILY = 3;
  private static final int IDX_STRETCH = 4;
  private Measure size;
  private String family;
  private Style style;
  private Weight weight;
  private FontStretch stretch;

  public FontSupport() {
  }

  public FontSupport(String name) {
    this.setFamily(name);
  }

  /**
   * Delegates with weight and style set to null. No constructor sets the stretch.
   */
  public FontSupport(String family, int size) {
    this(family, size, null, null);
  }

  public FontSupport(String family, int size, Weight weight) {
    this(family, size, weight, null);
  }

  /**
   * The int size resolves to setSize(double), so 12, for example, is stored as a 12-point Measure.
   */
  public FontSupport(String family, int size, Weight weight, Style style) {
    this.setFamily(family);
    this.setSize(size);
    this.setStyle(style);
    this.setWeight(weight);
  }

  public String getFamily() {
    return this.family;
  }

  public Measure getSize() {
    return this.size;
  }

  public Style getStyle() {
    return this.style;
  }

  public Weight getWeight() {
    return this.weight;
  }

  public void setWeight(Weight weight) {
    this.weight = weight;
  }

  public void setStyle(Style style) {
    this.style = style;
  }

  public void setSize(Measure size) {
    this.size = size;
  }

  public void setFamily(String family) {
    this.family = family;
  }

  /**
   * Wraps a plain number as points, so 10.5 becomes a 10.5-point Measure.
   */
  public void setSize(double points) {
    this.setSize(Measure.Factory.create(Measure.POINTS, points));
  }

  public void setFontStretch(FontStretch stretch) {
    this.stretch = stretch;
  }

  public FontStretch getFontStretch() {
    return this.stretch;
  }

  /**
   * If cloning throws, the stack trace is printed and this same instance is returned. The caller
   * then holds the original, and changes to it affect the original.
   */
  public FontSupport cloned() {
    try {
      return (FontSupport) this.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
      return this;
    }
  }

  /**
   * Index 2 (font-size), for example, goes through getMeasure and then setSize(Measure). Any index
   * outside 0..4 throws a RuntimeException naming the index and the class.
   */
  void doSetAttribute(int keyIdx, Object value) {
    switch (keyIdx) {
      case IDX_STYLE:
        setStyle(getStyle(value));
        break;
      case IDX_WEIGHT:
        setWeight(getWeight(value));
        break;
      case IDX_SIZE:
        setSize(this.getMeasure(value));
        break;
      case IDX_FAMILY:
        setFamily(this.getString(value));
        break;
      case IDX_STRETCH:
        setFontStretch(this.getStretch(value));
        break;
      default:
        throw new RuntimeException("Invalid attribute key " + keyIdx + " for " + getClass());
    }
  }

  /**
   * Returns the stored fields unchanged, or null when unset.
   */
  public Object getAttribute(int keyIdx) {
    switch (keyIdx) {
      case IDX_STYLE:
        return this.style;
      case IDX_WEIGHT:
        return this.weight;
      case IDX_SIZE:
        return this.size;
      case IDX_FAMILY:
        return this.family;
      case IDX_STRETCH:
        return this.stretch;
      default:
        throw new RuntimeException("Invalid attribute key " + keyIdx + " for " + getClass());
    }
  }

  String[] keySet() {
    return KEY_SET;
  }

  /**
   * This converter, getWeight and getStretch all pass null and values already of the right type
   * straight through. Anything else becomes text via String.valueOf, is built by ValueFactory for
   * that class, and is cast.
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

  Weight getWeight(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof Weight) {
      return (Weight) value;
    }
    return (Weight) ValueFactory.instance().createValue(Weight.class, String.valueOf(value));
  }

  FontStretch getStretch(Object value) {
    if (value == null) {
      return null;
    }
    if (value instanceof FontStretch) {
      return (FontStretch) value;
    }
    return (FontStretch) ValueFactory.instance().createValue(FontStretch.class, String.valueOf(value));
  }

  public static class Style extends AbstractValue {

    private Style(String property) {
      super(property);
    }
  }

  public static class Weight extends AbstractValue {

    private Weight(String property) {
      super(property);
    }
  }

  /**
   * Unlike Style and Weight, this type carries a number besides its keyword. The 1.0 default is
   * always replaced by the constructor argument.
   */
  public static class FontStretch extends AbstractValue {

    double avarageStretchFactor = 1.0;

    private FontStretch(String xmlValue, double avarageStretchFactor) {
      super(xmlValue);
      this.avarageStretchFactor = avarageStretchFactor;
    }

    public double getAvarageStretchFactor() {
      return this.avarageStretchFactor;
    }
  }
}
