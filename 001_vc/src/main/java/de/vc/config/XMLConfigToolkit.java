package de.vc.config;

import de.vc.xml.XML2ObjectTransformer;
import de.vc.xml.XMLObjectFactory;
import de.vc.xml.XMLWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.TreeMap;

import org.xml.sax.SAXException;

/**
 * Reads and writes Configuration trees as XML: an element is a Configuration, its attributes are
 * the entries, its child elements the children and its character data the value.
 */
public class XMLConfigToolkit
{
	/**
	 * Parses the XML and returns its root element.
	 */
	public Configuration read(InputStream in) throws IOException, ConfigurationException
	{
		// A null stream is reported as an IOException, like a stream that cannot be read.
		if (in == null)
			throw new IOException("No configuration stream");
		XML2ObjectTransformer transformer = new XML2ObjectTransformer();
		transformer.register(new ConfigurationFactory());
		Object[] roots;
		try
		{
			roots = transformer.parse(in);
		}
		catch (SAXException e)
		{
			throw new ConfigurationException("Malformed configuration: " + e.getMessage());
		}
		if (roots.length == 0)
			throw new ConfigurationException("Configuration without root element");
		// Only the first parsed root is used; an empty result was rejected above.
		return (Configuration) roots[0];
	}

	/**
	 * Writes the tree as indented UTF-8 XML and closes the stream.
	 */
	public void write(Configuration root, OutputStream out) throws IOException
	{
		XMLWriter w = new XMLWriter(out, "UTF-8");
		w.setFormatOutput(true);
		writeElement(w, root);
		w.close();
	}

	private void writeElement(XMLWriter w, Configuration c)
	{
		// A TreeMap sorts the entries by name, so the attributes are always written in the same
		// order.
		Map<String, String> attributes = new TreeMap<String, String>(c);
		Configuration[] children = c.getChildren();
		String value = c.getValue();
		// whitespace between child elements is formatting, which the writer adds anew
		if (value != null && children.length > 0 && value.trim().length() == 0)
			value = null;
		// An element with neither text nor children is written as one empty tag.
		if (value == null && children.length == 0)
		{
			w.openAndCloseTag(c.getName(), attributes);
			return;
		}
		w.openTag(c.getName(), attributes);
		w.writePCData(value);
		for (int i = 0; i < children.length; i++)
			writeElement(w, children[i]);
		w.closeTag();
	}

	private static class ConfigurationFactory extends XMLObjectFactory
	{
		@SuppressWarnings("unchecked")
		public Object create(String tag, Map attrs, Object parentObject)
		{
			Configuration c = new Configuration(tag);
			// The XML attributes become the entries of the Configuration.
			c.putAll(attrs);
			return c;
		}

		public boolean addChild(Object parent, Object child)
		{
			((Configuration) parent).addChild((Configuration) child);
			return true;
		}

		public boolean addPCData(Object parent, String pcdata)
		{
			Configuration c = (Configuration) parent;
			// Character data can arrive in several pieces, for example around child elements, so
			// each piece is appended to the value.
			c.setValue(c.getValue() == null ? pcdata : c.getValue() + pcdata);
			return true;
		}
	}
}
