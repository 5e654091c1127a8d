/*
 * Adapts a Node tree to AbstractTreeWalker by keeping a cursor on a current node. The walker reads
 * and edits that node's children by index, moves down into a child node, and moves up to the
 * parent. Parent and index paths are collected by climbing parent links and then reversing, so
 * they run from the root down.
 */
package de.vc.xml;

import de.vc.util.tree.AbstractTreeWalker;

import java.util.Collections;
import java.util.Stack;

public class NodeTreeWalker extends AbstractTreeWalker {
    private Node node;
    public NodeTreeWalker(Node node) {
        super();
        this.node = node;
    }
    /**
     * Empty nodes report zero children without touching their element list.
     */
    public int size() {
        return node.isEmpty() ? 0 : node.getElements().size();
    }
    public boolean hasParent() {
        return node.getParent() != null;
    }
    public Node getNode() {
        return node;
    }
    protected Object doSetObject(int index, Object obj) {
        return node.setElement(index, obj);
    }
    protected Object doGetObject(int index) {
        return node.isEmpty() ? null : node.getElements().get(index);
    }
    protected Object doRemove(int index) {
        return node.removeElement(index);
    }
    protected void doInsertObject(int index, Object obj) {
        node.addElement(index, obj);
    }
    @SuppressWarnings("unchecked")
    protected Stack buildParentObjectPath() {
        Stack stack = new Stack();
        Node n = node;
        // The current node itself is not pushed, so the path holds only its ancestors, root first
        // after the reversal.
        while (n.getParent() != null) {
            n = n.getParent();
            stack.push(n);
        }
        Collections.reverse(stack);
        return stack;
    }
    @SuppressWarnings("unchecked")
    protected Stack buildParentIndexPath() {
        Stack stack = new Stack();
        Node n = node;
        while (true) {
            Node parent = n.getParent();
            if (parent == null) break;
            // Example: for root > a at index 2 > b at index 0, the stack gets 0 then 2 and
            // reverses to [2, 0].
            stack.push(new Integer(parent.indexOf(n)));
            n = parent;
        }
        Collections.reverse(stack);
        return stack;
    }
    protected boolean doStepInto(int idx) {
        Object o = node.getElements().get(idx);
        // Text and other non-node children cannot be entered; the cursor stays where it is and
        // false is returned.
        if (o == null || !(o instanceof Node)) return false;
        node = (Node) o;
        return true;
    }
    /**
     * Returns the index of the node just left within its parent, or -1 at the root, where the
     * cursor does not move.
     */
    protected int doStepOut() {
        Node parent = node.getParent();
        if (parent == null) return -1;
        Node child = node;
        node = parent;
        return parent.indexOf(child);
    }
}
