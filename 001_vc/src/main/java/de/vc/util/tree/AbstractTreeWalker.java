/*
 * Provides cursor-style navigation over one level of a tree. A single index marks the current
 * position among size() siblings, from -1 (before the first) to size() (after the last).
 * Selection, reading, editing, insertion and removal all act at that index, while the do* hooks
 * supply the storage; size() and hasParent() are left to subclasses. stepInto descends into the
 * child at the cursor and resets the cursor to 0, and stepOut returns to the parent level at the
 * index the hook reports. The path methods append the current index or object to the parent stacks
 * the subclass builds.
 */
package de.vc.util.tree;

import java.util.ArrayList;
import java.util.Stack;

public abstract class AbstractTreeWalker implements TreeWalker {

	
    
    /**
     * Moves only when hasNext holds, so this call never carries the cursor past the last element;
     * the result tells whether it moved.
     */
    public boolean selectNext(){
        if (this.hasNext()) {
            setIndex(getIndex() + 1);
            return true;
        }
        return false;
    }

    /**
     * Stops at index 0, so this call never returns the cursor to the before-first position -1.
     */
    public boolean selectPrevious(){
        if (hasPrevious()) {
            setIndex(getIndex() - 1);
            return true;
        }
        return false;
    }

    /**
     * With size 3 this is true at indices -1, 0 and 1, and false at 2 or 3.
     */
    public boolean hasNext() {
        return getIndex() + 1 < size();
    }

    public boolean hasPrevious() {
        return getIndex() > 0;
    }

    // read/write
    
    public int getIndex() {
        return index;
    }

    /**
     * Clamps the argument instead of rejecting it: with size 3, setIndex(7) stores 3 (after the
     * last) and setIndex(-5) stores -1 (before the first).
     */
    public void setIndex(int index) {
        if (index < 0) {
            index = -1;
        }
        if (index > this.size()) {
            index = size();
        }
        this.index = index;
    }

    public Object setObject(Object object) {
        return doSetObject(getIndex(), object);
    }

    /**
     * The cursor index is left unchanged after the hook inserts at it.
     */
    public void insertBefore(Object o) {
        doInsertObject(getIndex(), o);
    }
    
    /**
     * Inserting first and only then selecting lets the clamp in setIndex accept the new position;
     * starting from -1 this inserts at 0 and selects it.
     */
    public void insertAfter(Object o) {
        int nextIndex = getIndex()+1;
    	doInsertObject(nextIndex, o);
        setIndex(nextIndex);
    }
    
    public Object getObject() {
        return doGetObject(getIndex());
    }

    /**
     * Parent indices come first, in stack order from element 0, and the current index comes last:
     * a parent stack [2, 0] with index 4 gives {2, 0, 4}.
     */
    public int[] getIndexPath() {
        Stack indexPath = buildParentIndexPath();
        int[] rc = new int[indexPath.size()+1];
        for(int i=0;i<indexPath.size();i++) {
            rc[i]=((Number)indexPath.get(i)).intValue();
        }
        rc[indexPath.size()] = getIndex();
        return rc;
    }

    public Object[] getObjectPath() {
        Stack objectPath = buildParentObjectPath();
        ArrayList list = new ArrayList(objectPath.size()+1);
        list.addAll(objectPath);
        list.add(getObject());
        return list.toArray();
    }

    /**
     * An empty level returns null without calling the hook.
     */
    public Object remove() {
        if (size() == 0) {
            return null;
        }
        return doRemove(getIndex());
    }

    /**
     * On success the cursor lands on position 0 of the child level, clamped against the child's
     * size.
     */
    public boolean stepInto() {
        if (size()==0) {
            return false;
        }
        boolean rc = doStepInto(getIndex()); 
        if (rc) {
            setIndex(0);
        }
        return rc;
    }

    public boolean stepOut() {
        if (!hasParent())
            return false;
        // The hook returns a negative value to refuse, or otherwise the index to select on the
        // parent level.
        int index = doStepOut();
        if (index >= 0) {
            setIndex(index);
            return true;
        }
        return false;
    }

    //
    //   Abstracts
    //
    
    protected abstract Object doSetObject(int index, Object object);

    protected abstract Object doGetObject(int index);

    protected abstract Object doRemove(int index);

    protected abstract void doInsertObject(int index, Object object);

    protected abstract Stack buildParentObjectPath();

    protected abstract Stack buildParentIndexPath();
    
    protected abstract boolean doStepInto(int index);

    protected abstract int doStepOut();


    /**
     * Starts at -1, so a new walker sits before the first element.
     */
    private int index = -1;
}
