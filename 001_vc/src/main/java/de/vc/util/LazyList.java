package de.vc.util;

import java.util.AbstractList;

/**
 *
 * Usage: Overwrite the methods {@link #fillChunk(int, int)} and {@link #calculateSize()} and on startup
 * perform the {@link #setChunkParams(int, int)} if the default values are not good enough.
 */
public abstract class LazyList<E> extends AbstractList<E> {

    /**
     * Indexed by list position; a null slot means "not loaded", so null elements cannot be cached
     * and get throws if fillChunk leaves one.
     */
    private E[] cache;

    /**
     * -1 means not computed yet; calculateSize runs at most once until setSize.
     */
    private int size = -1;

    private int chunkSize = 10;
    private int chunkOffset = 0;
    private float growFactor = .2f;
    private int shrinkThreshold = 4096;

    /**
     * Counts every call that had to allocate or grow the cache.
     */
    int capacityGrowCount = 0;

    /**
     * Must overwrite {@link #fillChunk(int, int)} and {@link #calculateSize()}.
     * These methods are called at first access to the object from the super classes (implemented)
     * methods {@link #get(int)} and {@link #size}.
     * <p>The default values are set to a chunk size of 10 items and the offset is 0 - the requested object is the
     * fist of the generated/fetched chunk. Change these values by calling {@link #setChunkParams(int, int)} at
     * startup</p>
     */
    public LazyList() {
        chunkOffset = 0;
        chunkSize = 10;
    }

    /**
     * Must overwrite {@link #fillChunk} and {@link #calculateSize}.
     *
     * @param chunkSize how much objects to call {@link #fillChunk} on fetch, must not be negative
     * The value you need depends on your implementation of {@link #fillChunk} and what
     * you supply on filling the cache.
     */
    public LazyList(int chunkSize) {
        setChunkParams(chunkSize, 0);
    }

    /**
     * Must overwrite {@link #fillChunk} and {@link #calculateSize()}.
     *
     * @param chunkSize how much objects to call {@link #fillChunk} on fetch
     * The value you need depends on your implementation of {@link #fillChunk} and what
     * you supply on filling the cache.
     *
     * @param chunkOffset the offset of the chunk start relative to the requested index, zero or negative.
     * Used to reorder the fetching - for instance you could load first the chunk of nearest objects
     * of the requested Obj.
     */
    public LazyList(int chunkSize, int chunkOffset) {
        setChunkParams(chunkSize, chunkOffset);
    }

    public final E get(int index) {
        if (index < 0) {
            throw new IndexOutOfBoundsException();
        }
        // May trigger the first calculateSize call.
        if (index >= size()) {
            throw new IndexOutOfBoundsException();
        }
// check, if we have the value in this list already
        if (cache != null && cache.length > index) {
            E value = cache[index];
            if (value != null) {
                return value;
            }
        }
// find chunk start minimum range (might be smaller then index)
        int minRange = index + chunkOffset;
        if (minRange < 0) {
            minRange = 0;
        }
        while (cache != null && minRange < cache.length && cache[minRange] != null) {
            minRange++;
        }
// find max range
        int maxRange = minRange + chunkSize;
        // Near the end the chunk is shifted back to keep its length: size 30, index 28, chunkSize
        // 10 gives range 20 to 30 before skipping loaded slots.
        if (maxRange > size()) {
            maxRange = size();
            minRange =  Math.max(0,maxRange - chunkSize);
            while (cache != null && minRange < cache.length && cache[minRange] != null) {
                minRange++;
            }
        }

        // Loaded slots at the end of the range are trimmed so they are not fetched again.
        while (cache != null && maxRange > 0 && maxRange <= cache.length && cache[maxRange-1] != null) {
            maxRange--;
        }

// now fetch the Chunk
        if (cache == null) {
            // First fetch allocates exactly up to the chunk end.
            cache = (E[])new Object[maxRange];
        } else {
            ensureCapacity(maxRange);
        }
        // fillChunk must store values through set, which grows the cache as needed.
        fillChunk(minRange, maxRange - minRange);
// now we should be able to return the requested object
        E value = cache[index];
        // fillChunk did not store the requested index.
        if (value == null) {
            throw new LazyListException("Value at index " + index + " not present after fetching it.");
        }
        return value;
    }

    public final int size() {
        if (size < 0) {
            size = calculateSize();
        }
        return size;
    }

    /**
     * Sets the chunk size and offset used when fetching. The offset must be zero or negative.
     * Offset of 0 (zero) lets the requested object be the
     * first object of the chunk.
     */
    public void setChunkParams(int size, int offset) {
        // Together with the next check, offset is greater than -size and at most 0.
        if (offset > 0) {
            throw new IllegalArgumentException("Chunk offset must be negative or zero");
        }
        if (offset + size <= 0) {
            throw new IllegalArgumentException("Chunk size ist too small");
        }
        chunkSize = size;
        chunkOffset = offset;
    }

    /**
     * Stores the value in the cache, growing it if needed.
     */
    @Override
    public E set(int index, E o) {
        // Any non-negative index is accepted and grows the cache; size is not changed. Returns the
        // stored value itself.
        ensureCapacity(index + 1);
        cache[index] = o;
        return o;
    }

    /**
     * @see #setGrowFactor
     */
    public float getGrowFactor() {
        return growFactor;
    }

    /**
     * Default is 0.2.
     */
    public void setGrowFactor(float growFactor) {
        // Both bounds are exclusive.
        if (growFactor <= 0 || growFactor >= 10) {
            throw new IllegalArgumentException("Grow factor must be between 0 and 10, 0.2 is recommended.");
        }
        this.growFactor = growFactor;
    }

    /**
     * The size of the list on that we perform a shrink (frees memory) if a setSize(int)
     * has saved an a smaller list. The cache memory size will be set at least to the
     * threshold value (from the last higher values cache size).
     */
    public int getShrinkThreshold() {
        return shrinkThreshold;
    }

    public void setShrinkThreshold(int shrinkThreshold) {
        if (shrinkThreshold <= 0) {
            throw new IllegalArgumentException("The shrink threshold must be greater than zero");
        }
        this.shrinkThreshold = shrinkThreshold;
    }

    /**
     * Use this if your calculateSize() is not always good to fetch.
     */
    protected void setSize(int newSize) {
        // The new size replaces calculateSize for every later size() call.
        size = newSize;
        // Shrinks only a cache above the threshold that is clearly too big: cache 10000, threshold
        // 4096, factor 0.2, newSize 5000 gives round(6000) < 10000 and a cache of 5000; newSize
        // 1000 gives 4096.
        if (cache != null && cache.length > shrinkThreshold && Math.round(newSize*(1 + growFactor)) < cache.length) {
            newSize = Math.max(newSize, shrinkThreshold);
            E[] oldCache = cache;
            cache = (E[])new Object[newSize];
            // Copies only the first newSize entries; later loaded values are dropped.
            System.arraycopy(oldCache, 0, cache, 0, newSize);
        }
    }

    /**
     * Computes the total number of elements of the list.
     */
    protected abstract int calculateSize();

    /**
     * Loads the elements of the given range and stores them via {@link #set(int, Object)}.
     *
     * @param start
     * @param length
     */
    protected abstract void fillChunk(int start, int length);

    /**
     * @return the cache or null, if there is no cache
     */
    E[] getCache() {
        return cache;
    }


    /**
     * @param capacity how much memory we will need.
     *
     * Grows is done using 1D-copy (completed by system...).
     * Is called by the set() and get() methods.
     */
    private void ensureCapacity(int capacity) {

        // No growth when the cache already holds capacity slots.
        if (cache != null && cache.length >= capacity) {
            // OK
        } else {
            capacityGrowCount++;
// grow this array
            if (cache == null) {
                cache = (E[])new Object[capacity];
            } else {
                // Grows past the request by the grow factor times the list size, capped at size():
                // capacity 50, size 1000, factor 0.2 gives min(251, 1000) = 251.
                int newSize = Math.min(capacity + Math.round(size()*growFactor) + 1, size());
                E[] oldCache = cache;
                cache = (E[])new Object[newSize];
                // The whole old cache is copied, which fits because growth only happens when the
                // old cache is too small.
                System.arraycopy(oldCache, 0, cache, 0, oldCache.length);
            }
        }
    }

}
