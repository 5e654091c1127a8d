/*
 * Tree node for the field tree, wrapping either a formatting object, which may have children, or a
 * field keyword, which is a leaf. Both kinds hold the StylesheetWizard and fetch their data from
 * it lazily. A formatting-object node asks for the context action of its first descendant keyword
 * and its own class, a keyword node asks for the field value of its keyword, and each caches what
 * it gets.
 */
package de.vc.jfo.gui.xsl;

import de.vc.jfo.FormattingObject;
import de.vc.jfo.rtf.StylesheetWizard;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

class FoTreeNode extends DefaultMutableTreeNode {
  public final static int TYPE_KEYWORD = 0;
  public final static int TYPE_FO_NODE = 1;

  private int type;

  private boolean keywordNodeLookup = false;
  private FoTreeNode keywordNode;

  private StylesheetWizard stylesheetWizard;
  private StylesheetWizard.FieldContextAction contextAction;
  private StylesheetWizard.FieldValue fieldValue;

  FoTreeNode(StylesheetWizard wizard, FormattingObject node) {
    super(node, true);
    this.stylesheetWizard = wizard;
    type = TYPE_FO_NODE;
  }

  FoTreeNode(StylesheetWizard wizard, String fieldKeyword) {
    super(fieldKeyword, false);
    this.stylesheetWizard = wizard;
    type = TYPE_KEYWORD;
  }

  public int getType() {
    return type;
  }

  /**
   * Depth-first search for the first keyword leaf; a keyword node returns itself. The result, even
   * null, is cached through keywordNodeLookup, so children added after the first call are not
   * seen.
   */
  public de.vc.jfo.gui.xsl.FoTreeNode getFirstKeywordNode() {
    if (type == TYPE_KEYWORD) return this;
    if (keywordNodeLookup) return keywordNode;
    for (Enumeration children = children(); children.hasMoreElements() && keywordNode == null;) {
      FoTreeNode child = (FoTreeNode) children.nextElement();
      keywordNode = child.getFirstKeywordNode();
    }
    keywordNodeLookup = true;
    return keywordNode;
  }

  public String getKeyword() {
    if (type == TYPE_KEYWORD)
      return (String) getUserObject();
    // Formatting-object nodes take the keyword of their first keyword descendant. The field panel
    // adds a keyword leaf below every path it builds, so such a descendant exists there.
    if (type == TYPE_FO_NODE)
      return getFirstKeywordNode().getKeyword();
    throw new InternalError("getKeyword not supported for type " + type);
  }

  public FormattingObject getFormattingObject() {
    if (type != TYPE_FO_NODE)
      throw new InternalError("Node is not a formatting object node");
    return (FormattingObject) getUserObject();
  }

  public boolean hasAssignedData() {
    switch (type) {
      case TYPE_FO_NODE:
        StylesheetWizard.FieldContextAction action = getContextAction();
        return action != null && action.getAction() != StylesheetWizard.FieldContextAction.NO_ACTION;
      case TYPE_KEYWORD:
        // Passes false here, while getFieldValue passes true, and this result is not cached in
        // fieldValue.
        StylesheetWizard.FieldValue value = stylesheetWizard.getFieldValue(getKeyword(), false);
        return value != null && value.getType() != StylesheetWizard.FieldValue.TYPE_DEFAULT_RESULT;
      default:
        return false;
    }
  }

  public StylesheetWizard.FieldContextAction getContextAction() {
    if (type != TYPE_FO_NODE) return null;
    if (contextAction == null)
      contextAction = stylesheetWizard.getContextAction(getKeyword(), getFormattingObject().getClass());
    return contextAction;
  }

  public StylesheetWizard.FieldValue getFieldValue() {
    if (type != TYPE_KEYWORD) return null;
    if (fieldValue == null)
      fieldValue = stylesheetWizard.getFieldValue(getKeyword(), true);
    return fieldValue;
  }

  /**
   * Matches by reference, not by equals, so one child node is made for each distinct object.
   */
  FoTreeNode getOrCreateChild(FormattingObject child) {
    for (int i = 0; i < getChildCount(); i++) {
      FoTreeNode node = (FoTreeNode) getChildAt(i);
      Object userObject = node.getUserObject();
      if (userObject == child)
        return node;
    }

    FoTreeNode childNode = new FoTreeNode(stylesheetWizard, child);
    add(childNode);
    return childNode;
  }
}
