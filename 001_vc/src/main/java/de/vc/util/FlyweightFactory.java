package de.vc.util;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class FlyweightFactory<T> {

    /**
     * Shared instance, created with a raw constructor.
     */
    private static FlyweightFactory<Object> defaultInstance = new FlyweightFactory();

    public static FlyweightFactory<Object> getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Weakly held shared instances.
     * Accessors are synchronized because several threads may use this Object at the same time.
     */
    private WeakHashMap<T, WeakReference<T>> sharedObjects = new WeakHashMap<T, WeakReference<T>>();

    /**
     * Access is synchronized because several threads may share the default instance.
     */
    public synchronized void clear() {
        sharedObjects.clear();
    }

    /**
     * May still count entries whose referents were collected but not yet removed by the map.
     */
    public synchronized int countSharedEntries() {
        return sharedObjects.size();
    }

    /** Returns the shared instance equal to obj, registering obj if there is none yet. */
    public synchronized T sharedObject(T obj) {
        // Null passes through and is never registered.
        if (obj == null) return obj;
        // Lookup is by equals and hashCode. The value is a WeakReference so it does not keep its
        // own key reachable; entries vanish once no outside reference remains.
        WeakReference<T> ref = sharedObjects.get(obj);
        // The reference may already be cleared, which is treated as absent and replaced.
        T shared = ref == null ? null : ref.get();
        if (shared == null) {
            sharedObjects.put(obj, new WeakReference<T>(obj));
            return obj;
        } else {
            return shared;
        }
    }
}
