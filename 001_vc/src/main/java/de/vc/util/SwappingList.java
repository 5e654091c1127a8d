package de.vc.util;

import de.vc.io.FileObjectStorage;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * <p/>
 * A swapping list implementation. It may initially continue to store its
 * objects in memory and swap them to disk if the list grows larger than a
 * given value. This means previously stored objects may get read/ written
 * from/to disk first.
 * <p/>
 */
public class SwappingList<T> implements List<T> {

    /**
     * The list is split. Indices below idxMemEntries are stored in fileStorage in order, and the
     * rest are in memoryList. size() is the sum of the two parts.
     */
    private LinkedList<T> memoryList = null;
    private FileObjectStorage<T> fileStorage = null;
    private int idxMemEntries = 0;
    private int maxMemEntries = 0;
    private int keepMemEntries = 0;
    /**
     * Running hash of the paged-out elements, updated in swapMemoryToDisc. It starts at 1 and is
     * updated the same way as List.hashCode.
     */
    private int hashCodeFileEntries = 1;

    public SwappingList() {
    }

    public SwappingList(int max, int keep) {
        setMaxMemoryEntries(max);
        setKeepMemoryEntries(keep);
    }

    /**
     * @return the index in the list. All indices less than this are swapped to disc.
     */
    public int getMemoryIndex() {
        return idxMemEntries;
    }

    /**
     * The maximum number of internal buffered objects. If this number is exceeded
     * the list is swapped to disk. The contents of the disk will contain objects
     * before this buffer was added (if any).
     */
    public void setMaxMemoryEntries(int max) {
        // A value of zero or less means no limit, and keepMemEntries is then left unchanged.
        this.maxMemEntries = max;
        if (max <= 0)
            return;
        /* correct keepMemEntries if necessary */
        if (keepMemEntries >= max)
            keepMemEntries = max;
        /* page out if neccessary */
        if (memoryList != null && memoryList.size() > max) {
            swapMemoryToDisc(keepMemEntries);
        }
        /* correct again! */
        if (keepMemEntries >= max)
            keepMemEntries = max - 1;
    }

    /**
     * @return the maximum number of internal buffered objects. This may be 0
     *         (no limit).
     */
    public int getMaxMemoryEntries() {
        return maxMemEntries;
    }

    /**
     * The value indicates how much objects will still be kept in the internal
     * memory list on swapping. E.g. if set to 5 then the 5 objects which are at
     * the end of the internal list stay in memory when the list is swapped.
     * If this is set to 0 ALL objects are paged (default).
     * (Of course this value must be smaller than the value for
     * getMaxMemoryEntries())
     */
    public void setKeepMemoryEntries(int keep) throws IllegalArgumentException {
        // keep must be below maxMemEntries when a limit is set. Call setMaxMemoryEntries first.
        if (keep < 0 || (maxMemEntries > 0 && keep >= maxMemEntries))
            throw new IllegalArgumentException("Minimumu must be between [0..."
                    + (maxMemEntries - 1) + "]");
        keepMemEntries = keep;

    }

    /**
     * @return The number of internal buffered objects which won't be paged.
     */
    public int getKeepMemoryEntries() {
        return keepMemEntries;
    }

    /**
     * @return the actual page-file. If there is no such file, then this method
     *         returns null.
     */
    public File getPageFile() {
        return fileStorage == null ? null : fileStorage.getStorageFile();
    }

    /**
     * Forces all objects of the internal buffer to be swapped to the file
     * storage.
     */
    public void swapAll() {
        swapMemoryToDisc(0);
    }

    /**
     * Entries in the page file count toward the size.
     */
    public int size() {
        return idxMemEntries + (memoryList != null ? memoryList.size() : 0);
    }

    public boolean isEmpty() {
        return idxMemEntries == 0 && (memoryList == null || memoryList.isEmpty());
    }

    /**
     * Only supported as long as no objects are paged to disc.
     */
    public boolean contains(Object o) {
        // Paged entries are not searched, so once a swap has happened these operations throw.
        checkNoPageFile();
        return (memoryList != null && memoryList.contains(o));
    }

    /**
     * The iterator returned by this method will iterate ALL objects stored in
     * memory and in disk!
     */
    public Iterator<T> iterator() {
        return new SwappingIterator();
    }

    /**
     * Only supported as long as no objects are paged to disc.
     */
    public Object[] toArray() {
        checkNoPageFile();
        if (memoryList == null)
            return new Object[0];
        return memoryList.toArray();
    }

    /**
     * Only supported as long as no objects are paged to disc.
     */
    public Object[] toArray(Object[] a) {
        checkNoPageFile();
        if (memoryList == null)
            return a;
        return memoryList.toArray(a);
    }

    /**
     * Swapping happens before an add that would go over maxMemEntries. For example, with max 3 and
     * keep 1, the 4th add pages out 2 entries and leaves 2 in memory.
     */
    public boolean add(T o) {
        if (memoryList == null) {
            memoryList = new LinkedList<T>();
            return memoryList.add(o);
        } else {
            if (maxMemEntries > 0 && memoryList.size() >= maxMemEntries)
                swapMemoryToDisc(keepMemEntries);
            return memoryList.add(o);
        }
    }

    /**
     * This method is only guaranteed to support internally buffered objects in
     * memory (paged objects aren't covered by this method).
     */
    public boolean remove(Object o) {
        // Only memory entries are searched. A match that exists only in the page file returns
        // false.
        return (memoryList != null && memoryList.remove(o));
    }

    public boolean containsAll(Collection<?> c) {
        checkNoPageFile();
        return (memoryList != null && memoryList.containsAll(c));
    }

    public boolean addAll(Collection<? extends T> c) {
        if (c == null)
            return false;
        Iterator<? extends T> it = c.iterator();
        while (it.hasNext())
            add(it.next());
        return true;
    }

    /**
     * Adds the given collection to this list at the specified position (if this
     * position isn't paged). Indices between getMemoryIndex() and size() are
     * supported.
     */
    public boolean addAll(int index, Collection<? extends T> c) {
        // Inserts relative to memoryList. Indices in the paged range are rejected.
        checkMemoryIndex(index);
        if (memoryList == null)
            memoryList = new LinkedList<T>();
        return memoryList.addAll(index - idxMemEntries, c);
    }

    public boolean removeAll(Collection<?> c) {
        checkNoPageFile();
        return (memoryList != null && memoryList.removeAll(c));
    }

    public boolean retainAll(Collection<?> c) {
        checkNoPageFile();
        return (memoryList != null && memoryList.retainAll(c));
    }

    /**
     * idxMemEntries and hashCodeFileEntries are reset here as well, so size() no longer counts the
     * paged entries.
     */
    public void clear() {
        if (fileStorage != null)
            fileStorage.clear();
        memoryList = null;
        idxMemEntries = 0;
        hashCodeFileEntries = 1;
    }

    /**
     * Compares only the size and hashCode, not the elements.
     */
    public boolean equals(Object o) {
        return (o instanceof List && ((List) o).size() == size() && o
                .hashCode() == hashCode());
    }

    public int hashCode() {
        int hashCode = hashCodeFileEntries;
        if (memoryList != null) {
            for (Iterator<T> i = memoryList.iterator(); i.hasNext(); ) {
                Object obj = i.next();
                hashCode = 31 * hashCode + (obj == null ? 0 : obj.hashCode());
            }
        }
        return hashCode;
    }

    /**
     * Objects below getMemoryIndex() are read from the page file.
     */
    public T get(int index) {
        // checkIndex accepts index == size(), and that case fails only inside LinkedList.get.
        checkIndex(index);
        if (index < idxMemEntries)
            return fileStorage.getObject(index);
        else
            return (T) ensureMemoryList().get(index - idxMemEntries);
    }

    /**
     * (The return value of the given index must not be paged)
     */
    public T set(int index, T element) {
        checkMemoryIndex(index);
        return ensureMemoryList().set(index - idxMemEntries, element);
    }

    /**
     * Adds the given object at the specified index. Indices between
     * getMemoryIndex() and size() are supported.
     */
    public void add(int index, T element) {
        // Appending at size() goes through add(T), so swapping still applies.
        if (index == size())
            add(element);
        else {
            checkMemoryIndex(index);
            ensureMemoryList().add(index - idxMemEntries, element);
        }
    }

    /**
     * Indices between getMemoryIndex() and size() are supported.
     */
    public T remove(int index) {
        checkMemoryIndex(index);
        return ensureMemoryList().remove(index - idxMemEntries);
    }

    /**
     * Only supported as long as no objects are paged to disc.
     */
    public int indexOf(Object o) {
        checkNoPageFile();
        return memoryList == null ? -1 : memoryList.indexOf(o);
    }

    /**
     * Only supported as long as no objects are paged to disc.
     */
    public int lastIndexOf(Object o) {
        checkNoPageFile();
        return memoryList == null ? -1 : memoryList.lastIndexOf(o);
    }

    /**
     * Only applicable if no swap occurred yet!
     */
    public ListIterator<T> listIterator() {
        checkNoPageFile();
        return ensureMemoryList().listIterator();
    }

    /**
     * Only applicable if no swap occurred yet!
     */
    public ListIterator<T> listIterator(int index) {
        checkNoPageFile();
        return ensureMemoryList().listIterator(index);
    }

    /**
     * Only applicable if no swap occurred yet!
     */
    public List<T> subList(int fromIndex, int toIndex) {
        checkNoPageFile();
        return ensureMemoryList().subList(fromIndex, toIndex);
    }

    private void checkMemoryIndex(int index) {
        // Allows index == size(). For set and remove, the LinkedList then throws.
        if (index < idxMemEntries || index > size())
            throw new IndexOutOfBoundsException("Index out of bounds ["
                    + idxMemEntries + "..." + size() + "]");
    }

    private void checkIndex(int index) {
        if (index < 0 || index > size())
            throw new IndexOutOfBoundsException("Index out of bounds [0..."
                    + size() + "]");
    }

    private void checkNoPageFile() {
        if (idxMemEntries > 0)
            throw new UnsupportedOperationException(
                    "Is only supported if no objects are paged to disc.");
    }

    private List<T> ensureMemoryList() {
        if (memoryList == null)
            memoryList = new LinkedList<T>();
        return memoryList;
    }

    private void createFileStorage() {
        try {
            fileStorage = new FileObjectStorage<T>();
        } catch (IOException e) {
            throw new RuntimeException("Couldn't create page file for "
                    + getClass().getName());
        }
    }

    /**
     * Pages out from the head of the memory list, keeping the last keepLeft entries in memory.
     * idxMemEntries grows after the write. If appendObject throws, the exception is only printed,
     * and the entry stays in memory.
     */
    private void swapMemoryToDisc(int keepLeft) {
        if (memoryList == null || memoryList.size() < 1)
            return;
        if (fileStorage == null)
            createFileStorage();
        try {
            while (!memoryList.isEmpty() && memoryList.size() > keepLeft) {
                T next = (T) memoryList.getFirst();
                fileStorage.appendObject(next);
                idxMemEntries++;
                hashCodeFileEntries = 31 * hashCodeFileEntries
                        + (next == null ? 0 : next.hashCode());
                memoryList.removeFirst();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* ****************************************** internal classes **** */
    private class SwappingIterator implements Iterator<T> {
        private Iterator<T> fileIterator;
        private Iterator<T> memIterator;

        private SwappingIterator() {
            try {
                // Iterators are taken when the iterator is created. Adds made while iterating, or
                // swaps, are not handled.
                if (fileStorage != null)
                    fileIterator = fileStorage.getIterator();
                if (memoryList != null)
                    memIterator = memoryList.iterator();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean hasNext() {
            return (fileIterator != null && fileIterator.hasNext())
                    || (memIterator != null && memIterator.hasNext());
        }

        public T next() {
            if (fileIterator != null && fileIterator.hasNext())
                return fileIterator.next();
            else if (memIterator != null && memIterator.hasNext())
                return memIterator.next();
            throw new NoSuchElementException();
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
