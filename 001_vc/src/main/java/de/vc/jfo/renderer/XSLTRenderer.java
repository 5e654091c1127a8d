package de.vc.jfo.renderer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.Templates;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Renderer which transforms the xsl:fo document with a XSL-stylesheet into
 * one output format. The compiled stylesheets are cached by their URL and
 * shared by all renderers and their copies.
 */
public abstract class XSLTRenderer extends Renderer
{
// Fields *********************************************************************
	private static final Map templatesCache = new HashMap();

	/**
	 * This is the only format reported by getSupportedOutputFormats.
	 */
	private final OutputFormat format;
	private final URL stylesheet;

// Construction ***************************************************************
	/**
	 * Creates a renderer for the format using the stylesheet.
	 * @param format the only output format of this renderer
	 * @param stylesheet URL of the XSL-stylesheet
	 **/
	protected XSLTRenderer(OutputFormat format, URL stylesheet)
	{
		this.format = format;
		this.stylesheet = stylesheet;
	}

// Renderer Implementation ****************************************************
	public OutputFormat[] getSupportedOutputFormats()
	{
		return new OutputFormat[] {format};
	}


	/**
	 * Ready if there is a stylesheet.
	 **/
	public boolean isReady()
	{
		return stylesheet != null;
	}


	protected void doRender(InputStream foStream, OutputStream outStream, OutputFormat outputFormat)
			throws Exception
	{
		// A Templates object is shared, but each render gets its own Transformer, because
		// Transformers are not meant for concurrent use. outputFormat is not consulted.
		getTemplates().newTransformer().transform(new StreamSource(foStream),
				new StreamResult(outStream));
	}


	/**
	 * Compiles the stylesheet on first use.
	 **/
	private Templates getTemplates()
			throws Exception
	{
		String key = stylesheet.toExternalForm();
		// The lock is held while compiling, so concurrent first renders compile the stylesheet
		// only once.
		synchronized (templatesCache) {
			Templates templates = (Templates)templatesCache.get(key);
			if (templates == null) {
				// The URL is passed as the system id, so relative xsl:import and xsl:include
				// resolve against the stylesheet's location.
				templates = TransformerFactory.newInstance().newTemplates(new StreamSource(key));
				// If compiling throws, nothing is cached and the next render tries again.
				templatesCache.put(key, templates);
			}
			return templates;
		}
	}
}
