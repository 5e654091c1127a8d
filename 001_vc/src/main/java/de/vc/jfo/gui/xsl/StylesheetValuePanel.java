/*
 * Shows the field tree of a StylesheetWizard on the left of a split pane, and on the right a card
 * panel whose card follows the tree selection. Keyword nodes get a value editor, formatting-object
 * nodes that have a context action get an action editor, and anything else gets a not-applicable
 * label. The two editors are shared by all nodes. Their edits are therefore written back into the
 * previously selected node before another node is loaded, and again when the wizard is fetched
 * with getStylesheetWizard.
 */
package de.vc.jfo.gui.xsl;

import de.vc.jfo.gui.Resources;
import de.vc.jfo.rtf.StylesheetWizard;
import de.vc.swing.ComponentDirtyListener;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagLayout;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * Panel to edit the fields/contentModels attached to the nodes/fields of an
 * rtf document
 *
 */
public class StylesheetValuePanel extends JSplitPane implements TreeSelectionListener {
    /**
     * These are the names under which the three cards are added in jbInit and later picked by
     * cardLayout.show, so both sides must use the same strings.
     */
    private final static String CARD_NO_ACTION = "no-action";
    private final static String CARD_FIELD_VALUE = "field-value";
    private final static String CARD_NODE_ACTION = "node-action";

    FieldInfoPanel fieldInfos = new FieldInfoPanel();
    FieldValueEditor valueEditor = new FieldValueEditor();
    FieldActionEditor actionEditor = new FieldActionEditor();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    JPanel noActionPanel = new JPanel();
    JPanel actionCards = new JPanel();
    CardLayout cardLayout = new CardLayout();
    Border etchedBorder;
    TitledBorder cardsPanelTitle;
    public TitledBorder fieldPanelTitle;
    StylesheetWizard stylesheetWizard = new StylesheetWizard();

    /**
     * Opens the panel in its own frame for an RTF file at a path relative to the working
     * directory; closing the frame ends the process.
     */
    public static void main(String[] args) throws IOException {

        StylesheetWizard w = new StylesheetWizard("../002_examples/docs-in/rtf2fo/Invoice.rtf");
        StylesheetValuePanel sbp = new StylesheetValuePanel();
        sbp.setStylesheetWizard(w);
        JFrame frame = new JFrame();
        frame.getContentPane().add(sbp);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.pack();
        frame.show();
    }

    public StylesheetValuePanel() {
        super(JSplitPane.HORIZONTAL_SPLIT);
        setStylesheetWizard(new StylesheetWizard());
        // An exception from jbInit is only printed, so construction succeeds even if the layout is
        // incomplete.
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setStylesheetWizard(StylesheetWizard w) {
        fieldInfos.setStylesheetWizard(w);
        stylesheetWizard = w;
    }


    public StylesheetWizard getStylesheetWizard() {
        // Flushes the editor contents of the currently selected node into that node first, so the
        // returned wizard carries edits not yet written by a selection change.
        updateFieldValue(fieldInfos.getTree().getSelectionPath());
        return stylesheetWizard;
    }

    public void valueChanged(TreeSelectionEvent e) {
        // The old node must be written before the new card is shown. Showing a card reloads the
        // shared editor with the new node's values and would overwrite unsaved edits.
        updateFieldValue(e.getOldLeadSelectionPath());
        updateCards(e.getNewLeadSelectionPath());
    }

    public void registerAt(ComponentDirtyListener d) {
        valueEditor.registerAt(d);
        actionEditor.registerAt(d);
    }

    public void onWizardChanged()
    {
        fieldInfos.updateTreeModel();
    }

    void jbInit() throws Exception {
        etchedBorder = new EtchedBorder(EtchedBorder.RAISED, Color.white, new Color(148, 145, 140));
        cardsPanelTitle = new TitledBorder(etchedBorder, "");
        fieldPanelTitle = new TitledBorder(etchedBorder, "");
        fieldInfos.setBorder(fieldPanelTitle);


        add(fieldInfos, JSplitPane.LEFT);
        add(actionCards, JSplitPane.RIGHT);
        actionCards.setLayout(cardLayout);
        actionCards.setBorder(cardsPanelTitle);
        actionCards.add(noActionPanel, CARD_NO_ACTION);
        actionCards.add(valueEditor, CARD_FIELD_VALUE);
        actionCards.add(actionEditor, CARD_NODE_ACTION);

        noActionPanel.setLayout(new BorderLayout());
        noActionPanel.add(
            new JLabel(Resources.getResource("sw.caption.notApplicable"), SwingConstants.CENTER),
            BorderLayout.CENTER);

        // The listener is registered last, after the cards exist, since each selection event
        // switches cards.
        fieldInfos.getTree().addTreeSelectionListener(this);
        setDividerLocation(250);
        setOneTouchExpandable(true);
    }

    /**
     * Does nothing for an empty path or a node without a user object. Otherwise it hands the
     * node's field value or context action to the matching editor's update method, depending on
     * the node type.
     */
    private void updateFieldValue(TreePath path) {
        FoTreeNode node = fieldInfos.getNode(path);
        if (node == null) {
            return;
        }
        if (node.getUserObject() == null) {
            return;
        }
        switch (node.getType()) {
            case FoTreeNode.TYPE_KEYWORD:
                valueEditor.updateFieldValue(node.getFieldValue());
                break;
            case FoTreeNode.TYPE_FO_NODE:
                actionEditor.updateFieldContextAction(node.getContextAction());
                break;
        }

    }

    /**
     * A null node and a formatting-object node with no context action both end on the
     * not-applicable card, as does any other node type.
     */
    private void updateCards(TreePath path) {
        FoTreeNode node = fieldInfos.getNode(path);
        if (node == null) {
            showNoActionCard();
            return;
        }
        switch (node.getType()) {
            case FoTreeNode.TYPE_KEYWORD:
                showKeywordCard(node);
                break;
            case FoTreeNode.TYPE_FO_NODE:
                if (node != null && node.getContextAction() != null) {
                    showNodeCard(node);
                } else {
                    showNoActionCard();
                }
                break;
            default:
                showNoActionCard();
        }
    }

    private void showKeywordCard(FoTreeNode node) {
        valueEditor.updateUI(node.getFieldValue());
        cardLayout.show(actionCards, CARD_FIELD_VALUE);
        cardsPanelTitle.setTitle(Resources.getResource("sw.caption.field") + " " + node.getKeyword());
        // Calling updateUI on the card panel makes the changed border title show, e.g. the field
        // caption followed by the keyword.
        actionCards.updateUI();
    }

    private void showNodeCard(FoTreeNode node) {
        cardLayout.show(actionCards, CARD_NODE_ACTION);
        actionEditor.updateUI(node.getContextAction());
        cardsPanelTitle.setTitle(Resources.getResource("sw.caption.node") + " " + node.getFormattingObject().getQName());
        actionCards.updateUI();
    }

    private void showNoActionCard() {
        cardLayout.show(actionCards, CARD_NO_ACTION);
        cardsPanelTitle.setTitle("");
        actionCards.updateUI();
    }

}
