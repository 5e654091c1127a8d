package de.vc.jfo.renderer;

import de.vc.io.StreamUtil;
import de.vc.jfo.Document;
import de.vc.jfo.env.JFOConfig;
import de.vc.xml.DefaultNode;
import de.vc.xml.XMLWriter;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Renderer to copy the xsl-fo into an output. This can be used to save the 
 * temporary xsl-fo file e.g. for debugging or later rendering.
 **/
public class PlainRenderer extends Renderer
{
// Renderer Implementation ****************************************************

	/**
	 * Supported output formats are XSL-FO and XSL stylesheet.
	 **/
	public OutputFormat[] getSupportedOutputFormats()
	{
		// The stylesheet format is listed so this renderer is chosen for it, but only the Document
		// overload can produce it; the stream overload just logs an error.
		return new OutputFormat[] {OutputFormat.XSL_FO, OutputFormat.XSL_STYLESHEET};
	}


	public String getDisplayName()
	{
		return "Plain";
	}


// Rendering ******************************************************************

	protected void doRender(InputStream foStream, OutputStream outStream, OutputFormat outputFormat)
			throws Exception
	{	// Only XSL_FO is copied from foStream to outStream
		if (OutputFormat.XSL_FO.equals(outputFormat))	{
			// The fo stream is copied unchanged; the base render method flushes the wrapped stream
			// afterwards, and neither it nor this method closes it.
			StreamUtil.pipe(foStream, outStream);
		}
		else if (OutputFormat.XSL_STYLESHEET.equals(outputFormat)) {
				// The logged Throwable is never thrown and serves only to record the caller's
				// stack trace in the log.
				JFOConfig.instance().getLogger().error("use render(Document doc, OutputStream so, Format f) to render into xsl.", new Throwable());
		} else {
			super.logUnsupportedFormat(outputFormat);
		}
	}


	protected void doRender(Document document, OutputStream outStream, OutputFormat outputFormat)
			throws Exception
	{
		if (OutputFormat.XSL_FO.equals(outputFormat)) {
			// The writer is closed here, which also closes outStream, so the base render method's
			// later flush acts on a closed stream.
			XMLWriter w = new XMLWriter(outStream, JFOConfig.instance().getXmlEncoding());
			w.write(document);
			w.close();
		} else if (OutputFormat.XSL_STYLESHEET.equals(outputFormat)) {
			// Wraps the fo document as the only content of a template matching the root, so
			// applying the stylesheet to any input reproduces the document.
			DefaultNode stylesheet = new DefaultNode("xsl:stylesheet");
			stylesheet.setAttribute("xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");
			stylesheet.setAttribute("version", "1.0");
			DefaultNode template = new DefaultNode("xsl:template");
			template.setAttribute("match", "/");
			stylesheet.addElement(template);
			template.addElement(document);
			stylesheet.writeTo(outStream); 
		} else
			super.logUnsupportedFormat(outputFormat);
	}
}
