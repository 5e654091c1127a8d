/*
 * Keeps entries in two parallel arrays indexed alike, with size counting the slots in use.
 * Lookups, puts and removals all go through the linear indexOf. Removal shifts later slots left,
 * so insertion order holds. The entry set and its iterator read the same arrays and size. clone
 * copies the arrays, so the original and the copy can change independently.
 */
package de.vc.util;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A map for few entries that needs little memory: keys and values are kept in two parallel arrays,
 * searched linearly, in insertion order. Used for the attributes of XSL-FO nodes.
 */
public class FlyweightMap<K, V> extends AbstractMap<K, V> implements Cloneable {

    /**
     * Capacity starts at four and doubles when full, from 4 to 8 to 16. Slots at size and above
     * are null.
     */
    private Object[] keys = new Object[4];

    private Object[] values = new Object[4];

    private int size;

    public FlyweightMap() {
    }

    private int indexOf(Object key) {
        for (int i = 0; i < size; i++) {
            // A null key matches only a stored null key, so null works as a key.
            if (key == null ? keys[i] == null : key.equals(keys[i]))
                return i;
        }
        return -1;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public boolean containsKey(Object key) {
        return indexOf(key) >= 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int i = indexOf(key);
        return i < 0 ? null : (V) values[i];
    }

    @Override
    @SuppressWarnings("unchecked")
    public V put(K key, V value) {
        int i = indexOf(key);
        // Replacing the value of an existing key keeps its position.
        if (i >= 0) {
            V old = (V) values[i];
            values[i] = value;
            return old;
        }
        if (size == keys.length) {
            keys = java.util.Arrays.copyOf(keys, size * 2);
            values = java.util.Arrays.copyOf(values, size * 2);
        }
        keys[size] = key;
        values[size++] = value;
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove(Object key) {
        int i = indexOf(key);
        if (i < 0)
            return null;
        V old = (V) values[i];
        removeAt(i);
        return old;
    }

    private void removeAt(int i) {
        // Example: removing b from keys a, b, c copies c into slot 1, leaving a, c and a null in
        // slot 2. The array then no longer holds the removed key or value.
        System.arraycopy(keys, i + 1, keys, i, size - i - 1);
        System.arraycopy(values, i + 1, values, i, size - i - 1);
        size--;
        keys[size] = null;
        values[size] = null;
    }

    @Override
    public void clear() {
        // Clearing keeps the grown capacity.
        java.util.Arrays.fill(keys, null);
        java.util.Arrays.fill(values, null);
        size = 0;
    }

    /**
     * A live view: removing through it removes from this map.
     */
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            public int size() {
                return size;
            }

            public Iterator<Map.Entry<K, V>> iterator() {
                return new Iterator<Map.Entry<K, V>>() {
                    int next = 0;
                    // removable allows one remove per call to next, as Iterator requires.
                    boolean removable = false;

                    public boolean hasNext() {
                        return next < size;
                    }

                    @SuppressWarnings("unchecked")
                    public Map.Entry<K, V> next() {
                        if (next >= size)
                            throw new NoSuchElementException();
                        final int i = next++;
                        removable = true;
                        // setValue writes through to the array slot the entry came from.
                        return new SimpleEntry<K, V>((K) keys[i], (V) values[i]) {
                            public V setValue(V value) {
                                values[i] = value;
                                return super.setValue(value);
                            }
                        };
                    }

                    public void remove() {
                        if (!removable)
                            throw new IllegalStateException();
                        removable = false;
                        // The later entries have shifted left, so next steps back to reach the one
                        // that moved into the removed slot.
                        removeAt(--next);
                    }
                };
            }
        };
    }

    /**
     * An independent copy; the values are shared.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object clone() {
        try {
            FlyweightMap<K, V> clone = (FlyweightMap<K, V>) super.clone();
            // super.clone shares the arrays, so they are copied to let puts and removals on either
            // map leave the other alone.
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }
}
