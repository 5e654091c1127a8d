/*
 * Draws each FoTreeNode of the field tree as one label. The icon is blue when the node has
 * assigned data and gray otherwise. The text is either the node's keyword or the formatting
 * object's qualified name with a short hint. The same component is returned for every row, so each
 * call sets colour, icon and text anew.
 */
package de.vc.jfo.gui.xsl;

import de.vc.jfo.Document;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.StaticContent;
import de.vc.jfo.gui.Wizard;

import java.awt.Color;
import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 *   Label renderer for the field tree
 */
class NodeRenderer extends DefaultTreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                  boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {

        FoTreeNode node = (FoTreeNode)value;
        // Setting the inherited selected flag is what makes the default label painting fill the
        // selection background, since the superclass method is not called here.
        this.selected = selected;
        setForeground(selected ? Color.blue : Color.black);
        switch (node.getType()) {
            case FoTreeNode.TYPE_KEYWORD:
                setIcon(node.hasAssignedData() ? FIELD_ICON_BLUE : FIELD_ICON_GRAY);
                setText((node).getKeyword());
                break;
            case FoTreeNode.TYPE_FO_NODE:
                setIcon(node.hasAssignedData() ? FO_ICON_BLUE : FO_ICON_GRAY);
                FormattingObject o = node.getFormattingObject();
                String  extraInfo  = "";
                // A StaticContent keeps " (Header/Footer)" and still gets the excerpt below. A
                // Document gets only " (Document)". A Block gets " (Paragraph)" plus the excerpt,
                // e.g. "<qname> (Paragraph) [<excerpt>...]".
                if (o instanceof StaticContent) {
                    extraInfo = " (Header/Footer)";
                }
                if (o instanceof Document) {
                    extraInfo = " (Document)";
                } else {
                    if (o instanceof de.vc.jfo.flow.Block) {
                        extraInfo = " (Paragraph)";
                    }
                    extraInfo += " [" + o.getContentText(true, 20) + "...]";
                }
                setText(o.getQName() + extraInfo);
                break;
        }
        return this;
    }

    /**
     * The icons are loaded once, when the class is initialized, and are resolved relative to
     * Wizard's package.
     */
    final static ImageIcon FIELD_ICON_GRAY = new ImageIcon(Wizard.class.getResource("icons/FieldNodeGray.gif"));
    final static ImageIcon FO_ICON_GRAY = new ImageIcon(Wizard.class.getResource("icons/FoNodeGray.gif"));
    final static ImageIcon FIELD_ICON_BLUE = new ImageIcon(Wizard.class.getResource("icons/FieldNodeBlue.gif"));
    final static ImageIcon FO_ICON_BLUE = new ImageIcon(Wizard.class.getResource("icons/FoNodeBlue.gif"));
    final static ImageIcon FIELD_ICON_GREEN = new ImageIcon(Wizard.class.getResource("icons/FieldNodeGreen.gif"));
    final static ImageIcon FO_ICON_GREEN = new ImageIcon(Wizard.class.getResource("icons/FoNodeGreen.gif"));
}
