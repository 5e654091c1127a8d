package de.vc.jfo.flow;

import de.vc.jfo.FormattingObject;
import de.vc.xml.NodeElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
    Base class for all flow objects that do not contain <b>blocks</b>, 
    <b>inlines</b> or <b>flow objects</b> as children, but <b>contain elements of any type</b>. 
*/
public class FlowObjectWithElements extends FlowObject {

    /**
        Main ctor for non-abstract subclasses.
        @param  tag  The flow object name to be used as tag.
    */
    FlowObjectWithElements (String tag) {
        super (tag);
    }

    /**
        Main ctor for non-abstract subclasses.
        @param  tag  The flow object name to be used as tag.
        @param  parent Parent formatting object. 
    */
    FlowObjectWithElements (String tag, FormattingObject parent) {
        super (tag, parent);
    }

    
    // interface: ########################################################################

    /**
        Get the elements of this block.
        @return  List of all elements, never <code>null</code>. You can modify this list directly.
     */
    public List getElements () {
        // The empty list returned while there is no content is immutable, so callers that modify
        // the result need at least one element first.
        return (content == null ? Collections.EMPTY_LIST : content);
    }
    
    // $override$
    public void addElement (Object e) {
        // Null is rejected before the parent is set, so a failed add changes nothing.
        if (e == null) throw new NullPointerException ("Element must not be null.");
        
        if (e instanceof NodeElement)
            ((NodeElement)e).setParent (this);
            
        ensureContentList ();
        content.add (e);
    }

    // $override$
    public void addElement (int index, Object e) {
        if (e == null) throw new NullPointerException ("Element must not be null.");
        
        if (e instanceof NodeElement)
            ((NodeElement)e).setParent (this);
            
        ensureContentList ();
        content.add (index, e);
    }
    
    // $override$
    public void addElements (Collection elements) {
        if ((elements == null) || elements.isEmpty ()) return;

        // Unlike the single-element adds, null entries are not rejected here, and the items are
        // stored before their parent is set.
        ensureContentList ();
        content.addAll (elements);
        
        for (Iterator it = elements.iterator (); it.hasNext ();) {
            Object next = it.next ();
            if (next instanceof NodeElement)
                ((NodeElement)next).setParent (this);
        }
    }
    
    // $override$
    public void addElements (Object[] elements) {
        if ((elements == null) || (elements.length == 0)) return;

        ensureContentList ();
        content.addAll (Arrays.asList (elements));
        
        for (int i=0; i<elements.length; i++) {
            if (elements[i] instanceof NodeElement)
                ((NodeElement)elements[i]).setParent (this);
        }
    }

    // $override$
    public Object setElement (int index, Object e) {
        if (e == null) throw new NullPointerException ("Element must not be null.");
        
        if (e instanceof NodeElement)
        	((NodeElement)e).setParent (this);
        
        ensureContentList ();
        return content.set (index, e);
    }
    
    // $override$
    public boolean replaceElement (Object oldElement, Object newElement) {
        // Replacing goes through setElement, which rejects a null replacement and re-parents the
        // new element.
        if (content == null) return false;
        
        int idx = content.indexOf (oldElement);
        if (idx < 0) return false;
        
        setElement (idx, newElement);
        return true;
    }

    // $override$
    public boolean removeElement (Object e) {
        if (content == null) return false;

        // A removed element keeps its parent reference.
        return content.remove (e);
    }
    
    // $override$
    public Object removeElement (int i) {
        // Throws IndexOutOfBoundsException when the index is out of range; with no content the
        // empty list always throws.
        return getElements ().remove (i);
    }
    
    /**
        Add a multi-switch.
    */
    public FlowObjectWithElements add (MultiSwitch element) {
        addElement (element);
        return this;
    }
   
    public FlowObjectWithElements add (int idx, MultiSwitch element) {
        addElement (idx, element);
        return this;
    }

    /**
        Add a wrapper object.
    */
    public FlowObjectWithElements add (Wrapper wrapper) {
        addElement (wrapper);
        return this;
    }
    
    /**
        Add a wrapper object.
    */
    public FlowObjectWithElements add (int idx, Wrapper wrapper) {
        addElement (idx, wrapper);
        return this;
    }
    
    /**
        @return  The last element or <code>null</code> if this block is empty.
    */
    public Object lastElement () {
        return (isEmpty () ? null : content.get (content.size ()-1));
    }

    /**
        @return  The first element or <code>null</code> if this block is empty.
    */
    public Object firstElement () {
        return (isEmpty () ? null : content.get (0));
    }
    

    /**
        Same as {@link #removeElement(int)} exept that if the flow object is empty <code>false</code> is
        return instead of throwing an {@link IndexOutOfBoundsException}.
    */
    public boolean remove (int idx) {
        // A negative index is not caught here and still throws.
        if (isEmpty () || (idx >= content.size ())) return false;

        content.remove (idx);
        return true;
    }

    /**
        Removes the <code>obj</code> from this container's children elements. 
        @see java.util.List#remove(Object)
    */ 
    public boolean remove (Object obj) {
        if (isEmpty ()) return false;
        
        return content.remove (obj);
    }
    
    /**
        Same as {@link #remove(Object)} but removes the last element. Return <code>false</code>
        if this container has no elements.
    */
    public boolean removeLast () {
        if (isEmpty ()) return false;
    
        return remove (content.size ()-1);
    }

    /** 
        Remove all elements from this block.
     */
    public void removeAll () {
        // Drops the list reference; a later add creates a new list. Former children keep their
        // parent reference.
        content = null;
    }

    // $convinience: ####################################################################
    
    /**
        Same as {@link #addElement(Object)}.
        @return Always <code>true</code>.
    */
    public boolean addUnsafe (Object element) {
        addElement (element);
        return true;
    }
    
    /**
        Same as {@link #addElement(int,Object)}.
        @return Always <code>true</code>.
    */
    public boolean addUnsafe (int idx, Object element) {
        addElement (idx, element);
        return true;
    }

    /** 
        Adds the elements through the superclass implementation.
    */
    public void addAllUnsafe (Collection elements) {
        // Calls the superclass version and skips this class's list handling.
        super.addElements (elements);
    }
    
    /**
        Adds the elements through the superclass implementation.
    */
    public void addAllUnsafe (Object[] elements) {
        super.addElements (elements);
    }

    /**
        Creates and returns a copy of this object including a copy of its elements list.
    */
    public Object clone () throws CloneNotSupportedException {
        // Gives the clone its own copy of the list so that the clone and the original do not share
        // children.
        FlowObjectWithElements clone = (FlowObjectWithElements) super.clone ();
        
        if (isEmpty ()) 
            clone.content = null;
        else
            clone.content = clonedList (content, clone);

        return clone;

    }
    
    /**
        @return  <code>true</code> if this block doesn't provide any elements.
    */
    public boolean isEmpty () {
        return ((content == null) || content.isEmpty ());
    }

    // protected: ########################################################################
    protected final void addAllImpl (List l) {
		addElements (l);
	}

    private void ensureContentList () {
        // The list is created lazily with capacity 1, since many flow objects hold a single child.
        if (content == null)
            content = new ArrayList (1);
    }

    // private: ########################################################################
    private List content = null;
}
