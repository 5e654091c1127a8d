/*
 * Puts a value into a flow tree where a placeholder was. Inline values go right after the walker's
 * position. Block values go outside the enclosing block, and the inline siblings that followed the
 * position are moved after the value.
 */
package de.vc.jfo.rtf;

import de.vc.jfo.flow.BlockElement;
import de.vc.jfo.tools.TreeWalker;
import de.vc.xml.Node;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ResultInserter  {

	private TreeWalker treeWalker;

	public ResultInserter(Node node, int index) {
		treeWalker = new TreeWalker(node);
		// Positions the walker on the element before the removed placeholder, then climbs to block
		// level.
		treeWalker.setIndex(index - 1);
		treeWalker.stepOutToBlock();
	}

	// inline elements are inserted in place; block elements split the
	// surrounding block and the following inline elements are moved after it
	public void autoInsertElement(Object child) {
		boolean blockGroupElement = isBlockGroupElement(child);
		if (!blockGroupElement) {
			treeWalker.insertAfter(child);
		} else {
			List movedInlineElements = new LinkedList();
			while (treeWalker.hasNext()) {
				treeWalker.selectNext();
				movedInlineElements.add(treeWalker.remove());
			}

			treeWalker.stepOutToBlock();
			treeWalker.stepOut();
			treeWalker.insertAfter(child);
			treeWalker.stepInto();
			treeWalker.seekLastBlock();

			// Keeping the index just before the moved elements lets a further call insert its
			// child ahead of them, so the order is preserved.
			int index = treeWalker.size() - 1;

			Iterator it = movedInlineElements.iterator();
			while (it.hasNext()) {
				treeWalker.insertAtEnd(it.next());
			}

			treeWalker.setIndex(index);
		}
	}

	public void autoInsertElements(List children) {
		autoInsertElements(children.toArray());
	}

	public void autoInsertElements(Object children[]) {
		if (children == null || children.length == 0)
			return;
		for (int i = 0; i < children.length; i++) {
			autoInsertElement(children[i]);
		}
	}

	private boolean isBlockGroupElement(Object o) {
		return (o instanceof BlockElement);
	}



}
