/*
 * Base class for property groups. Each subclass supplies an ordered list of property names and
 * get/set by position in that list. From those, this class copies defined values into maps or name
 * sets, blocks writes after makeImmutable, and converts raw values such as strings into Color,
 * Measure or MeasureFunction.
 */
package de.vc.jfo.attributes;

import de.vc.util.Measure;
import de.vc.util.ValueFactory;

import java.awt.Color;
import java.util.Map;
import java.util.Set;

public abstract class AttributeSubSet implements Cloneable {

    /**
     * Object.clone gives a shallow copy. Field objects are shared and the mutable flag is copied,
     * so a clone of an immutable set is immutable too.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void makeImmutable() {
        mutable = false;
    }

    public boolean isMutable() {
        return mutable;
    }

    /**
     * Pairs keySet()[i] with getAttribute(i) and copies only non-null values, so properties that
     * were never set leave the map untouched.
     */
    public void applyAttributes(Map<String, Object> map) {
        String[] keySet = keySet();
        for (int i = 0; i < keySet.length; i++) {
            Object value = getAttribute(i);
            if (value != null)
                map.put(keySet[i], value);
        }
    }

    public void addDefinedAttributes(Set<String> set) {
        String[] keySet = keySet();
        for (int i = 0; i < keySet.length; i++) {
            if (getAttribute(i) != null)
                set.add(keySet[i]);
        }
    }


    /**
     * Every generic write checks mutability first. No method here sets the flag back to true once
     * makeImmutable has run.
     */
    public final void setAttribute(int keyIdx, Object value) {
        checkMutable();
        doSetAttribute(keyIdx, value);
    }

    abstract void doSetAttribute(int keyIdx, Object value);

    // Return null if not defined!
    public abstract Object getAttribute(int keyIdx);

    abstract String[] keySet();

    final void checkMutable() {
        if (mutable == false)
            throw new RuntimeException("Attribute sub set is not mutable.");
    }

    Color getColor(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Color) {
            return (Color) value;
        }

        return (Color) ValueFactory.instance().createValue(Color.class, String.valueOf(value));
    }

    Measure getMeasure(Object value) {

        if (value == null)
            return null;

        if (value instanceof Measure)
            return (Measure) value;

        return (Measure) ValueFactory.instance().createValue(Measure.class, String.valueOf(value));
    }

    /**
     * Compares the value converted to points. For example, a zero length in any unit gives null,
     * and any other length is returned unchanged.
     */
    Measure getNullIfZero(Measure measure) {
        if (measure.getValue(Measure.POINTS) == 0) {
            return null;
        } else return measure;
    }


    /**
     * Accepts an existing MeasureFunction, wraps a Measure, or builds one from the string form of
     * any other value.
     */
    MeasureFunction getMeasureFunction(Object value) {

        if (value == null)
            return null;

        if (value instanceof MeasureFunction)
            return (MeasureFunction) value;

        if (value instanceof Measure)
            return new MeasureFunction((Measure) value);

        return new MeasureFunction(value.toString());
    }


    String getString(Object o) {

        return (o == null) ? null : String.valueOf(o);
    }

    private boolean mutable = true;
}
