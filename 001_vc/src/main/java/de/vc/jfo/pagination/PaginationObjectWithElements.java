/*
 * A base for pagination objects that keep their children in a private list. The list is created on
 * the first add and set back to null by removeAll, so empty means either null or a list with no
 * entries. Every add or set refuses null and makes each NodeElement child point to this object as
 * parent before storing it. Cloning copies the list, cloning NodeElement children and sharing all
 * other entries.
 */
package de.vc.jfo.pagination;

import de.vc.jfo.FormattingObject;
import de.vc.xml.NodeElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

abstract class PaginationObjectWithElements extends FormattingObject {

    PaginationObjectWithElements(String tag) {
        super(tag);
    }

    PaginationObjectWithElements(String tag, FormattingObject parent) {
        super(tag, parent);
    }

    /**
     * Returns the live list, so changes made through it affect this object; it is null before the
     * first add and after removeAll.
     */
    public List getElements() {
        return content;
    }

    public Object lastElement() {
        if (isEmpty()) {
            return null;
        } else {
            return content.get(content.size() - 1);
        }
    }

    public Object firstElement() {
        if (isEmpty()) {
            return null;
        } else {
            return content.get(0);
        }
    }

    /**
     * Returns false when the list is empty or idx is at or past the end, e.g. idx 2 with two
     * children.
     */
    public boolean remove(int idx) {
        if (isEmpty() || idx >= content.size()) {
            return false;
        }
        content.remove(idx);
        return true;
    }

    public boolean remove(Object obj) {
        if (isEmpty()) {
            return false;
        }
        return content.remove(obj);
    }

    public boolean removeLast() {
        if (isEmpty()) {
            return false;
        }
        return remove(content.size() - 1);
    }

    /**
     * Drops the list entirely; the next add creates a new one.
     */
    public void removeAll() {
        content = null;
    }

    public void addUnsafe(NodeElement element) {
        addElement(element);
    }

    public void addUnsafe(int idx, NodeElement element) {
        addElement(idx, element);
    }

    /**
     * An empty source, whether its list is null or has no entries, gives a clone with a null list;
     * otherwise the clone gets its own list in the same order.
     */
    public Object clone() throws CloneNotSupportedException {
        PaginationObjectWithElements clone = (PaginationObjectWithElements) super.clone();
        if (isEmpty()) {
            clone.content = null;
        } else {
            clone.content = new ArrayList(content.size());
            Iterator it = content.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (next instanceof NodeElement) {
                    next = ((NodeElement) next).clone();
                    ((NodeElement) next).setParent(clone);
                }
                clone.content.add(next);
            }

        }
        return clone;
    }

    public boolean isEmpty() {
        return content == null || content.isEmpty();
    }

    public void addElement(Object e) {
        if (e == null) {
            throw new NullPointerException("Element must not be null.");
        }
        if (e instanceof NodeElement) {
            ((NodeElement) e).setParent(this);
        }
        ensureContentList();
        content.add(e);
    }

    public void addElement(int index, Object e) {
        if (e == null) {
            throw new NullPointerException("Element must not be null.");
        }
        if (e instanceof NodeElement) {
            ((NodeElement) e).setParent(this);
        }
        ensureContentList();
        content.add(index, e);
    }

    public Object setElement(int index, Object e) {
        if (e == null) {
            throw new NullPointerException("Element must not be null.");
        }
        if (e instanceof NodeElement) {
            ((NodeElement) e).setParent(this);
        }
        ensureContentList();
        return content.set(index, e);
    }

    /**
     * Replaces the first entry equal to oldElement through setElement, so the new element gets
     * this object as parent; returns false when the list is null or holds no such entry.
     */
    public boolean replaceElement(Object oldElement, Object newElement) {
        if (content == null) {
            return false;
        }
        int idx = content.indexOf(oldElement);
        if (idx < 0) {
            return false;
        }
        setElement(idx, newElement);
        return true;
    }

    public boolean removeElement(Object e) {
        if (content == null) {
            return false;
        } else {
            return content.remove(e);
        }
    }

    /**
     * Goes through getElements, so a subclass that overrides it decides which list is changed.
     */
    public Object removeElement(int i) {
        return getElements().remove(i);
    }

    /**
     * Returns true whenever it returns; a null child throws from addElement.
     */
    public boolean addUnsafe(Object child) {
        addElement(child);
        return true;
    }

    private void ensureContentList() {
        if (content == null) {
            content = new ArrayList(1);
        }
    }

    private List content = null;
}
