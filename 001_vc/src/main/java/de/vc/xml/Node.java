/*
 * Contract for a tree node that combines an ordered child list, attributes, namespace prefix
 * declarations, attribute change listeners and SAX event output. Children may be nested node
 * elements or plain values, and are inserted, replaced and removed by index or by value. Several
 * lookups take a boolean flag choosing between inherited and local results. Node itself extends
 * NodeElement, so a node can sit in another node's child list.
 */
package de.vc.xml;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public interface Node extends NodeElement {
    public List<Object> getElements();
    
    /**
     * DefaultNode rejects null here and sets the parent of any NodeElement argument.
     */
    public void addElement(Object e);
    
    public void addElement(int index, Object e);
    
	public Object setElement(int index, Object e);
    
    public boolean removeElement(Object e);
    
    public Object removeElement(int index);
    
    public boolean replaceElement(Object oldElement, Object newElement);
    
    public Node getRoot();
    
    /**
     * AbstractNodeWithAttributes returns its internal map here, or an immutable empty map when no
     * attribute was ever set.
     */
    public Map<String, Object> getAttributeMap();
    
    public Set<String> getDefinedAttributes(boolean inherited);
    
    public String getQName();
    
    public String getLocalName();
    
    public int indexOf(Object child);
    
    public Object lastElement();
    
    public Object firstElement();
    
    public Object getAttribute(String name);
    
	public String getAttrAsString(String name);

	public String getAttrAsString(String name, boolean inherited);
	
    public Object getAttribute(String name, boolean inherited);
    
    public String getContentText(boolean forceRecalculation);
    
	public String getNamespaceURI(String prefix, boolean ascend);
	
	public Set<String> getNamespacePrefixes(boolean ascend);

	public void setNamespace(String prefix, String uri);

	public String getNamespacePrefix();
	
    public boolean isEmpty();
    
    public void clearInheratedAttributes();
    
    public boolean clearInheratedAttribute(String name);
    
    public boolean contains(Node searchedNode, boolean deep);
    
	public void clearValue(String key);
	
    public boolean setAttribute(String key, Object value);
    
    public void setAttributes(Map<String, Object> values);
    
    public List<Node> getElements(String nodname, boolean recursive);
    
    public void fireSaxEvents(ContentHandler contentHandler) throws SAXException;
    
	public void addAttributeChangeListener(AttributeChangeListener l);
	
	public void removeAttributeChangeListener(AttributeChangeListener l);
	
}
