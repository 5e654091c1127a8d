package de.vc.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A map that delegates to another map and adds typed getters and setters. Values are stored in
 * their string form, so the delegate is meant to hold strings.
 * <p>
 * equals and hashCode are those of Object: decorated maps serve as keys of hash maps while their
 * content changes.
 */
public class DecoratedMap<K, V> implements Map<K, V> {

    /**
     * Not copied: changes go to the delegate and show to anyone else holding it.
     */
    private final Map<K, V> map;

    public DecoratedMap(Map<K, V> map) {
        this.map = map;
    }

    /**
     * Returns the value as string, or null if the key is absent.
     */
    public String getString(K key) {
        return getString(key, null);
    }

    /**
     * Returns the value as string, or def if the key is absent.
     */
    public String getString(K key, String def) {
        V v = map.get(key);
        // A key mapped to null counts as absent and gives def.
        return v == null ? def : v.toString();
    }

    /**
     * "true", "yes" and "1" (case ignored) are true, any other value false, an absent key def.
     */
    public boolean getBoolean(K key, boolean def) {
        String s = getString(key);
        if (s == null)
            return def;
        // Surrounding blanks are ignored, so " yes " is true, while "on" and "2" are false.
        s = s.trim();
        return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes") || s.equals("1");
    }

    /**
     * Throws a RuntimeException if the key is absent or its value is not an integer.
     */
    public int getInteger(K key) {
        // An absent key fails with NullPointerException and a non-number with
        // NumberFormatException.
        return Integer.parseInt(getString(key).trim());
    }

    public int getInteger(K key, int def) {
        try {
            return getInteger(key);
        } catch (RuntimeException e) {
            // Any failure, whether an absent key or a bad number, gives def.
            return def;
        }
    }

    public double getDouble(K key, double def) {
        try {
            // Accepts any Double syntax, such as "1e3" or "NaN".
            return Double.parseDouble(getString(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * Stores the value; null removes the key.
     */
    @SuppressWarnings("unchecked")
    public void set(K key, String value) {
        // V must accept strings, since the String is stored unconverted.
        if (value == null)
            map.remove(key);
        else
            map.put(key, (V) value);
    }

    public void set(K key, boolean value) {
        set(key, String.valueOf(value));
    }

    public void set(K key, int value) {
        set(key, String.valueOf(value));
    }

    /**
     * String.valueOf turns 1e20 into "1.0E20", which getDouble reads back.
     */
    public void set(K key, double value) {
        set(key, String.valueOf(value));
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public V remove(Object key) {
        return map.remove(key);
    }

    public void putAll(Map<? extends K, ? extends V> m) {
        map.putAll(m);
    }

    public void clear() {
        map.clear();
    }

    public Set<K> keySet() {
        return map.keySet();
    }

    public Collection<V> values() {
        return map.values();
    }

    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        // Identity only, so a map stays findable as a hash key while its entries change. Two maps
        // with equal content are not equal.
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
