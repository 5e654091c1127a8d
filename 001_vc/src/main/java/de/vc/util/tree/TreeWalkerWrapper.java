/*
 * Forwards every TreeWalker call unchanged to the walker given at construction. A subclass can
 * then override single operations or add new ones, while all other calls keep the wrapped walker's
 * behaviour and cursor state.
 */
package de.vc.util.tree;

/**
 * This class make it easy to implement TreeWalker.
 **/
public class TreeWalkerWrapper implements TreeWalker {

	/**
	 * The walker is stored as given, without a null check.
	 */
	public TreeWalkerWrapper(TreeWalker walker) {
		this.walker = walker;
	}
	
	public boolean selectNext() {
		return walker.selectNext();
	}

	public boolean selectPrevious() {
		return walker.selectPrevious();
	}

	public boolean hasNext() {
		return walker.hasNext();
	}

	public boolean hasPrevious() {
		return walker.hasPrevious();
	}

	// read/write
	public int getIndex() {
		return walker.getIndex();
	}

	public Object getObject() {
		return walker.getObject();
	}
	
	public int[] getIndexPath() {
		return walker.getIndexPath();
	}
	
	public Object[] getObjectPath() {
		return walker.getObjectPath();
	}
	
	public boolean stepInto() {
		return walker.stepInto();
	}

	public boolean stepOut() {
		return walker.stepOut();
	}

	public void setIndex(int index) {
		walker.setIndex(index);
	}

	public Object setObject(Object object) {
		return walker.setObject(object);
	}

	public int size() {
		return walker.size();
	}

	public void insertBefore(Object o) {
		walker.insertBefore(o);
	}

	public void insertAfter(Object o) {
		walker.insertAfter(o);
	}
	
	public Object remove() {
		return walker.remove();
	}

	public boolean hasParent() {
		return walker.hasParent();
	}
	
	/**
	 * Gives subclasses direct access to the wrapped walker, bypassing their own overrides.
	 */
	protected TreeWalker getTreeWalker() {
		return walker;
	}
	
	private TreeWalker walker;
}
