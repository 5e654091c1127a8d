/*
 * Renders through the older FOP Driver API. createDriver builds a Driver for the requested format,
 * then either feeds it SAX events from a Document or lets it parse an FO input stream itself.
 * Printing uses an inner PrintRenderer that makes itself the Pageable of a printer job and prints
 * when rendering stops. Logging goes to a static Avalon logger, by default an adapter onto the JFO
 * logger, which is also handed to FOP's MessageHandler. Loading the user config and an optional
 * image-cache reset run in beforeRendering and afterRendering.
 */
package de.vc.jfo.renderer;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.jfo.Document;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOCompatibilityMode;
import de.vc.jfo.tools.Util;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.Driver;
import org.apache.fop.image.FopImageFactory;
import org.apache.fop.layout.Page;
import org.apache.fop.messaging.MessageHandler;
import org.apache.fop.render.awt.AWTRenderer;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;

/**
 * A renderer which serves as a wrapper to use the Apache Group FOP tool to
 * produce output from XSL-FO documents.
 * 
 */
public class FOP0205Renderer extends Renderer {
	/**
	 * Loaded by name only for PDF_FORM, so this class needs to be on the classpath only when that
	 * format is requested.
	 */
	private static final String FEX_RENDERER_CLASS = "org.apache.fop.render.pdf.ExtendedPDFRenderer";
	/**
	 * Stays null until setDefaultLogger is called; getDefaultLogger never stores the adapter it
	 * builds.
	 */
	private static Logger defaultLogger;


	private Logger logger;

	private boolean resetImageCache = false;

	/**
	 * Static, so the "already loaded" check in beforeRendering covers all instances of this class.
	 */
	private static String loadedUserConfigFile;

	private static org.apache.fop.apps.Options usedOptions;

	/**
	 * Globally set the avalon logger instance for all FOP logging.
	 * 
	 * @param logger
	 *            may be null, use of the internally created from
	 *            {@link JFOConfig} logger will be used then.
	 */
	public static void setDefaultLogger(Logger logger) {
		defaultLogger = logger;
		// Also sends FOP's message output to the same logger.
		MessageHandler.setScreenLogger(logger);
	}

	public static Logger getDefaultLogger() {
		if (defaultLogger == null) {
			// With no default logger set, each call builds a new adapter and registers it with
			// MessageHandler again.
			Avalon2JCLAdapter adapter = new Avalon2JCLAdapter(JFOConfig
					.instance().getLoggerForComponent(
							FOP0205Renderer.class));
			MessageHandler.setScreenLogger(adapter);
			return adapter;
		}
		return defaultLogger;
	}

	public RTF2FOCompatibilityMode getPreferredRTF2FOCompatibilityMode() {
		return RTF2FOCompatibilityMode.FOP_0_20_5;
	}

	/**
	 * Set a specific logger instance for internal use.
	 * 
	 * @param logger
	 */
	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public Logger getLogger() {
		if (logger == null) {
			return getDefaultLogger();
		}
		return logger;
	}

	public String getDisplayName() {
		return "FOP 0.20.5 by Apache Group";
	}

	public OutputFormat[] getSupportedOutputFormats() {
		return new OutputFormat[] { OutputFormat.PDF, OutputFormat.PDF_FORM,
				OutputFormat.PCL, OutputFormat.PS, OutputFormat.SVG,
				OutputFormat.TXT, OutputFormat.PRINT,
				OutputFormat.XML_TREE_FOP };
	}

	/**
	 * Resets the internal image caching system.
	 */
	public synchronized static void resetImageCache() {
		JFOConfig.instance().getLogger().debug("Reset FOPs image cache");
		// The cache is static inside FOP, so the reset affects every render in the process.
		FopImageFactory.resetCache();
	}

	public void configure(Configuration configuration)
			throws ConfigurationException {
		super.configure(configuration);

		// Off unless the configuration turns it on.
		resetImageCache = configuration.getBoolean("reset-image-cache", false);
	}

	public boolean isReady() {
		return Util.isClassAvailable("org.apache.fop.apps.Fop")
				&& Util.isClassAvailable("org.apache.fop.apps.Version");
	}

	protected org.apache.fop.render.Renderer createAWTRenderer() {
		return new AWTRenderer(null);
	}

	protected void doRender(Document document, OutputStream stream,
			OutputFormat format) throws Exception {

		// No InputSource is given, because the driver's input comes from the SAX events fired into
		// its content handler.
		Driver driver = createDriver(null, stream, format);
		ContentHandler handler = driver.getContentHandler();
		document.fireSaxEvents(handler);
	}

	protected void doRender(InputStream stream, OutputStream outStream,
			OutputFormat format) throws Exception {
		InputSource src = new InputSource(stream);
		Driver driver = createDriver(src, outStream, format);
		// run parses the InputSource and renders in one step.
		driver.run();
	}

	protected void afterRendering() throws Exception {
		if (resetImageCache) {
			// A failing reset is ignored so that it can't fail a finished render, and
			// super.afterRendering still runs.
			try {
				resetImageCache();
			} catch (Exception e) {
				// Intentionally ignored
			}
		}
		super.afterRendering();
	}

	protected void beforeRendering() throws Exception {
		super.beforeRendering();
		String currentUserConfig = getConfigFile();
		// Same skip rule as the FOP 1 renderer, but it compares against a static field, so it
		// holds across instances.
		if ((currentUserConfig == null && loadedUserConfigFile == null)
				|| (currentUserConfig != null && loadedUserConfigFile != null && currentUserConfig
						.equals(loadedUserConfigFile))) {
			return;
		}
		// When no default logger is set, this call registers the JFO adapter with MessageHandler
		// before the config is loaded; the returned value is not needed.
		FOP0205Renderer.getDefaultLogger();
		// Recorded before resolving, so a config that fails to load is not retried until the name
		// changes.
		loadedUserConfigFile = getConfigFile();
		URL config = resolveConfig();
		if (config == null) {
			return;
		}
		try {
			JFOConfig.instance().getLogger().info(
					"Loading FOP userconfig from " + config);
			usedOptions = new org.apache.fop.apps.Options(config.openStream());
		} catch (Exception e) {
			JFOConfig.instance().getLogger().warn(
					"Loading FOP userconfig failed!", e);
		}
	}

	private org.apache.fop.render.Renderer createFexRenderer()
			throws Exception {
		org.apache.fop.render.Renderer r;
		// ExtendedPDFRenderer
		Class fexRenderer = Class.forName(FEX_RENDERER_CLASS);

		// newInstance needs a public no-argument constructor; if the class is missing or can't be
		// built, the exception reaches the caller.
		r = (org.apache.fop.render.Renderer) fexRenderer.newInstance();
		return r;
	}

	private Driver createPrintDriver(InputSource source) throws Exception {
		// The output stream is null because pages go to the printer job, not to a stream.
		Driver driver = new Driver(source, null);
		driver.setLogger(getLogger());
		PrinterJob job = createPrinterJob();
		PrintRenderer renderer = new PrintRenderer(job);
		driver.setRenderer(renderer);
		return driver;
	}

	private Driver createDriver(InputSource source, OutputStream stream,
			OutputFormat format) throws Exception {
		// For PRINT the given output stream is not used.
		if (format.equals(OutputFormat.PRINT)) {
			return createPrintDriver(source);
		} else {
			Driver driver = new Driver(source, stream);
			driver.setLogger(getLogger());
			if (OutputFormat.PDF.equals(format)) {
				driver.setRenderer(Driver.RENDER_PDF);
			} else if (OutputFormat.PDF_FORM.equals(format)) {
				driver.setRenderer(createFexRenderer());
			} else if (OutputFormat.PCL.equals(format)) {
				driver.setRenderer(Driver.RENDER_PCL);
			} else if (OutputFormat.PS.equals(format)) {
				driver.setRenderer(Driver.RENDER_PS);
			} else if (OutputFormat.SVG.equals(format)) {
				driver.setRenderer(Driver.RENDER_SVG);
			} else if (OutputFormat.TXT.equals(format)) {
				driver.setRenderer(Driver.RENDER_TXT);
			} else if (OutputFormat.XML_TREE_FOP.equals(format)) {
				driver.setRenderer(Driver.RENDER_XML);
			} else {
				// For an unsupported format the failure is only logged, and a driver with no
				// renderer chosen here is still returned.
				super.logUnsupportedFormat(format);
			}
			return driver;
		}
	}

	private class PrintRenderer extends AWTRenderer {

		private static final int EVEN_AND_ALL = 0;
		private static final int EVEN = 1;
		private static final int ODD = 2;

		private int startNumber;
		private int endNumber;
		private int mode = EVEN_AND_ALL;
		private int copies = 1;

		private PrinterJob printerJob;

		PrintRenderer(PrinterJob printerJob) {
			super(null);
			this.printerJob = printerJob;
			// Making itself the job's Pageable lets the job take its pages from this renderer when
			// print is called.
			printerJob.setPageable(this);
			mode = EVEN_AND_ALL;
		}

		public void stopRenderer(OutputStream outputStream) throws IOException {
			super.stopRenderer(outputStream);
			if (endNumber == -1) {
				endNumber = getPageCount();
			}
			// remove invalid page numbers
			Vector invalidPageNumbers = getInvalidPageNumbers();
			for (int i = invalidPageNumbers.size() - 1; i > -1; i--) {
				removePage(Integer.parseInt((String) invalidPageNumbers
						.elementAt(i)));
			}
			PrinterJob pj = printerJob;
			try {
				// Printing starts only after the superclass has finished with all rendered pages.
				pj.print();
			} catch (PrinterException e) {
				e.printStackTrace();
				// stopRenderer may throw only IOException, so the printer failure is wrapped,
				// keeping its class name and message in the text.
				throw new IOException("Unable to print: "
						+ e.getClass().getName() + ": " + e.getMessage());
			}
		}

		public void renderPage(Page page) {
			// FOP gives page sizes in millipoints; dividing by 1000 turns them into points, for
			// example 595275 becomes 595.
			this.pageWidth = (int) (page.getWidth() / 1000f);
			this.pageHeight = (int) (page.getHeight() / 1000f);

			super.renderPage(page);
		}

		private Vector getInvalidPageNumbers() {
			return new Vector();
		}

	}

}
