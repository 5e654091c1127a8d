/*
 * Provides the shared behaviour of XML tree nodes, while subclasses supply the child list and
 * attribute storage through getElements, getAttributeMap, doGetAttribute and doSetAttribute. Each
 * node keeps a parent link, an optional prefix-to-URI namespace map and an optional set of
 * attribute listeners. Attribute reads can inherit values up the parent chain, and setAttribute
 * sends "xmlns:" names into the namespace map and fires change events for others. Children form a
 * mixed list of nodes, PCData and plain objects, which the search, text-gathering and XMLWriter
 * output methods walk recursively.
 */
package de.vc.xml;

import de.vc.util.ValueFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * Some default implemenationens for Node.
 **/
public abstract class AbstractNode implements Node {

	public AbstractNode(String nodeName) {
		this.nodeName = nodeName;
	}

	/**
	 * The parent is set through setParent, so an override sees it; this node is not added to the
	 * parent's element list.
	 */
	protected AbstractNode(String nodeName, Node parent) {
		this(nodeName);
		setParent(parent);
	}

	public abstract List<Object> getElements();

	/**
	 * The collection must not be null, unlike the array form below, which ignores null or empty
	 * arrays.
	 */
	public void addElements(Collection<?> elements) {
		for (Iterator<?> it = elements.iterator(); it.hasNext();) {
			addElement(it.next());
		}
	}

	public void addElements(Object[] elements) {
		if (elements == null || elements.length == 0)
			return;
		for (int i = 0; i < elements.length; i++) {
			addElement(elements[i]);
		}
	}

	public abstract Map<String, Object> getAttributeMap();

	/**
	 * Names missing from the attribute map are skipped rather than mapped to null, so the subset
	 * can be smaller than the request.
	 */
	public Map<String, Object> getAttributeMap(String[] attributes) {
		Map<String, Object> set = getAttributeMap();
		Map<String, Object> subset = new HashMap<String, Object>(attributes.length);
		for (int i = 0; i < attributes.length; i++) {
			String key = attributes[i];
			if (set.containsKey(key))
				subset.put(key, set.get(key));
		}
		return subset;
	}

	/**
	 * Object.clone copies fields shallowly, so unless a subclass overrides this, the copy shares
	 * its parent, namespace map and listener set with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public Node getParent() {
		return parent;
	}

	/**
	 * A node without a parent is its own root.
	 */
	public Node getRoot() {
		Node root = this;
		while (root.getParent() != null) {
			root = root.getParent();
		}
		return root;
	}

	public void setParent(Node parent) {
		this.parent = parent;
	}

	public void writeTo(XMLWriter writer) {
		List<Object> content = getElements();

		Map<String, Object> attributes = null;

		// Namespace declarations are merged into a copy of the attribute map as "xmlns:prefix"
		// entries, so the node's own map is never altered by writing.
		if (ns2uri == null) {
			attributes = getAttributeMap();
		} else {
			attributes = new HashMap<String, Object>(getAttributeMap());
			for (Iterator<Map.Entry<String, String>> it = ns2uri.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> e = it.next();
				attributes.put("xmlns:" + e.getKey(), e.getValue());
			}
		}
		// A node with a null or empty child list becomes one self-closing tag; otherwise
		// NodeElement children go to the writer and every other child is written as character data
		// from toString.
		if (content == null || content.isEmpty()) {
			writer.openAndCloseTag(nodeName, attributes);
		} else {
			writer.openTag(nodeName, attributes);
			for (Iterator<Object> it = content.iterator(); it.hasNext();) {
				Object next = it.next();
				if (next instanceof NodeElement) {
					writer.write((NodeElement) next);
				} else {
					writer.writePCData(next.toString());
				}
			}
			writer.closeTag();
		}
	}

	/**
	 * The listener set is created on the first non-null listener, and null listeners are ignored;
	 * as a HashSet it merges duplicates and has no fixed firing order.
	 */
	public void addAttributeChangeListener(AttributeChangeListener l) {
		if (valueChangeListeners == null && l != null) {
			valueChangeListeners = new HashSet<AttributeChangeListener>(4);
		}
		if (l != null) {
			valueChangeListeners.add(l);
		}
	}

	public void removeAttributeChangeListener(AttributeChangeListener l) {
		if (l != null && valueChangeListeners != null) {
			valueChangeListeners.remove(l);
		}
	}

	public String getQName() {
		return nodeName;
	}

	/**
	 * @inheritDoc
	 */
	public String getLocalName() {
		// "xsl:template" gives "template", and a name without a colon is returned whole.
		String nodeName = getQName();
		int idx = nodeName.indexOf(':');
		return (idx < 0) ? nodeName : nodeName.substring(idx + 1);
	}

	/**
	 * The search starts at the parent, not this node, and compares names ignoring case:
	 * getParent("BODY") finds an ancestor named "body", or null if none matches.
	 */
	public Node getParent(String qName) {
		qName = qName.toLowerCase();
		Node parent = getParent();
		while (parent != null && !qName.equals(parent.getQName().toLowerCase())) {
			parent = parent.getParent();
		}
		return parent;
	}

	public Node getParent(Class<?> clazz) {
		return NodeUtilities.getParent(this, clazz);
	}

	public Node getParentOrThis(Class<?> clazz) {
		return NodeUtilities.getParentOrSelf(this, clazz);
	}

	public int indexOf(Object child) {
		List<Object> elements = getElements();
		if (elements == null || elements.size() < 1)
			return -1;
		return elements.indexOf(child);
	}

	/**
	 * Returns true when the defined attributes are equal. It does not check the namespace definitions.
	 */
	public boolean hasEqualAttrs(Node node) {
		// Entries whose value is null never match, because a null otherValue returns false; {a=1,
		// b=null} compared with itself therefore gives false.
		Map<String, Object> myAtts = getAttributeMap();
		Map<String, Object> otherAtts = node.getAttributeMap();
		if (myAtts.size() != otherAtts.size())
			return false;
		for (Iterator<Map.Entry<String, Object>> it = myAtts.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Object> entry = it.next();
			Object key = entry.getKey();
			Object otherValue = otherAtts.get(key);
			if (otherValue == null || !otherValue.equals(entry.getValue()))
				return false;
		}
		return true;
	}

	public Object lastElement() {
		List<Object> e = getElements();
		return e == null || e.isEmpty() ? null : e.get(e.size() - 1);
	}

	public Object firstElement() {
		List<Object> e = getElements();
		return e == null || isEmpty() ? null : e.get(0);
	}

	/**
	 * A null name returns null before doGetAttribute is reached.
	 */
	public final Object getAttribute(String name) {
		return name == null ? null : doGetAttribute(name);
	}

	public final String getAttrAsString(String name) {
		if (name == null)
			return null;
		return ValueFactory.instance().createStringForced(getAttribute(name));
	}

	public final String getAttrAsString(String name, boolean inherit) {
		if (name == null)
			return null;
		return ValueFactory.instance().createStringForced(getAttribute(name, inherit));
	}

	/**
	 * Only the text "true" in any case gives true, and any other present value, such as "yes",
	 * gives false; the default applies only when the value is absent.
	 */
	public final boolean getAttrAsBoolean(String name, boolean inherit, boolean defValue) {
		Object value = getAttribute(name, inherit);
		return (value == null) ? defValue : value.toString().equalsIgnoreCase("true");
	}

	/**
	 * A present value that is not integer text makes Integer.parseInt throw NumberFormatException
	 * instead of returning the default.
	 */
	public final int getAttrAsInteger(String name, boolean inherit, int defaultValue) {
		Object value = getAttribute(name, inherit);
		if (value == null)
			return defaultValue;
		return Integer.parseInt(value.toString());
	}

	/**
	 * A null local value counts as absent, so the nearest ancestor's value shows through; the
	 * recursion stops at the first non-null value or at the root.
	 */
	public final Object getAttribute(String name, boolean inherit) {
		Object value = getAttribute(name);
		if (value == null && inherit && getParent() != null) {
			return getParent().getAttribute(name, inherit);
		}
		return value;
	}

	/**
	 * Returns a set all defined attributes in this list.
	 * If deep is true all ancestors are also included.
	 */
	public Set<String> getDefinedAttributes(boolean deep) {
		// Ancestor keys are gathered first through the recursive call, then this node's keys with
		// non-null values; the set merges duplicates.
		Set<String> keys = new HashSet<String>();
		if (deep && getParent() != null) {
			keys.addAll(getParent().getDefinedAttributes(true));
		}
		Map<String, Object> attr = getAttributeMap();
		for (Iterator<String> it = attr.keySet().iterator(); it.hasNext();) {
			String key = it.next();
			if (attr.get(key) != null) {
				keys.add(key);
			}
		}
		keys.remove(null);
		return keys;
	}

	/**
	 * Copies the nearest ancestor's value into this node so it no longer depends on the parent;
	 * nothing happens when a local value exists or there is no parent.
	 */
	public final void liftInheritedAttribute(String name) {
		if (getAttribute(name) != null || getParent() == null) {
			return;
		}
		Object value = getParent().getAttribute(name, true);
		if (value != null) {
			setAttribute(name, value);
		}
	}

	public String getContentText(boolean deep) {
		return getContentText(deep, Integer.MAX_VALUE);
	}

	public String getContentText(boolean deep, int maxLength) {
		StringBuffer buffer = new StringBuffer();
		fillWithContentText(buffer, this, deep, maxLength);
		// fillWithContentText checks the limit only after each child, so one chunk can overshoot:
		// maxLength 5 with chunks "abc" and "defg" gathers "abcdefg", cut here to "abcde".
		if (buffer.length() > maxLength) {
			buffer.setLength(maxLength);
		}
		return buffer.toString();
	}

	/**
	 * With inheritance the root level builds a fresh set and each level below adds its own
	 * prefixes, so the caller gets the prefixes from root down to this node.
	 */
	public Set<String> getNamespacePrefixes(boolean inherated) {
		Set<String> ns = null;
		if (inherated && getParent() != null) {
			ns = getParent().getNamespacePrefixes(true);
			if (ns2uri != null)
				ns.addAll(ns2uri.keySet());
		} else {
			ns = (ns2uri == null) ? new HashSet<String>(1) : new HashSet<String>(ns2uri.keySet());
		}
		return ns;
	}

	/**
	 * Prefixes are stored in lower case, matching the lowercased lookup in getNamespaceURI; the
	 * prefix must not be null.
	 */
	public void setNamespace(String prefix, String uri) {
		if (ns2uri == null)
			ns2uri = new HashMap<String, String>();
		ns2uri.put(prefix.toLowerCase(), uri);
	}

	public String getNamespacePrefix() {
		String name = getQName();
		int sep = name.indexOf(':');
		// A separator index below 1 means no colon or a leading colon, both read as no prefix:
		// ":x" gives "" and "xsl:t" gives "xsl".
		return (sep < 1) ? "" : name.substring(0, sep);
	}

	public boolean isEmpty() {
		return getElements() == null || getElements().isEmpty();
	}

	public void clearInheratedAttributes() {
		Iterator<String> keys = getAttributeMap().keySet().iterator();
		while (keys.hasNext()) {
			clearInheratedAttribute(keys.next());
		}
	}

	/**
	 * Clears the local value only when it equals the inherited one: with the parent holding
	 * font=Arial and this node font=Arial, the local value is removed and returns true, while
	 * getAttribute("font", true) still yields Arial.
	 */
	public boolean clearInheratedAttribute(String name) {
		Node parent = getParent();
		if (name == null || parent == null) {
			return false;
		}
		Object myValue = getAttribute(name);
		Object parentValue = parent.getAttribute(name, true);
		if (myValue == null || parentValue == null || !myValue.equals(parentValue)) {
			return false;
		}
		clearValue(name);
		return true;
	}

	/**
	 * Uses the same comparison against another node; with deep, that node's inherited values count
	 * as well.
	 */
	public void clearEqualAttributes(Node node, boolean deep) {
		for (Iterator<Map.Entry<String, Object>> entries = getAttributeMap().entrySet().iterator(); entries.hasNext();) {
			Map.Entry<String, Object> e = entries.next();
			String key = e.getKey();
			Object thisValue = e.getValue();
			Object otherValue = node.getAttribute(key, deep);
			if (thisValue == null || otherValue == null || !otherValue.equals(thisValue)) {
				continue;
			}
			clearValue(key);
		}
	}

	public boolean contains(Node child) {
		List<Object> content = getElements();
		return content == null ? false : content.contains(child);
	}

	/**
	 * Checks the direct children, then recurses into each child node; the loop body runs at most
	 * once, and a null or empty child list answers false at once.
	 */
	public boolean contains(Node child, boolean deep) {
		if (!deep)
			return contains(child);
		Node node = this;
		while (node != null) {
			List<Object> elements = node.getElements();
			if (elements == null || elements.size() == 0)
				return false;
			if (elements.contains(child))
				return true;
			for (Iterator<Object> it = elements.iterator(); it.hasNext();) {
				Object next = it.next();
				if ((next instanceof Node && ((Node) next).contains(child, true)))
					return true;
			}
			break;
		}
		return false;
	}

	public void clearValue(String name) {
		setAttribute(name, null);
	}

	/**
	 * Null names are refused, and "xmlns:" names go to the namespace map without an event. Other
	 * names fire an event only when listeners exist, events are enabled and doSetAttribute reports
	 * a change; the old value is read before the write so the event carries both values.
	 */
	public final boolean setAttribute(String name, Object value) {
		if (name == null) {
			return false;
		}
		if (name.startsWith("xmlns:")) {
			setNamespace(name.substring(6), String.valueOf(value));
			return true;
		}
		boolean hasListeners = valueChangeListeners != null;
		if (hasListeners && enabledAttributeChangedEvent) {
			Object oldValue = getAttribute(name);
			if (doSetAttribute(name, value)) {
				fire(new ValueChangeEvent(this, name, value, oldValue));
				return true;
			}
			return false;
		}
		return doSetAttribute(name, value);
	}

	/**
	 * Null values are skipped and others are stored as their toString text, so the Integer 5 is
	 * stored as "5".
	 */
	public final boolean setAttrIfNotNull(String name, Object value) {
		if (value == null) {
			return false;
		}
		return setAttribute(name, value.toString());
	}

	public void copyAttributes(Node node) {
		if (node == null)
			return;
		setAttributes(node.getAttributeMap());
	}

	/**
	 * A null value clears that attribute instead of storing null, so the map can delete entries as
	 * well as set them.
	 */
	public void setAttributes(Map<String, Object> attributeMap) {
		if (attributeMap == null)
			return;
		for (Iterator<Map.Entry<String, Object>> it = attributeMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Object> e = it.next();
			Object value = e.getValue();
			if (value != null) {
				setAttribute(e.getKey().toString(), value);
			} else {
				clearValue(e.getKey().toString());
			}
		}
	}

	/**
	 * Only names without a local value are filled, since getAttribute(key) ignores ancestors;
	 * names already set keep their values.
	 */
	public void setUndefinedAttributes(Map<String, ?> attributeMap) {
		if (attributeMap == null)
			return;
		for (Iterator<? extends Map.Entry<String, ?>> it = attributeMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Object> e = (Map.Entry<String,Object>)it.next();
			Object value = e.getValue();
			String key = e.getKey().toString();
			if (getAttribute(key) != null)
				continue;
			if (value != null) {
				setAttribute(key, value);
			} else {
				clearValue(e.getKey().toString());
			}
		}
	}

	public void writeTo(OutputStream os) throws IOException {
		// Output is always UTF-8 encoded.
		XMLWriter w = new XMLWriter(os, "UTF-8");
		writeTo(w);
		w.close();
	}

	public void writeTo(File file) throws IOException {
		// Missing parent directories are created before the file is opened.
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
		writeTo(os);
		os.close();
	}

	public void writeTo(String file) throws IOException {
		writeTo(new File(file));
	}

	/**
	 * With events disabled, setAttribute skips both the old-value read and the listeners.
	 */
	public void setEnableAttributeChangeEvent(boolean enabled) {
		this.enabledAttributeChangedEvent = enabled;
	}

	/**
	 * Scans only the direct children, and the first match in order wins. The name compare is
	 * case-sensitive, unlike getParent(String), and a null attrName matches on the name alone. A
	 * null attrValue matches a child where the attribute is absent, through the identity check.
	 */
	public Node findNode(String nodeName, String attrName, String attrValue) {
		for (Iterator<Object> it = getElements().iterator(); it.hasNext();) {
			Object next = it.next();
			if (next instanceof Node && nodeName.equals(((Node) next).getQName())) {
				Node node = (Node) next;
				if (attrName == null) {
					return node;
				}
				Object nodeValue = node.getAttribute(attrName);
				if (nodeValue == attrValue || (nodeValue != null && attrValue != null && attrValue.equals(nodeValue))) {
					return node;
				}
			}
		}
		return null;
	}

	public List<Object> getElements(Class<?> type) {
		return getElements(type, false);
	}

	/**
	 * Matches are gathered in pre-order, so a matching node comes before its own matching
	 * descendants.
	 */
	public List<Object> getElements(Class<?> type, boolean deep) {
		List<Object> rc = new LinkedList<Object>();
		addElements(rc, this, type, deep);
		return rc;
	}

	public Object getFirstElement(Class<?> type) {
		if (isEmpty())
			return null;
		for (Iterator<Object> it = getElements().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o != null && type.isInstance(o))
				return o;
		}
		return null;
	}

	/**
	 * Names are compared ignoring case and gathered in pre-order.
	 */
	public List<Node> getElements(String name, boolean deep) {
		List<Node> rc = new LinkedList<Node>();
		addElements(rc, this, name, deep);
		return rc;
	}

	public void fireSaxEvents(ContentHandler handler) throws SAXException {
		new SAXOutput(handler).run(this);
	}

	public List<Node> findNodesWithText(String text, boolean deep) {
		List<Node> list = new ArrayList<Node>(8);
		// A depth of 1 still checks the direct children's text, because the children are visited
		// with depth 0 and only -1 stops; a node is added once for each of its text entries that
		// contains the text, so it can appear more than once.
		findNodesWithText(list, this, text, deep ? Integer.MAX_VALUE : 1);
		return list;
	}

	public Node findFirstNodeWithText(String text, boolean deep) {
		// Child nodes are searched before this node's own text, so the deepest first match wins.
		// This node's text is the toString of all its entries joined, so a match may span adjacent
		// entries.
		return findFirstNodeWithText(this, text, deep ? Integer.MAX_VALUE : 1);
	}

	public int getIndex() {
		// The position in the parent's element list, or -1 when there is no parent or this node is
		// not listed there.
		return getParent() == null ? -1 : getParent().getElements().indexOf(this);
	}

	protected abstract boolean doSetAttribute(String name, Object value);

	protected abstract Object doGetAttribute(String name);

	/**
	 * Expects a non-null listener set, which setAttribute checks before calling this.
	 */
	protected void fire(ValueChangeEvent evt) {
		Iterator<AttributeChangeListener> it = valueChangeListeners.iterator();
		while (it.hasNext()) {
			AttributeChangeListener l = it.next();
			l.valueChange(evt);
		}
	}

	/**
	 * The static synchronized method gives concurrent callers distinct, increasing values.
	 */
	protected static synchronized final long createID() {
		return nextId++;
	}

	protected final void setQName(String name) {
		if (name == null) {
			throw new NullPointerException("Qualified node name is null");
		}
		this.nodeName = name;
	}

	/**
	 * Searches for all PCData in the given object and add them to the buffer
	 */
	private static void fillWithContentText(StringBuffer buffer, Object e, boolean deep, int maxLength) {
		// PCData contributes getData, and other non-node objects contribute toString. Nested nodes
		// are entered only when deep, so with deep false only the direct non-node children of the
		// starting node count.
		if (e == null)
			return;
		if (e instanceof PCData) {
			buffer.append(((PCData) e).getData());
		} else if (e instanceof Node) {
			List<Object> elements = ((Node) e).getElements();
			if (elements != null) {
				for (Iterator<Object> it = elements.iterator(); it.hasNext();) {
					Object next = it.next();
					if (deep || !(next instanceof Node)) {
						fillWithContentText(buffer, next, deep, maxLength);
					}
					if (buffer.length() > maxLength)
						return;
				}
			}
		} else {
			buffer.append(e.toString());
		}
	}

	public String getNamespaceURI(String prefix, boolean inherated) {
		// This node's map is checked first with the lowercased prefix, then the parent chain when
		// inherited; null if no level defines the prefix.
		String nsURI = ns2uri == null ? null : ns2uri.get(prefix.toLowerCase());
		return (nsURI == null && inherated && getParent() != null) ? getParent().getNamespaceURI(prefix, true) : nsURI == null ? null : nsURI;
	}

	private static final void addElements(List<Node> list, Node node, String name, boolean deep) {
		if (node == null || node.isEmpty()) {
			return;
		}
		// The name is lowercased once here, and each child's name is lowercased for the compare.
		name = name.toLowerCase();
		for (Iterator<Object> it = node.getElements().iterator(); it.hasNext();) {
			Object next = it.next();
			if (next == null || !(next instanceof Node)) {
				continue;
			}
			if (name.equals(((Node) next).getQName().toLowerCase())) {
				list.add((Node) next);
			}
			if (deep) {
				addElements(list, (Node) next, name, deep);
			}
		}
	}

	private static final void addElements(List<Object> list, Node node, Class<?> type, boolean deep) {
		// Unlike the name-based variant, this requires a non-null node.
		if (node.isEmpty()) {
			return;
		}
		for (Iterator<Object> it = node.getElements().iterator(); it.hasNext();) {
			Object next = it.next();
			if (next != null && type.isInstance(next)) {
				list.add(next);
			}
			if (deep && next != null && next instanceof Node) {
				addElements(list, (Node) next, type, true);
			}
		}
	}

	private static final void findNodesWithText(List<Node> result, Node node, String text, int deepLeft) {
		// deepLeft counts the levels still allowed, and each nested node uses one.
		if (deepLeft < 0) {
			return;
		}
		List<Object> elements = node.getElements();
		if (elements == null) {
			return;
		}
		for (Iterator<Object> it = elements.iterator(); it.hasNext();) {
			Object next = it.next();
			if (next == null) {
				continue;
			}
			if (next instanceof Node) {
				findNodesWithText(result, (Node) next, text, deepLeft - 1);
			} else {
				String str = next.toString();
				if (str.indexOf(text) >= 0) {
					result.add(node);
				}
			}
		}
	}

	private static final Node findFirstNodeWithText(Node node, String text, int deepLeft) {
		Node n;
		if (deepLeft < 0) {
			return null;
		}
		List<Object> elements = node.getElements();
		if (elements == null) {
			return null;
		}
		StringBuffer b = new StringBuffer();
		for (Iterator<Object> it = elements.iterator(); it.hasNext();) {
			Object next = it.next();
			if (next == null) {
				continue;
			}
			if (next instanceof Node) {
				if ((n = findFirstNodeWithText((Node) next, text, deepLeft - 1)) != null) {
					return n;
				}
			}
			b.append(next.toString());
		}
		return b.indexOf(text) >= 0 ? node : null;
	}

	/**
	 * Seeded from the clock when the class loads, then incremented by createID.
	 */
	private static long nextId = System.currentTimeMillis();
	private boolean enabledAttributeChangedEvent = true;
	/**
	 * The listener set and the parent link are transient, so Java serialization skips them.
	 */
	private transient Set<AttributeChangeListener> valueChangeListeners = null;
	private transient Node parent;
	/**
	 * Stays null until setNamespace or an "xmlns:" attribute first sets a prefix.
	 */
	private Map<String, String> ns2uri = null;
	private String nodeName;
}
