/*
 * Builds an object tree from an XML stream by acting as its own SAX handler. Each start tag is
 * turned into an object by the first registered XMLObjectFactory that returns non-null, or else by
 * a DefaultObjectFactory, and is attached to the enclosing element's object through that enclosing
 * element's factory. A stack of open entries pairs each object with the factory that made it, and
 * a character buffer gathers text until the next tag boundary. Factories must be registered before
 * parse, which resets the stack and root list, so one instance serves one parse at a time.
 */
package de.vc.xml;

import de.vc.util.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XML2ObjectTransformer extends DefaultHandler {

	public XML2ObjectTransformer() {
	}

	public XML2ObjectTransformer(Log logger) {
		this.logger = logger;
	}

	/**
	 * Returns the objects made for top-level elements in document order. If no SAX parser can be
	 * configured, the error is only logged and an empty array comes back.
	 */
	public Object[] parse(InputStream source) throws IOException, SAXException {
		openObjects.clear();
		roots.clear();
		startParsing(source);
		return (roots.toArray());
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr) throws SAXException {
		// Text read before this tag belongs to the still-open parent, so it is handed over before
		// the new entry is pushed.
		flushBuffer();

		String tag = qName;
		Map attrMap = new HashMap();
		if (attr.getLength() > 0) {
			for (int i = 0; i < attr.getLength(); i++) {
				attrMap.put(attr.getQName(i), attr.getValue(i));
			}
		}
		Entry e = create(tag, attrMap);
		if (openObjects.isEmpty()) {
			roots.add(e.obj);
		} else {
			Entry parent = (Entry) openObjects.peek();
			// The parent's factory, not the child's, links the pair; a Node parent also gets set
			// as the back reference of a NodeElement child.
			parent.factory.addChild(parent.obj, e.obj);
			if (parent.obj instanceof Node && e.obj instanceof NodeElement) {
				((NodeElement) e.obj).setParent((Node) parent.obj);
			}
		}
		// The entry is pushed only after linking, so the peek above still sees the parent rather
		// than the new element.
		openObjects.push(e);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text run over several calls; the buffer joins them so a factory
		// receives it as one string.
		if (characterBuffer == null) {
			characterBuffer = new StringBuffer();
		}
		characterBuffer.append(new String(ch, start, length));
		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Flushing before pop sends trailing text to the closing element. For <a>x<b/>y</a>, a's
		// factory gets addPCData twice, with "x" and then "y", and b gets none.
		flushBuffer();
		openObjects.pop();
	}
	
	public void register(XMLObjectFactory factory){
		factories.add(factory);
	}
	protected void flushBuffer() throws SAXException {
		// An absent or empty buffer causes no call, so a factory never sees empty text;
		// whitespace-only text is still passed on untrimmed.
		if (characterBuffer == null || characterBuffer.length() < 1) {
			return;
		}
		getCurrentEntry().factory.addPCData(getCurrentEntry().obj, characterBuffer
					.toString());
		characterBuffer = null;
	}

	private StringBuffer characterBuffer = null;
	private Log logger;

	private Entry create(String tag, Map attrs) {
		try {
			Object parent = getCurrentEntry().obj;
			XMLObjectFactory fac = null;
			Object o = null;
			// Factories are tried in the HashSet's unspecified iteration order. The loop's update
			// step calls create after each next, and the loop stops at the first non-null result;
			// the default factory covers everything else. For the root element the parent passed
			// is null, from the placeholder entry.
			for (Iterator it = factories.iterator(); it.hasNext()
					&& (o == null); o = fac.create(tag, attrs, parent)) {
				fac = (XMLObjectFactory) it.next();
			}
			if (o == null) {
				o = defFac.create(tag, attrs, parent);
				fac = defFac;
			}
			return (new Entry(o, fac));
		} catch (Exception e) {
			e.printStackTrace();
			return (null);
		}
	}

	private Entry getCurrentEntry() {
		if (openObjects.isEmpty()) {
			// This placeholder, with a null object and null factory, lets create pass a null
			// parent for the document root without testing the stack first.
			return (new Entry(null, null));
		} else {
			return ((Entry) openObjects.peek());
		}
	}

	private void startParsing(InputStream source) throws IOException,
			SAXException {
		SAXParserFactory factory = createParserFactory();
		try {
			SAXParser parser = factory.newSAXParser();
			parser.parse(source, this);
		} catch (ParserConfigurationException ex) {
			if (logger == null) {
				ex.printStackTrace();
			} else {
				LogUtil.logError(logger, "Couldn't create SAX-Parser", ex);
			}
		}
	}

	private static SAXParserFactory createParserFactory() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(false);
		// do not resolve external entities or DTDs
		disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return factory;
	}

	private static void disableFeature(SAXParserFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (Exception ex) {
			// feature not supported by this parser
		}
	}

	private Stack openObjects = new Stack();

	private ArrayList roots = new ArrayList();

	private Set factories = new HashSet();

	private DefaultObjectFactory defFac = new DefaultObjectFactory();

	private class Entry {
		Object obj;

		XMLObjectFactory factory;

		Entry(Object obj, XMLObjectFactory fac) {
			this.obj = obj;
			this.factory = fac;
		}
	}

	
}
