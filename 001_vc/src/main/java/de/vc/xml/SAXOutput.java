/*
 * Replays a node tree as SAX events into a ContentHandler, wrapping a depth-first walk in one
 * document start and end. Each node yields a start and end element event, and any other child
 * yields a characters event. Prefix mappings declared on a node are started before its element and
 * ended after it. A stack of prefix maps lets each element's prefix resolve against the nearest
 * declaring node. Attributes are passed as string values with no namespace URI.
 */
package de.vc.xml;

import de.vc.util.ValueFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class SAXOutput {
	private ContentHandler contentHandler;
	/**
	 * Holds one prefix-to-URI map per open node that declares prefixes; fireEvtNode pushes and
	 * pops it.
	 */
	private LinkedList nsPrefixStack = new LinkedList();
public SAXOutput(ContentHandler contentHandler){
	this.contentHandler = contentHandler;
}
public void run(Node root) throws SAXException {
	if(root == null){
		throw new NullPointerException("Root node must not be null.");
	}
	contentHandler.startDocument();
	fireEvtNode(root);
	contentHandler.endDocument();
}
protected String getNsUri(String nsPrefix) throws SAXException {
	// An empty prefix maps to the empty URI without a stack lookup.
	if(nsPrefix.length() == 0){
		return "";
	}

	// Searches from the innermost declaration outward. If the root maps p to A and a child remaps
	// p to B, elements under the child resolve p to B.
	for(int idx = nsPrefixStack.size() - 1; idx >= 0;){
		Map nsMap = (Map)nsPrefixStack.get(idx--);
		String uri = (String)nsMap.get(nsPrefix);
		if(uri != null){
			return uri;
		}
	}
	// A prefix declared on neither this node nor any open ancestor aborts the whole run.
	throw new SAXException("URI for namespace-prefix " + nsPrefix + " not declared.");
}
protected void fireEvtNode(Node node) throws SAXException {
	// Only prefixes declared on this node itself are read; those of ancestors are already on the
	// stack.
	Set prefixes = node.getNamespacePrefixes(false);
	if(!prefixes.isEmpty()){
		Map ns2uri = new HashMap();
		for(Iterator it = prefixes.iterator(); it.hasNext();){
			String prefix = (String)it.next();
			String nsUri = node.getNamespaceURI(prefix, false);
	
			contentHandler.startPrefixMapping(prefix, nsUri);
			
			ns2uri.put(prefix, nsUri);
		}
		// The map is pushed before the element's own prefix is resolved, so an element may use a
		// prefix it declares itself.
		nsPrefixStack.add(ns2uri);
	}

	String uri = getNsUri(node.getNamespacePrefix());
	String localName = node.getLocalName();
	String qName = node.getQName();
	Attributes atts = new NodeAttributes(node);
	contentHandler.startElement(uri, localName, qName, atts);

	fireEvtElements(node.getElements());
	contentHandler.endElement(uri, localName, qName);

	// Prefix mappings end after endElement. The stack frame is popped only when one was pushed,
	// keeping the stack in step with the recursion.
	if(!prefixes.isEmpty()){
		for(Iterator it = prefixes.iterator(); it.hasNext();){
			String prefix = (String) it.next();
			contentHandler.endPrefixMapping(prefix);
		}
		nsPrefixStack.removeLast();
	}
}
protected void fireEvtElements(List elements) throws SAXException {
	if(elements == null){
		return;
	}
	for(Iterator it = elements.iterator(); it.hasNext();){
		Object next = it.next();
		// Null children are skipped. Any non-node child is sent as characters using its toString.
		if(next == null){
			continue;
		}
		else if(next instanceof Node){
			fireEvtNode((Node) next);
		}
		else {
			fireEvtChars(next.toString());
		}
	}
}
protected void fireEvtChars(String chars) throws SAXException {
	// An empty string still produces a characters call with length zero.
	contentHandler.characters(chars.toCharArray(), 0, chars.length());
}
/**
 * Snapshot of one node's attributes, held as parallel key and value arrays and built once per
 * element.
 */
private class NodeAttributes implements Attributes {
	private String[] keys;
	private String[] values;

	@SuppressWarnings("unchecked")
    private NodeAttributes(Node node) {
		Map atts = node.getAttributeMap();
		keys = new String[atts.size()];
		values = new String[atts.size()];	
		for(Iterator it = atts.keySet().iterator(); it.hasNext();){
			String key = it.next().toString();
			Object value = atts.get(key);
			// Null values are left out, so a map of three keys with one null value gives size 2
			// and leaves the last array slot unused.
			if(value != null){
				keys[size] = key;
				// Values are converted with ValueFactory's forced string conversion.
				values[size++] = ValueFactory.instance().createStringForced(value);
			}
		}
	}

    /**
     * Field initializers run before the constructor body despite appearing later, so the count is
     * zero when filling begins.
     */
    private int size = 0;
	public int getLength(){
		return size;
	}
	
	/**
	 * Attributes carry no namespace; both local and qualified names are the raw key.
	 */
	public String getURI(int index) {
		return "";
	}
	
	public String getLocalName(int index) {
		return keys[index];
	}

	public String getQName(int index) {
		return keys[index];
	}

	public String getType(int index) {
		return "CDATA";
	}

	public String getValue(int index) {
		return values[index];
	}

	public int getIndex(String uri, String localPart) {
		// A non-empty URI is joined as uri:localPart and compared against the plain keys.
		String qName = (uri == null || uri.length() == 0) ? localPart : uri + ":" + localPart;
		return getIndex(qName);
	}
	
	public int getIndex(String qName) {
	    // Scans downward from the last filled slot, checking only the first size entries.
	    for(int idx = size; idx > 0;){
	        if(keys[--idx].equals(qName)){
	            return idx;
	        }
	    }
		return -1;
	}

	public String getType(String uri, String localName) {
		return "CDATA";
	}

	public String getType(String qName) {
		return "CDATA";
	}

	public String getValue(String uri, String localName) {
		int idx = getIndex(uri, localName);
		return idx >= 0 ? values[idx] : null;
	}

	public String getValue(String qName) {
		int idx = getIndex(qName);
		return idx >= 0 ? values[idx] : null;
	}
}
}
