/*
 * Shows an XSL-FO document as a Swing tree dialog instead of writing output, and advertises only
 * the XSL_FO format. Both doRender variants build a JTreeSaxViewer, expand its first row, pack it
 * and show it. The output stream is never written, so Renderer.render only flushes it.
 */
package de.vc.jfo.renderer;

import de.vc.jfo.Document;
import de.vc.xml.SAXOutput;
import de.vc.xml.swing.JTreeContentHandler;
import de.vc.xml.swing.JTreeSaxViewer;

import java.io.InputStream;
import java.io.OutputStream;

import org.xml.sax.InputSource;

/**
 * The XMLTreeViewer is a rendering-engine only for debugging.
 * The renderer just display a tree-view of the snippet as Swing-Dialog.
 * <br><br>
 * CURRENT RENDERER<br>
 * de.vc.jfo.renderer.FOP1Renderer<br>
 * de.vc.jfo.renderer.SimpleHTMLRenderer<br>
 * de.vc.jfo.renderer.XMLTreeViewer<br>
 * de.vc.jfo.renderer.PlainRenderer
 */
public class XMLTreeViewer extends Renderer
{
// Fields *********************************************************************
	private static final OutputFormat[] formats = new OutputFormat[] 
	{OutputFormat.XSL_FO};

// Renderer Implementation ****************************************************
	public String getDisplayName()
	{
		return "XML Tree Viewer";
	}

	public OutputFormat[] getSupportedOutputFormats()
	{
		return formats;
	}

	protected void doRender(Document document, OutputStream outStream, OutputFormat outputFormat) 
		throws Exception 
	{
		// For a Document, SAXOutput replays it as SAX events into the handler, and the handler's
		// model then backs the viewer.
		JTreeContentHandler handler = new JTreeContentHandler();
		SAXOutput saxout = new SAXOutput(handler);
		saxout.run(document); 
		
		JTreeSaxViewer viewer = new JTreeSaxViewer(handler.getModel());
		// Opens only the top row, leaving deeper nodes collapsed.
		viewer.getTree().expandRow(0);
		viewer.pack();
		viewer.show();	
	}


	protected void doRender(InputStream foStream, OutputStream outStream, OutputFormat outputFormat) 
		throws Exception 
	{
		// Here the viewer parses the FO stream itself; the stream is not closed by this method.
		JTreeSaxViewer viewer = new JTreeSaxViewer(new InputSource(foStream));
		viewer.getTree().expandRow(0);
		viewer.pack();
		viewer.show();
	}
}
