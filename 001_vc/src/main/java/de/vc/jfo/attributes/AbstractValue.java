/*
 * Base for enumerated property values, each identified by its XML string. Constructing a value
 * stores it in a per-subclass Mapper, and that Mapper is registered with ValueFactory. Later,
 * ValueFactory can turn an attribute string back into the same constant instance.
 */
package de.vc.jfo.attributes;

import de.vc.util.ValueFactory;
import de.vc.util.ValueManufacturer;

import java.util.HashMap;
import java.util.Map;

class AbstractValue {

    public AbstractValue(String xmlProp) {
        this.xmlProp = xmlProp;
        // Keyed by the runtime subclass, so each value type gets its own string table.
        // PositionType "auto" and another type's "auto" do not collide.
        Mapper m = getMapper(this.getClass());
        m.getRegisteredValues().put(xmlProp, this);
        ValueFactory.instance().register(m);
    }

    public String getXMLProperty() {
        return xmlProp;
    }

    public String toString() {
        return xmlProp;
    }

    /**
     * Equal only for the same concrete class and the same XML string.
     */
    public boolean equals(Object o) {
        return (o == this) || ((o != null)
                && (o.getClass().equals(this.getClass()))
                && ((AbstractValue) o).xmlProp.equals(xmlProp));
    }

    public int hashCode() {
        return xmlProp.hashCode();
    }

    private Mapper getMapper(Class clazz) {
        synchronized (class2Mapper) {
            Mapper m = (Mapper) class2Mapper.get(clazz);
            if (m == null) {
                m = new Mapper(clazz);
                class2Mapper.put(clazz, m);
            }
            return m;
        }
    }


    /**
     * Lets ValueFactory convert between attribute strings and the registered constants of one
     * subclass. createObject returns null for a string that was never registered.
     */
    static class Mapper implements ValueManufacturer {
        private Class clazz;
        private Map registeredValues;

        public Mapper(Class clazz) {
            this.clazz = clazz;
        }

        @Override
        public Object createObject(String xmlAttribute) {
            return getRegisteredValues().get(xmlAttribute);
        }

        @Override
        public String createString(Object member) {

            return ((AbstractValue) member).getXMLProperty();
        }

        @Override
        public Class getCreatingClass() {
            return clazz;
        }

        Map getRegisteredValues() {
            if (registeredValues == null) {
                registeredValues = new HashMap();
            }
            return registeredValues;
        }
    }

    private String xmlProp;
    /**
     * Shared across every subclass and guarded by the synchronized block in getMapper.
     */
    private static Map class2Mapper = new HashMap();
}
