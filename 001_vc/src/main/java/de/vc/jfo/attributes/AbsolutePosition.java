/*
 * Holds the absolute-position property group: four edge offsets (top, right, bottom, left) plus
 * the kind of positioning. Values arrive either through the typed setters or through the
 * index-based setAttribute inherited from AttributeSubSet. In the second case, strings are
 * converted by ValueFactory into Measure or into one of the PositionType constants. The type
 * starts as auto and each edge starts unset (null).
 */
package de.vc.jfo.attributes;

import de.vc.util.Measure;
import de.vc.util.ValueFactory;

public class AbsolutePosition extends AttributeSubSet {

    public AbsolutePosition() {
    }

    /**
     * Unlike the no-argument constructor, which leaves the type at auto, this form sets the type
     * to absolute.
     */
    public AbsolutePosition(Measure top, Measure right, Measure bottom, Measure left) {
        this(top, right, bottom, left, POSITION_ABSOLUTE);
    }

    public AbsolutePosition(Measure top, Measure right, Measure bottom, Measure left, PositionType type) {

        setType(type);
        setBottom(bottom);
        setLeft(left);
        setRight(right);
        setTop(top);
    }

    public PositionType getType() {
        return type;
    }

    public Measure getTop() {
        return top;
    }

    public Measure getRight() {
        return right;
    }

    public Measure getLeft() {
        return left;
    }

    public Measure getBottom() {
        return bottom;
    }

    public void setBottom(Measure bottom) {
        this.bottom = bottom;
    }

    public void setLeft(Measure left) {
        this.left = left;
    }

    public void setRight(Measure right) {
        this.right = right;
    }

    public void setTop(Measure top) {
        this.top = top;
    }

    public void setType(PositionType type) {
        this.type = type;
    }

    /**
     * keyIdx is a position in KEY_SET. A value that is already a Measure is used as is, any other
     * value is parsed from its string form, and null clears the field.
     */
    void doSetAttribute(int keyIdx, Object value) {

        switch (keyIdx) {
            case (IDX_BOTTOM):
                setBottom(getMeasure(value));
                break;
            case (IDX_TOP):
                setTop(getMeasure(value));
                break;
            case (IDX_LEFT):
                setLeft(getMeasure(value));
                break;
            case (IDX_RIGHT):
                setRight(getMeasure(value));
                break;
            case (IDX_TYPE):
                setType(getType(value));
                break;
            default:
                // Indexes outside 0 to 4 fail instead of being ignored.
                throw new RuntimeException("Invalid attribute key " + keyIdx + " for " + getClass());
        }
    }

    /**
     * Returns null for unset edges, and AttributeSubSet relies on that to skip them when copying
     * into maps.
     */
    public Object getAttribute(int keyIdx) {

        switch (keyIdx) {
            case (IDX_BOTTOM):
                return bottom;
            case (IDX_TOP):
                return top;
            case (IDX_LEFT):
                return left;
            case (IDX_RIGHT):
                return right;
            case (IDX_TYPE):
                return type;

            default:
                throw new RuntimeException("Invalid attribute key " + keyIdx + " for " + getClass());
        }
    }

    String[] keySet() {
        return KEY_SET;
    }

    /**
     * Strings resolve through the mapper that AbstractValue registers for PositionType. For
     * example, "fixed" returns the POSITION_FIXED instance itself.
     */
    private PositionType getType(Object value) {
        if (value == null)
            return null;
        if (value instanceof PositionType)
            return (PositionType) value;
        return (PositionType) ValueFactory.instance().createValue(PositionType.class, String.valueOf(value));
    }

    private Measure left = null;
    private Measure right = null;
    private Measure top = null;
    private Measure bottom = null;
    private PositionType type = POSITION_AUTO;


    /**
     * The private constructor means only the three constants below exist. Each one registers
     * itself for string lookup when it is constructed.
     */
    public static final class PositionType extends AbstractValue {
        private PositionType(String xmlProp) {
            super(xmlProp);
        }
    }

    // The type of positioning.
    public static final PositionType POSITION_AUTO = new PositionType("auto");          // The default.
    public static final PositionType POSITION_ABSOLUTE = new PositionType("absolute");
    public static final PositionType POSITION_FIXED = new PositionType("fixed");


    /**
     * The order must match the IDX constants. For example, index 4 pairs the "absolute-position"
     * name with the type field.
     */
    public static final String[] KEY_SET = {

            Attributes.BOTTOM,
            Attributes.TOP,
            Attributes.LEFT,
            Attributes.RIGHT,
            Attributes.ABSOLUTE_POSITION
    };


    private static final int IDX_BOTTOM = 0;
    private static final int IDX_TOP = 1;
    private static final int IDX_LEFT = 2;
    private static final int IDX_RIGHT = 3;
    private static final int IDX_TYPE = 4;
}
