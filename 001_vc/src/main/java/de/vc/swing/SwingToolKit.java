package de.vc.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JTree;

/**
 * Static helpers for Swing windows and trees.
 */
public final class SwingToolKit {

    private SwingToolKit() {
    }

    /**
     * Centres the component on the screen, using its current size; call it after pack or setSize.
     */
    public static void center(Component c) {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // Uses the full screen size: a 400 px wide window on a 1920 px screen goes to x = 760.
        c.setLocation((screen.width - c.getWidth()) / 2, (screen.height - c.getHeight()) / 2);
    }

    /**
     * Returns the component itself or its nearest ancestor that is a Frame, or null.
     */
    public static Frame getFrame(Component c) {
        while (c != null && !(c instanceof Frame)) {
            c = c.getParent();
        }
        // The loop ends only on null or a Frame, so the cast cannot fail.
        return (Frame) c;
    }

    /**
     * Returns the component itself or its nearest ancestor that is a Frame or a Dialog, or null;
     * callers cast anything that is not a Frame to Dialog.
     */
    public static Window getFrameOrDialog(Component c) {
        while (c != null && !(c instanceof Frame) && !(c instanceof Dialog)) {
            c = c.getParent();
        }
        return (Window) c;
    }

    /**
     * Expands or collapses every node; the row count grows while rows are expanded.
     */
    public static void expandOrCollapseTree(JTree tree, boolean expand) {
        if (expand) {
            // getRowCount is read on every pass, so rows revealed by an expansion are expanded
            // too, down to every level.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
        } else {
            // Goes backwards, so collapsing a node does not shift the rows still to be visited.
            for (int i = tree.getRowCount() - 1; i >= 0; i--) {
                tree.collapseRow(i);
            }
        }
    }
}
