/*
 * Defines a cursor over the children of one tree level. It covers the current index among size()
 * siblings, reading and editing at that index, and stepInto/stepOut to move to the selected
 * child's level or back to the parent's.
 */
package de.vc.util.tree;

/**
 * A tree walker can walk into sub trees and back.
 **/
public interface TreeWalker {
    public boolean selectNext();

    public boolean selectPrevious();

    public boolean hasNext();

    public boolean hasPrevious();

    // read/write
    public int getIndex();
    public Object getObject();
    public int[] getIndexPath();
    public Object[] getObjectPath();

    public boolean stepInto();
    public boolean stepOut();

    public void setIndex(int index);
    public Object setObject(Object object);
    public int size();

    public void insertBefore(Object o);
    public void insertAfter(Object o);
    public Object remove();
    public boolean hasParent();
    
}
