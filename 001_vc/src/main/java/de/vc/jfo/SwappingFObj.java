package de.vc.jfo;

import de.vc.jfo.flow.MultiSwitch;
import de.vc.util.SwappingList;
import de.vc.xml.NodeElement;

import java.util.Iterator;
import java.util.List;

/**
 * Formatting object whose children are kept in a {@link SwappingList}.
 */
public abstract class SwappingFObj extends FormattingObject {

	/**
	 * List containing the children.
	 */
	private SwappingList elements = new SwappingList();


	public SwappingFObj(String xmlName) {
		super(xmlName);
	}

	public SwappingFObj(String xmlName, FormattingObject parent) {
		super(xmlName, parent);
	}


	public void add(MultiSwitch element) {
		addElement(element);
	}

	public void add(int idx, MultiSwitch element) {
		addElement(idx, element);
	}

	public Object lastElement() {
		// isEmpty also covers the null list left by removeAll.
		if (isEmpty()) {
			return null;
		}

		return elements.get(elements.size() - 1);
	}

	public Object firstElement() {
		if (isEmpty()) {
			return null;
		}

		return elements.get(0);
	}

	public boolean remove(int idx) {
		if (isEmpty()) {
			return false;
		}

		// A negative index is not checked here and goes straight on to the list.
		if (idx >= elements.size()) {
			return false;
		}

		elements.remove(idx);

		return true;
	}

	public boolean remove(Object obj) {
		if (isEmpty()) {
			return false;
		}

		return elements.remove(obj);
	}

	public boolean removeLast() {
		if (isEmpty()) {
			return false;
		}

		return remove(elements.size() - 1);
	}

	public void removeAll() {
		// The list is dropped rather than cleared, so the swapping settings are lost. The add
		// methods create a fresh list with default settings.
		this.elements = null;
	}


	/**
	 * Adds the element at the given index.
	 * @param idx int
	 * @param element NodeElement
	 */
	public void addUnsafe(int idx, NodeElement element) {
		addElement(idx, element);
	}

	/**
	 * Creates a full copy of the FO.
	 *
	 * @see de.vc.xml.AbstractNode#clone()
	 */
	@SuppressWarnings("unchecked")
	public Object clone() throws CloneNotSupportedException {
		SwappingFObj clone = (SwappingFObj) super.clone();

		if (this.isEmpty()) {
			// An empty source gives a clone with a null list, and addElement creates a new list
			// later.
			clone.elements = null;
		} else {
			// The clone keeps the source's swapping limits. NodeElements are deep-cloned and
			// re-parented to the clone, while other entries are shared.
			clone.elements = new SwappingList(elements.getMaxMemoryEntries(),
					elements.getKeepMemoryEntries());
			Iterator it = this.elements.iterator();
			while (it.hasNext()) {
				Object next = it.next();
				if (next instanceof NodeElement) {
					next = ((NodeElement) next).clone();
					((NodeElement) next).setParent(clone);
				}

				clone.elements.add(next);
			}
		}

		return clone;
	}

	public boolean isEmpty() {
		return (elements == null) || elements.isEmpty();
	}

	public List getElements() {
		return elements;
	}

	/**
	 * Sets the values for auto-swapping of elements.
	 */
	@SuppressWarnings("unchecked")
	public void setAutoSwapping(int maxMemElements, int keepMemElements) {
		// A null list, which exists after removeAll or after cloning an empty object, is
		// replaced by a new one.
		if (elements == null) {
			elements = new SwappingList();
		}
		elements.setMaxMemoryEntries(maxMemElements);
		elements.setKeepMemoryEntries(keepMemElements);
	}

	/**
	 * Disables auto-swapping, which is equivalent to
	 * <pre>
	 * setAutoSwapping(0, 0);
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public void disableAutoSwapping() {
		setAutoSwapping(0, 0);
	}

	/**
	 * Swaps all elements currently held in memory.
	 */
	@SuppressWarnings("unchecked")
	public void swapAll() {
		if (this.elements != null) {
			this.elements.swapAll();
		}
	}

	/**
	 * Add an additional element to the object's element list.
	 *
	 * @param e Element to be added, must not be null.
	 */
	@SuppressWarnings("unchecked")
	public void addElement(Object e) {
		if (e == null) {
			throw new NullPointerException("Element must not be null.");
		}

		// The parent is set before the list is created, so a null element has already been
		// rejected by that point.
		if (e instanceof NodeElement) {
			((NodeElement) e).setParent(this);
		}

		// the list is null after removeAll() or when an empty object was cloned
		if (elements == null) {
			elements = new SwappingList();
		}

		elements.add(e);
	}

	@SuppressWarnings("unchecked")
	public void addElement(int index, Object e) {
		if (e == null) {
			throw new NullPointerException("Element must not be null.");
		}

		if (e instanceof NodeElement) {
			((NodeElement) e).setParent(this);
		}

		if (elements == null) {
			elements = new SwappingList();
		}

		elements.add(index, e);
	}

	/**
	 * Ersetzt das Element an der Stelle <code>index</code> durch das Element.
	 *
	 * @param index
	 * @param e
	 */
	@SuppressWarnings("unchecked")
	public Object setElement(int index, Object e) {
		if (e == null) {
			throw new NullPointerException("Element must not be null.");
		}

		if (e instanceof NodeElement) {
			((NodeElement) e).setParent(this);
		}

		// This has no null-list guard, so it throws after removeAll.
		return elements.set(index, e);
	}

	/**
	 * Entfernt das angegebene Element.
	 */
	public boolean removeElement(Object e) {
		// Like remove(Object), this method returns false for a null list.
		return (elements != null) && elements.remove(e);
	}

	/**
	 * Entfernt das Element an der angegebenen Stelle.
	 */
	public Object removeElement(int i) {
		return ((List)getElements()).remove(i);
	}

	/**
	 * @return the list of children.
	 */
	protected SwappingList getElementList() {
		return elements;
	}


	/**
	 * @see de.vc.xml.AbstractNode#addUnsafe(de.vc.xml.Node)
	 */
	@SuppressWarnings("unchecked")
	public boolean addUnsafe(Object child) {
		this.addElement(child);
		return true;
	}
}
