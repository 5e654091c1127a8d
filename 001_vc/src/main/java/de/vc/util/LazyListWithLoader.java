/*
 * Adapts a Loader callback into a LazyList: the list size comes from the loader, and each fetched
 * chunk is copied into the cache at consecutive indices starting at the requested position.
 */
package de.vc.util;

import java.util.List;

/**
 * A LazyList implementations that needs an implementation of the {@link Loader} interface.
 */
public class LazyListWithLoader<E> extends LazyList<E> {

    private Loader<E> loader;

    public LazyListWithLoader(Loader<E> loader) {
        this.loader = loader;
    }

    public Loader<E> getLoader() {
        return loader;
    }


    @Override
    protected int calculateSize() {
        return loader.calculateSize();
    }

    @Override
    protected void fillChunk(int start, int length) {
        // The returned list may differ from length. Extra items are still stored, and any index
        // left unfilled makes LazyList.get throw for that index.
        List<E> chunk = loader.loadChunk(start, length);
        for (E item : chunk) {
            set(start, item);
            start++;
        }
    }


    public static interface Loader<E> {
        int calculateSize();
        List<E> loadChunk(int start, int length);
    }



}
