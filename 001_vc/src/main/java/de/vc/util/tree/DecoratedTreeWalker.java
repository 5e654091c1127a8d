/*
 * Adds list-style helpers to any TreeWalker: each one first moves the wrapped walker's cursor and
 * then calls its insertAfter or remove, so the cursor position changes as a side effect.
 */
package de.vc.util.tree;

/**
 * This class contains some convenient methods for
 * tree walker.
 **/
public class DecoratedTreeWalker extends TreeWalkerWrapper {

	public DecoratedTreeWalker(TreeWalker walker) {
		super(walker);
	}

	/**
	 * Selecting -1 makes insertAfter insert at index 0 and leave the cursor on the new object.
	 */
	public void insertAtStart(Object o) {
		selectBeforeFirstElement();
		insertAfter(o);
	}

	public void insertAtEnd(Object o) {
		selectLastElement();
		insertAfter(o);
	}

	/**
	 * An empty level returns null before the cursor is moved.
	 */
	public Object removeLast() {
		if (isEmpty()) {
			return null;
		}
		selectLastElement();
		return remove();
	}

	public Object removeFirst() {
		if (isEmpty()) {
			return null;
		}
		selectFirstElement();
		return remove();
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public void selectBeforeFirstElement() {
		setIndex(-1);
	}

	public void selectAfterLastElement() {
		setIndex(size());
	}

	public void selectFirstElement() {
		setIndex(isEmpty() ? -1 : 0);
	}

	public void selectLastElement() {
		setIndex(isEmpty() ? -1 : (size() - 1));
	}

}
