package de.vc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Creates java object from other object representationss.
 * </p>
 */
public class ValueFactory {

    private ValueFactory() {

    }

    /* ************************************************** member fields **** */
    private static ValueFactory instance;

    /* ************************************************ public methods **** */

    public static ValueFactory instance() {
        if (instance == null) {
            instance = new ValueFactory();
            instance.register(new DefaultValueManufacturers.StringMF());
            instance.register(new DefaultValueManufacturers.IntegerMF());
            instance.register(new DefaultValueManufacturers.LongMF());
            instance.register(new DefaultValueManufacturers.BooleanMF());
            instance.register(new DefaultValueManufacturers.DoubleMF());
            instance.register(new DefaultValueManufacturers.FloatMF());
        }
        return instance;
    }

    /**
     * Creates a value of clazz from representation by calling the registered
     * manufacturers. If <code>rep</code> is an instance of <code>clazz</code>
     * this value will be directly returned without calling
     * {@link ValueManufacturer#createObject(String)} of manufacturers. If no value respectively
     * no manufacturer for <code>clazz</code> could be found, then this method
     * returns <code>null</code>.
     */
    public Object createValue(Class clazz, Object rep) {
        if (rep == null)
            return null;
        if (clazz.isInstance(rep))
            return rep;
        // Lookup is by exact class, so subclasses and interfaces do not match. Non-string reps are
        // first converted with String.valueOf.
        ValueManufacturer fact = (ValueManufacturer) clazz2manufacturer
                .get(clazz);
        if (fact == null) {
            System.out.println("No ValueManufacturer defined for " + clazz);
            return null;
        }
        return fact.createObject(String.valueOf(rep));
    }

    /**
     * Returns a String representation of obj using the registered
     * manufacturers.
     */
    public String createString(Object obj) throws UnknownManufacturerException {
        if (obj == null)
            return null;
        if (obj instanceof String)
            return (String) obj;
        // Uses obj.getClass() exactly, so a subclass of a registered type throws.
        ValueManufacturer fact = (ValueManufacturer) clazz2manufacturer.get(obj
                .getClass());
        if (fact == null)
            throw new UnknownManufacturerException(obj.getClass());
        return fact.createString(obj);
    }

    /**
     * Creates a string representation of obj by calling {@link #createString(Object)}
     * of this class and returns obj.toString() on failure.
     */
    public String createStringForced(Object o) {
        // A null o goes to createString, which returns null before the toString fallback is
        // reached.
        if (o instanceof String)
            return (String) o;
        try {
            return createString(o);
        } catch (UnknownManufacturerException e) {
            return o.toString();
        }
    }

    /**
     * Tries to register manufacturer or replaces an old registration for the
     * manufacturers creating class.
     */
    public void register(ValueManufacturer manufacturer) {
        // Registering a second manufacturer for the same class replaces the first one.
        if (manufacturer != null)
            clazz2manufacturer.put(manufacturer.getCreatingClass(),
                    manufacturer);
    }

    /**
     * Removes a registered manufacturer.
     */
    public void unregister(ValueManufacturer manufacturer) {
        // Removes whatever is registered for the class, even when that is a different manufacturer
        // instance.
        if (manufacturer != null)
            clazz2manufacturer.remove(manufacturer.getCreatingClass());
    }

    /**
     * Returns the registered {@link ValueManufacturer manufacturer} for
     * <code>type</code> or <code>null</code> if not found.
     */
    public ValueManufacturer getManufacturer(Class type) {
        return (ValueManufacturer) clazz2manufacturer.get(type);
    }

    /**
     * A plain HashMap with no locking, so registering while lookups run on other threads is not
     * guarded.
     */
    private Map clazz2manufacturer = new HashMap();
} /* class ValueFactory */
