/*
 * Builds a Swing tree model from SAX parse callbacks. Each element becomes a node labelled with
 * its start tag and attributes, and non-blank text and skipped entities become leaves under the
 * element that is currently open. The cursor node `current` starts at an unlabelled root, moves
 * down in startElement and back up in endElement, so the events must arrive properly nested.
 * Namespace prefixes are tracked in a map keyed by URI, and getModel gives the finished tree once
 * parsing has ended.
 */
package de.vc.xml.swing;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class JTreeContentHandler implements ContentHandler
{
  private Locator locator;

  private Map nsMap = new HashMap();

  /**
   * Unlabelled root that the model wraps, so the document's top element is added as its child.
   */
  private DefaultMutableTreeNode current = new DefaultMutableTreeNode();

  private DefaultTreeModel model = new DefaultTreeModel(current);

  public JTreeContentHandler()
  {
  }

  public DefaultTreeModel getModel()
  {
    return model;
  }

  /**
   * Callback methods from org.xml.sax.ContentHandler
   */
  public void startDocument()
  {
  }

  public void endDocument()
  {

  }

  public void setDocumentLocator(Locator l)
  {
    this.locator = l;
  }

  public void processingInstruction(String target, String data)
  {}

  public void startPrefixMapping(String prefix, String uri)
      throws SAXException
  {
    nsMap.put(uri, prefix);
  }

  public void endPrefixMapping(String prefix)
      throws SAXException
  {
    // The map is keyed by URI, so finding a prefix means scanning the entries, and only the first
    // URI found with that prefix is removed.
    Iterator it = nsMap.keySet().iterator();
    while (it.hasNext())
    {
      String uri = (String) it.next();
      String pre = (String) nsMap.get(uri);
      if (prefix.equals(pre))
      {
        nsMap.remove(uri);
        // Returning straight after the remove stops the iterator from being used on a map that has
        // just changed.
        return;
      }
    }
  }

  public void startElement(String nsURI, String localName, String qName,
      Attributes atts)
      throws SAXException
  {
    StringBuffer name = new StringBuffer();
    name.append("<");
    name.append(qName);
    // Example: for `<a x="1" y="2">` the label becomes `<a x="1", y="2">`, and attribute prefixes
    // are dropped because local names are used.
    for (int idx = 0; idx < atts.getLength(); idx++)
    {
      name.append(" " + atts.getLocalName(idx) + "=\"" + atts.getValue(idx)
          + "\"");
      if ((idx + 1) < atts.getLength())
        name.append(',');
    }
    name.append(">");
    DefaultMutableTreeNode node =
        new DefaultMutableTreeNode(name.toString());
    current.add(node);
    current = node;
  }

  public void endElement(String nsURI, String localName, String qName)
      throws SAXException
  {
    current = (DefaultMutableTreeNode) current.getParent();
  }

  public void characters(char[] str, int start, int len)
      throws SAXException
  {
    // A run of text can arrive in several chunks, and each non-blank chunk becomes its own leaf.
    String s = new String(str, start, len).trim();
    if(s.length() == 0)
      return;
    current.add(new DefaultMutableTreeNode(s));
  }

  public void ignorableWhitespace(char[] str, int start, int len)
      throws SAXException
  {
  }

  public void skippedEntity(String name)
      throws SAXException
  {
    current.add(new DefaultMutableTreeNode("Skipped entity: " + name));
  }

  protected String getNSPrefix(String uri)
  {
    String prefix = (String) nsMap.get(uri);
    // An empty (default) prefix is shown as "[none]".
    if(prefix.length()==0)
      prefix = "[none]";
    return prefix;
  }

  protected MutableTreeNode getNSNode(String uri)
  {
    return new DefaultMutableTreeNode("ns:" + getNSPrefix(uri) + "=\"" + uri
        + "\"");
  }
}
