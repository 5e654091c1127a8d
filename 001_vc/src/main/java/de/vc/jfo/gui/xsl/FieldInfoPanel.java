/*
 * Shows the RTF field keywords of a StylesheetWizard as a tree under the formatting objects that
 * contain them, with a toolbar of three toggle buttons that choose how much of each containment
 * path is shown. A change of wizard or layout mode rebuilds the whole model through
 * createTreeModel and then expands every node. createTreeModel asks the wizard for each keyword's
 * path, keeps the path elements that isShown accepts in the current mode, and hangs a keyword leaf
 * under the deepest one kept. All nodes are FoTreeNode objects, which getNode returns for a
 * TreePath.
 */
package de.vc.jfo.gui.xsl;

import de.vc.jfo.Document;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.ListBlock;
import de.vc.jfo.flow.ListItem;
import de.vc.jfo.flow.StaticContent;
import de.vc.jfo.flow.Table;
import de.vc.jfo.flow.TableRow;
import de.vc.jfo.gui.Resources;
import de.vc.jfo.gui.Wizard;
import de.vc.jfo.pagination.PageSequence;
import de.vc.jfo.rtf.StylesheetWizard;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class FieldInfoPanel extends JPanel implements ActionListener {

  /**
   * Full keeps every path element, reduced keeps only certain container types, and flat keeps
   * none, so in flat mode the keywords sit directly under the root.
   */
  public final static int LAYOUT_MODE_FULL = 0;
  public final static int LAYOUT_MODE_REDUCED = 1;
  public final static int LAYOUT_MODE_FLAT = 2;

  /**
   * Starts with a new wizard so that jbInit can build a model before setStylesheetWizard replaces
   * it.
   */
  private StylesheetWizard stylesheetWizard = new StylesheetWizard();
  private int layoutMode = LAYOUT_MODE_REDUCED;

  BorderLayout borderLayout1 = new BorderLayout();

  JScrollPane tableScrollPane = new JScrollPane();

  JTree fieldTree = new JTree();
  JToolBar toolbar = new JToolBar();
  JToggleButton flatButton = new JToggleButton();
  JToggleButton reducedButton = new JToggleButton();
  JToggleButton fullButton = new JToggleButton();

  public FieldInfoPanel() {
    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public JTree getTree() {
    return fieldTree;
  }

  public void setStylesheetWizard (StylesheetWizard wizard) {
    this.stylesheetWizard = wizard;
    updateTreeModel();
  }

  /**
   * Every node of the model is created as an FoTreeNode, so the cast holds for any path of this
   * tree. A null path, as with no selection, gives null.
   */
  public FoTreeNode getNode(TreePath path) {
    if (path == null) return null;
    return (FoTreeNode) path.getLastPathComponent();
  }

  protected void expandAll(boolean expand) {
    // createTreeModel returns null when the wizard lists no keywords, so there may be no model or
    // root to walk.
    if ((fieldTree.getModel() == null) || (fieldTree.getModel().getRoot() == null)) return;
    expandAll(fieldTree, new TreePath(fieldTree.getModel().getRoot()), expand);
  }


  /**
   * Replacing the model drops the old nodes along with what they cached from the wizard. The new
   * nodes fetch that data again when it is asked for.
   */
  protected void updateTreeModel() {
    fieldTree.setModel(createTreeModel());
    expandAll(true);
  }

  void jbInit() throws Exception {
    // The reduced button is selected to match the starting layoutMode before the first model is
    // built.
    reducedButton.setSelected(true);
    layoutMode = LAYOUT_MODE_REDUCED;
    updateTreeModel();

    this.setLayout(borderLayout1);
    this.add(tableScrollPane, BorderLayout.CENTER);
    tableScrollPane.getViewport().add(fieldTree, null);
    this.add(toolbar, BorderLayout.NORTH);

    fieldTree.setExpandsSelectedPaths(true);
    fieldTree.setRootVisible(true);
    fieldTree.setScrollsOnExpand(true);
    fieldTree.setShowsRootHandles(true);

    fieldTree.setCellRenderer(new NodeRenderer());

    flatButton.setMargin(new Insets(0, 0, 0, 0));
    flatButton.setIcon(new ImageIcon(Wizard.class.getResource("icons/tree-flat.gif")));
    flatButton.addActionListener(this);
    flatButton.setToolTipText(Resources.getResource("sw.doc-tree.flat.tt"));
    reducedButton.setMargin(new Insets(0, 0, 0, 0));
    reducedButton.setIcon(new ImageIcon(Wizard.class.getResource("icons/tree-reduced.gif")));
    reducedButton.addActionListener(this);
    reducedButton.setToolTipText(Resources.getResource("sw.doc-tree.reduced.tt"));
    fullButton.setMargin(new Insets(0, 0, 0, 0));
    fullButton.setIcon(new ImageIcon(Wizard.class.getResource("icons/tree-full.gif")));
    fullButton.addActionListener(this);
    fullButton.setToolTipText(Resources.getResource("sw.doc-tree.full.tt"));

    ButtonGroup treeStructure = new ButtonGroup();

    treeStructure.add(flatButton);
    treeStructure.add(reducedButton);
    treeStructure.add(fullButton);

    toolbar.setFloatable(false);
    toolbar.add(flatButton);
    toolbar.add(reducedButton);
    toolbar.add(fullButton);
  }

  /**
   * Recurses depth-first and expands or collapses a node only after all of its descendants, so
   * expandAll(true) ends with every path open.
   */
  private void expandAll(JTree tree, TreePath parent, boolean expand) {
    TreeNode node = (TreeNode) parent.getLastPathComponent();
    if (node.getChildCount() >= 0) {
      for (Enumeration e = node.children(); e.hasMoreElements(); ) {
        TreeNode n = (TreeNode) e.nextElement();
        TreePath path = parent.pathByAddingChild(n);
        expandAll(tree, path, expand);
      }
    }
    if (expand)
      tree.expandPath(parent);
    else
      tree.collapsePath(parent);
  }

  private TreeModel createTreeModel() {
    FoTreeNode root = null;

    for (Iterator it = stylesheetWizard.listRTFKeywords().iterator(); it.hasNext();) {
      String keyword = it.next().toString();
      FormattingObject path[] = stylesheetWizard.getFieldInfo(keyword).getPath();

      // The root comes from the first keyword's path. The first element of later paths is not
      // looked at and is taken to be that same root.
      if (root == null)
        root = new FoTreeNode(this.stylesheetWizard, path[0]);

      FoTreeNode current = root;
      // Index 0 is the root, so filtering starts at 1. getOrCreateChild matches by identity, so
      // keywords with shared ancestors share nodes. Example in reduced mode: a path root, X, Y
      // where only Y passes isShown gives root, Y, keyword. In flat mode the keyword goes straight
      // under the root.
      for (int i = 1; i < path.length; i++) {
        if (isShown(path[i]))
          current = current.getOrCreateChild(path[i]);
      }
      FoTreeNode leaf = new FoTreeNode(this.stylesheetWizard, keyword);
      current.add(leaf);
    }

    // With no keywords root stays null, and the tree then gets no model.
    if (root == null)
      return null;
    else
      return new DefaultTreeModel(root);
  }

  private boolean isShown(FormattingObject o) {
    switch (layoutMode) {
      case LAYOUT_MODE_FULL:
        return true;
      case LAYOUT_MODE_REDUCED:
        return o instanceof Document || o instanceof ListItem ||
                o instanceof ListBlock || o instanceof Block || o instanceof Table
                || o instanceof TableRow || o instanceof StaticContent ||
                   o instanceof PageSequence;
      // Flat mode, and any unknown mode, hides all path elements.
      default:
        return false;
    }
  }

  /**
   * Each toolbar button sets its mode and rebuilds the model. The ButtonGroup keeps the three
   * toggles exclusive.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == fullButton) {
      layoutMode = LAYOUT_MODE_FULL;
      updateTreeModel();

    } else if (e.getSource() == reducedButton) {
      layoutMode = LAYOUT_MODE_REDUCED;
      updateTreeModel();

    } else if (e.getSource() == flatButton) {
      layoutMode = LAYOUT_MODE_FLAT;
      updateTreeModel();
    }
  }

}
