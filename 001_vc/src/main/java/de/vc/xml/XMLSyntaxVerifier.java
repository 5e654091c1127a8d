/*
 * Checks that text is well-formed XML by parsing it with a handler that ignores all events. verify
 * returns normally on success and throws SAXException at the first syntax error. One shared,
 * non-validating factory hands out a new parser for each call.
 */
package de.vc.xml;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLSyntaxVerifier {
	private static final SAXParserFactory FACTORY=createFactory();

	public void verify(String xml) throws SAXException, IOException,
			ParserConfigurationException {
		verify(new CharArrayReader(xml.toCharArray()));
	}

	public void verify(Reader r) throws ParserConfigurationException, IOException,
			SAXException {
		FACTORY.newSAXParser().parse(new InputSource(r), new DefaultHandler() {
		});
	}

	private static SAXParserFactory createFactory() {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness off, prefixed names are checked only as plain names, not
		// against namespace declarations.
		factory.setNamespaceAware(false);
		factory.setValidating(false);
		// do not resolve external entities or DTDs
		disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
		disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return factory;
	}

	/**
	 * Features that a parser does not know are skipped silently, so the factory is still built.
	 */
	private static void disableFeature(SAXParserFactory factory, String feature) {
		try {
			factory.setFeature(feature, false);
		} catch (Exception ex) {
			// feature not supported by this parser
		}
	}

}
