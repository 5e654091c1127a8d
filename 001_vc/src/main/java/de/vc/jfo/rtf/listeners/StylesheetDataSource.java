/*
 * Builds XSLT nodes for SimpleDataSource. Selections become an xsl:value-of value, wrapped in an
 * Inline unless told otherwise, and row or list-item wrappers become xsl:for-each actions.
 */
package de.vc.jfo.rtf.listeners;

import de.vc.jfo.flow.Inline;
import de.vc.xml.DefaultNode;

public class StylesheetDataSource extends SimpleDataSource
{
  public void setSelection(String keyword, String selection)
  {
    setSelection(keyword, selection, true);
  }

  /**
   * The select expression is stored unchanged as the attribute; like every setter it replaces any
   * earlier value for the keyword.
   */
  public void setSelection(String keyword, String selection, boolean putInInline)
  {
    DefaultNode select = new DefaultNode("xsl:value-of");
    select.setAttribute("select", selection);
    if (putInInline)
    {
      Inline i = new Inline();
      i.addElement(select);
      super.setValue(keyword, i);
    }
    else
    {
      super.setValue(keyword, select);
    }
  }

  /**
   * Each call appends one more for-each action for the keyword, so repeated calls nest several
   * wrappers, run in the order they were added.
   */
  public void wrapTableRowInForEach(String keyword, String selection)
  {
    DefaultNode forEach = new DefaultNode("xsl:for-each");
    forEach.setAttribute("select", selection);

    super.addActionWrapTableRow(keyword, forEach);
  }

  public void wrapListItemInForEach(String keyword, String selection)
  {
    DefaultNode forEach = new DefaultNode("xsl:for-each");
    forEach.setAttribute("select", selection);

    super.addActionWrapListItem(keyword, forEach);
  }
}
