/*
 * Stores a node's attributes in a map that is created only when the first attribute is set. The
 * map is a hash map or a flyweight map, chosen by a static default read at that moment. Until
 * then, reads return empty collections or null. clone gives the copy its own map instance: a
 * cloned HashMap or FlyweightMap, or a new HashMap holding the entries of any other map type.
 */
package de.vc.xml;

import de.vc.util.FlyweightMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractNodeWithAttributes extends AbstractNode {
    /**
     * Null until the first doSetAttribute call, so every reader must handle the null case.
     */
    private Map<String, Object> attributes = null;
	public static final int MAP_TYPE_HASH = 0;
	public static final int MAP_TYPE_FLYWEIGHT = 1;
	/**
	 * Static and shared by all nodes. Changing it affects only maps created afterwards, not nodes
	 * that already hold a map.
	 */
	private static int defaultMapType = MAP_TYPE_HASH;
	public static final void setDefaultMapType(int mapType){
		defaultMapType = mapType;
	}
	public static final int getDefaultMapType(){
		return defaultMapType;
	}
	
    public AbstractNodeWithAttributes(String tag) {
        super(tag);
    }
    protected AbstractNodeWithAttributes(String tag, Node parent) {
        super(tag, parent);
    }
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        AbstractNodeWithAttributes clone = (AbstractNodeWithAttributes) super.clone();
        if (attributes != null) {
            // HashMap.clone copies entries shallowly, so attribute values themselves are shared
            // between original and clone.
            if(attributes instanceof HashMap) {
                clone.attributes = (Map<String, Object>) ((HashMap<String, Object>) attributes).clone();
            }
            else if(attributes instanceof FlyweightMap) {
            	clone.attributes = (Map<String, Object>) ((FlyweightMap<String, Object>) attributes).clone();
            }
            else {
                clone.attributes = new HashMap<String, Object>(attributes);
            }
        }
        return clone;
    }
    public Set<String> getDefinedAttributes() {
        // With no map, returns the immutable raw empty set. Otherwise it returns the map's own key
        // view rather than a copy.
        return attributes == null ? Collections.EMPTY_SET : attributes.keySet();
    }
    public Map<String, Object> getAttributeMap() {
        // Hands out the internal map itself when one exists, so writes through it bypass
        // doSetAttribute.
        return attributes == null ? Collections.EMPTY_MAP : attributes;
    }
    protected Object doGetAttribute(String key) {
        if (attributes == null) return null;
        Object value = attributes.get(key);
        return value == null ? null : value;
    }
    /**
     * Creates the map on the first write, even when the value is null. A null value removes the
     * key instead of storing it, so the map holds no null values put here. Always returns true.
     */
    protected boolean doSetAttribute(String key, Object value) {
    	if (attributes == null) {
    		switch (defaultMapType){
    			case MAP_TYPE_HASH:
    				attributes = new HashMap<String, Object>(8, 0.75f);
    				break;
    			case MAP_TYPE_FLYWEIGHT:
    				attributes = new FlyweightMap<String, Object>();
    				break;
    				
    			// Unknown map type codes fall back to a hash map with the same sizing.
    			default:
    				attributes = new HashMap<String, Object>(8, 0.75f);
    				break;
    		}
    	}

		if (value == null){
			attributes.remove(key);
    	}
		else {
			attributes.put(key, value);
		}
		
		return true;
    }
}
