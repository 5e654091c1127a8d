/*
 * Expands a container template into copies, one per data index, replacing each placeholder inside
 * a clone with that index's value. The copy count is the largest value count among the
 * placeholders. resolve sets containerIndex and container for each pass; subclasses read them
 * through the getters and may take over the insertion in doResolve.
 */
package de.vc.jfo.rtf;

import de.vc.jfo.FormattingObject;
import de.vc.xml.Node;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class RepeatedContainerResolver {

	private FormattingObject masterContainer;
	/**
	 * Placeholders keyed by their boxed id.
	 */
	private Map id2values;

	// per container values
	private int containerIndex;

	private int elementCount;

	private FormattingObject container;

	RepeatedContainerResolver(final FormattingObject container, final Collection values) {
		if (values == null)
			throw new NullPointerException();
		if (container == null)
			throw new NullPointerException();

		masterContainer = container;
		id2values = new HashMap();
		Iterator it = values.iterator();
		while (it.hasNext()) {
			RepeatedValuePlaceholder value = (RepeatedValuePlaceholder) it.next();
			id2values.put(value.getIdObject(), value);
		}
	}

	public FormattingObject[] resolve() {
		calcElementCount();
		FormattingObject rc[] = new FormattingObject[elementCount];
		for (int i = 0; i < elementCount; i++) {
			containerIndex = i;
			try {
				resolveCurrentIndex();
				rc[containerIndex] = container;
			}
			catch (CloneNotSupportedException ex) {
				ex.printStackTrace();
				rc[containerIndex] = masterContainer;
			}
		}
		return rc;
	}

	// override point
	protected boolean doResolve(final RepeatedValuePlaceholder placeholder, final Object userValue, final Node parentNode, final int placeholderIndex) {
		// Returning false makes the caller insert the value through a ResultInserter.
		return false;
	}

	protected int getContainerIndex() {
		return containerIndex;
	}

	protected FormattingObject getContainer() {
		return container;
	}

	protected int getElementCount() {
		return elementCount;
	}

	protected FormattingObject clonedContainer(final FormattingObject obj) throws CloneNotSupportedException {
		return (FormattingObject) obj.clone();
	}

	protected void resolveCurrentIndex() throws CloneNotSupportedException {
		container = clonedContainer(masterContainer);
		resolveNode(container);
	}

	private final void resolveNode(final Node node) {
		if (node.isEmpty())
			return;

		// Children are resolved before the node itself, so an UnresolvedField sees the replaced
		// values. When a replacement shrinks the list, the index steps back so the element that
		// moved into the slot is still visited; an inserted value is stepped over.
		for (int idx = 0; idx < node.getElements().size(); idx++) {
			Object child = node.getElements().get(idx);

			if (child != null) { // child exists


				if (child instanceof Node) // child is tree node
					resolveNode((Node) child);

				if (child instanceof RepeatedValuePlaceholder) {
					int sizeBefore = node.getElements().size();
					replaceUserValue((RepeatedValuePlaceholder) child, node, idx);
					if (node.getElements().size() < sizeBefore)
						idx--;
				}

			}
		}

		if (node instanceof UnresolvedField) {
			((UnresolvedField) node).resolve();
		}
	}

	private final void replaceUserValue(final RepeatedValuePlaceholder placeholder, final Node parentNode, final int placeholderIndex) {
		// The placeholder is removed even when the value is null, so an index without data leaves
		// nothing behind.
		Object userValue = placeholder.getValue(containerIndex);

		// remove placeholder anyway
		parentNode.removeElement(placeholderIndex);

		if (userValue == null)
			return;

		if (doResolve(placeholder, userValue, parentNode, placeholderIndex))
			return;

		new ResultInserter(parentNode, placeholderIndex).autoInsertElement(userValue);
	}

	private void calcElementCount() {
		elementCount = 0;
		Iterator it = id2values.values().iterator();
		while (it.hasNext()) {
			RepeatedValuePlaceholder v = (RepeatedValuePlaceholder) it.next();
			elementCount = Math.max(elementCount, v.getMinValueCount());
		}
	}

}
