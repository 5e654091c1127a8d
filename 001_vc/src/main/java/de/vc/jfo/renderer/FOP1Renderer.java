/*
 * Renders XSL-FO through Apache FOP from two sources: a Document that fires SAX events, or a raw
 * FO stream copied by an identity transform. Both paths end in the SAX handler of a Fop built by
 * createFOP. createFOP turns the output format into a MIME type and renderer options, and for
 * printing it installs a print renderer found by reflection. One static FopFactory serves every
 * instance. beforeRendering loads a user config into it only when the configured file name differs
 * from the one this instance loaded last.
 */
package de.vc.jfo.renderer;

import de.vc.jfo.Document;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOCompatibilityMode;
import de.vc.jfo.tools.Util;

import java.awt.PrintJob;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.area.PageViewport;
import org.apache.fop.render.print.PrintRenderer;

public class FOP1Renderer extends Renderer {
	/**
	 * Shared by all instances, so a user config loaded by one renderer applies to all of them.
	 */
	private static FopFactory fopFactory = FopFactory.newInstance();
	private static RTF2FOCompatibilityMode compMode = RTF2FOCompatibilityMode.modeForName("fop-1.1");
	

	/**
	 * Name of the config file this instance applied last; it is null before the first load.
	 */
	private String loadedConfig;
	public FOP1Renderer() {
		super();
	}
	public String getDisplayName() {
		return "FOP 1 by Apache Group";
	}

	public OutputFormat[] getSupportedOutputFormats() {
		return new OutputFormat[] { 
				OutputFormat.PDF, 
				OutputFormat.PDF_A_1A,
				OutputFormat.PDF_A_1B,
				OutputFormat.PDF_X_3_2003, 
				OutputFormat.PCL,
				OutputFormat.PS, 
				OutputFormat.SVG,
				OutputFormat.TXT,
				OutputFormat.PRINT,
				OutputFormat.XML_TREE_FOP,
				OutputFormat.RTF
		};
	}

	public RTF2FOCompatibilityMode getPreferredRTF2FOCompatibilityMode() {
		return compMode;
	}
	protected void doRender(Document document, OutputStream stream, OutputFormat format) throws Exception {
		Fop fop = createFOP(document, format, stream);
		// The document fires its SAX events straight into the Fop's handler, so no XML parsing
		// takes place here.
		document.fireSaxEvents(fop.getDefaultHandler());
	}

	protected void doRender(InputStream stream, OutputStream outStream, OutputFormat format) throws Exception {
		// With a null document no base URL is set on the user agent.
		Fop fop = createFOP(null, format, outStream);
		// A transformer made without a stylesheet copies the FO input unchanged into the SAX
		// result, and that drives FOP.
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		Source src  = new StreamSource(stream);
		Result res = new SAXResult(fop.getDefaultHandler());
		transformer.transform(src,res);
	}

	public boolean isReady() {
		return Util.isClassAvailable("org.apache.fop.apps.Fop")
				&& Util.isClassAvailable("org.apache.fop.Version");
	}

	protected Fop createFOP(Document document, OutputFormat format, OutputStream stream) throws Exception {
		
		// The PDF/A and PDF/X variants all use application/pdf and differ only in the renderer
		// options set below.
		String mime = format.getMimeType();
		FOUserAgent foa = fopFactory.newFOUserAgent();
		
		if (format.equals(OutputFormat.PRINT)) {
			// FOP 1.1's PrintRenderer takes the printer job of a factory through this option.
			if (getPrinterJobFactory() != null) foa.getRendererOptions().put(PrintRenderer.PRINTER_JOB, createPrinterJob());
			foa.setRendererOverride(createPrintRenderer(foa));
			// PRINT carries a null MIME type, so FOP is given its print identifier instead.
			mime = "application/X-fop-print";
		}  else if (format.equals(OutputFormat.PDF_A_1A)) {
			foa.getRendererOptions().put("pdf-a-mode", "PDF/A-1a");
		} else if (format.equals(OutputFormat.PDF_A_1B)) {
			foa.getRendererOptions().put("pdf-a-mode", "PDF/A-1b");		
		} else if (format.equals(OutputFormat.PDF_X_3_2003)) {
				foa.getRendererOptions().put("pdf-x-mode", "PDF/X-3:2003");
		}
		if (document != null) {
			// The base URL lets FOP resolve relative references in the document, such as image
			// paths.
			foa.setBaseURL(document.getBaseURL());
		}
		
		return fopFactory.newFop(mime, foa, stream);
	}
	
	/**
	 * Looks through the public constructors of PrintRenderer and uses the first one with a single
	 * parameter that accepts either a PrintJob or an FOUserAgent. getConstructors returns them in
	 * no fixed order, so if both kinds exist, either may be chosen.
	 */
	protected PrintRenderer createPrintRenderer(FOUserAgent foUserAgent) {
		Class clazz;
		Constructor[] consts;
		try {
			clazz = PrintRenderer.class;
			consts = clazz.getConstructors();
			for (Constructor constructor : consts) {
				Class[] paramTypes = constructor.getParameterTypes();
				if (paramTypes.length == 1 && paramTypes[0].isAssignableFrom(PrintJob.class)) {
					return (PrintRenderer) constructor.newInstance(createPrinterJob());
				} else if (paramTypes.length == 1 && paramTypes[0].isAssignableFrom(FOUserAgent.class)) {
					// FOP 1.1 keeps a clone of each page to print, and the clone loses the page
					// body: it gets the laid-out page back.
					return new PrintRenderer(foUserAgent) {
						public void renderPage(PageViewport page) throws IOException, FOPException {
							// super.renderPage must run first, because it appends the stored copy
							// that the next statement takes from the end of pageViewportList.
							super.renderPage(page);
							((PageViewport) pageViewportList.get(pageViewportList.size() - 1)).setPage(page.getPage());
						}
					};
				}
			}

		} catch (InstantiationException e) {
			// Reflection failures are rethrown unchecked, so callers only see a RuntimeException.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}  catch (IllegalArgumentException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
		// Reached when no constructor has a single parameter of either accepted type.
		throw new RuntimeException("Unable to find matching print-renderer constructor");
	}

	protected void beforeRendering() throws Exception {
		super.beforeRendering();
		String currentUserConfig = getConfigFile();
		// The reload is skipped when both names are null or both are equal. Example: "a.xml" is
		// loaded, a second render with "a.xml" returns here, and "b.xml" goes on to reload.
		if ((currentUserConfig == null && loadedConfig == null) || (currentUserConfig != null && loadedConfig != null && currentUserConfig.equals(loadedConfig))) {
			return;
		}
		// The name is recorded before the config is resolved or loaded, so a config that fails is
		// not tried again until the name changes.
		loadedConfig = getConfigFile();
		URL config = resolveConfig();

		if (config == null) {
			return;
		}
		try {
			String configURLString = config.toExternalForm();
			JFOConfig.instance().getLogger().info("Loading FOP userconfig from " + configURLString);
			// Locking the shared factory stops two instances from setting the user config at the
			// same time.
			synchronized(fopFactory) {
				fopFactory.setUserConfig(configURLString);
			}
		} catch (Exception e) {
			JFOConfig.instance().getLogger().warn("Loading FOP userconfig failed!", e);
		}
	}
	@Override
	protected void afterRendering() throws Exception {

		super.afterRendering();
	}
}
