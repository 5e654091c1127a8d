/*
 * Immutable record of one attribute change: the node, attribute name, new value and old value. The
 * shorter constructors leave the node null, and the two-argument form also leaves the old value
 * null. Every constructor takes the new value before the old one.
 */
package de.vc.xml;

public class ValueChangeEvent {
    private Node container = null;
    private String attributeName;
    private Object oldValue;
    private Object newValue;
    public ValueChangeEvent(String attributeName, Object newValue) {
        this(null, 
        		attributeName, newValue, null);
    }
    public ValueChangeEvent(String attributeName, Object newValue, Object oldValue) {
        this(null,
                attributeName, newValue, oldValue);
    }
    public ValueChangeEvent(Node container, 
    						String attributeName, Object newValue, Object oldValue) {
        this.container = container;
        this.attributeName = attributeName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }
    public Node getContainer() {
        return container;
    }
    public String getAttributeName() {
        return attributeName;
    }
    public Object getOldValue() {
        return oldValue;
    }
    public Object getNewValue() {
        return newValue;
    }
    /**
     * Returns null for a null value; otherwise String.valueOf, which is the value's toString.
     */
    public String getNewValueAsString() {
        return newValue == null ? null : String.valueOf(newValue);
    }
}
