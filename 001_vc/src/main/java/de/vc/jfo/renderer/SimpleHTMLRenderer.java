package de.vc.jfo.renderer;

import java.net.URL;

/**
 * Simple XSL-stylesheet to translate simple xsl:fo documents to HTML without
 * endless calculation how HTML is formatted. The XSL-stylesheet does a simple 
 * conversion of fo: to html: elements.
 * <br><br>
 * CURRENT RENDERER<br>
 * de.vc.jfo.renderer.FOP1Renderer<br>
 * de.vc.jfo.renderer.SimpleHTMLRenderer<br>
 * de.vc.jfo.renderer.XMLTreeViewer<br>
 * de.vc.jfo.renderer.PlainRenderer<br>
 */
public class SimpleHTMLRenderer extends XSLTRenderer
{
// Construction ***************************************************************
	/**
	 * Creates a new renderer with default XSL-stylesheet.
	 **/
	public SimpleHTMLRenderer()
	{ this(SimpleHTMLRenderer.class.getResource("fo2html.xsl")); }


	/**
	 * Creates a new renderer with specified stylesheet
	 * @param stylesheet URL of the stylesheet as URL
	 **/
	public SimpleHTMLRenderer(URL stylesheet)
	{ super(OutputFormat.HTML, stylesheet); }


// Renderer Implementation ****************************************************

	public String getDisplayName()
	{
		// The display name also decides equals and compareTo across renderers.
		return "HTML-Renderer";
	}
}
