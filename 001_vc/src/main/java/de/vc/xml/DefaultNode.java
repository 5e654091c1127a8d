/*
 * Concrete node that keeps its children in one ordered list mixing node elements with plain values
 * such as strings. Each insert path rejects null and, for a NodeElement, sets its parent to this
 * node before storing it. The add and remove convenience methods delegate to those paths. clone
 * builds a fresh list: element children are cloned and re-parented to the copy, and other values
 * are shared.
 */
package de.vc.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultNode extends AbstractNodeWithAttributes {
    public DefaultNode(String tag) {
        super(tag);
    }
    protected DefaultNode(String tag, Node parent) {
        super(tag, parent);
    }
    public void addElement(Object e) {
        if (e == null) {
            throw new NullPointerException("Element must not be null.");
        }
        // The parent is set before the list insert. The removal methods do not reset the parent of
        // a removed element.
        if (e instanceof NodeElement)
            ((NodeElement) e).setParent(this);
        getElements().add(e);
    }
    public void addElement(int index, Object e) {
        if (e == null) {
            throw new NullPointerException("Element must not be null.");
        }
        if (e instanceof NodeElement)
            ((NodeElement) e).setParent(this);
        // As List.add requires, the index must lie between 0 and the current size inclusive.
        getElements().add(index,e);
    }
    public Object setElement(int index, Object e) {
        if (e == null) {
            throw new NullPointerException("Element must not be null.");
        }
        if (e instanceof NodeElement)
            ((NodeElement) e).setParent(this);
        return getElements().set(index, e);
    }
    public boolean removeElement(Object e) {
        return getElements().remove(e);
    }
    public Object removeElement(int i) {
        return getElements().remove(i);
    }
    /**
     * Only the first equal occurrence is replaced. Going through setElement means null still
     * throws and the parent is set.
     */
    public boolean replaceElement(Object oldElement, Object newElement) {
        int idx = getElements().indexOf(oldElement);
        if (idx < 0) return false;
        setElement(idx, newElement);
        return true;
    }
    public void add(NodeElement child) {
        addElement(child);
    }
    public void add(int idx, NodeElement child) {
        addElement(idx, child);
    }
    public void remove(NodeElement child) {
        removeElement(child);
    }
    @SuppressWarnings("unchecked")
    public Object clone() throws CloneNotSupportedException {
        DefaultNode clone = (DefaultNode) super.clone();
        // The object from super.clone shares this list reference, so a fresh list is built before
        // any children are added.
        clone.content = new ArrayList<Object>(content.size());
        Iterator<Object> it = content.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof NodeElement){
                // addElement sets the cloned child's parent to the new node, keeping parent links
                // inside the copied tree.
                clone.addElement(((NodeElement) next).clone());
            }
            else {
                // Non-element content such as strings is added directly and shared by reference.
                clone.content.add(next);
            }
        }
        return clone;
    }
    private List<Object> content;
    {
        content = new ArrayList<Object>(1);
    }
    public List<Object> getElements() {
        return content;
    }
    
	public DefaultNode createAndAddChild(String childNodeName){
		DefaultNode node = new DefaultNode(childNodeName);
		addElement(node);
		return node;
	}
}
