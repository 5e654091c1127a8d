package de.vc.jfo.renderer;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.io.TemporaryStorage;
import de.vc.jfo.Document;
import de.vc.jfo.env.Environment;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOCompatibilityMode;

import java.awt.print.PrinterJob;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Renderers render documents into some output format based on xsl:fo.
 * A renderer converts a xsl:fo document into some output format.
 * Before rendering a renderer can be configured with
 * {@link #configure(Configuration)}.
 * <br><br>
 * CURRENT RENDERER<br>
 * de.vc.jfo.renderer.FOP1Renderer<br>
 * de.vc.jfo.renderer.SimpleHTMLRenderer<br>
 * de.vc.jfo.renderer.XMLTreeViewer<br>
 * de.vc.jfo.renderer.PlainRenderer<br>
 */
public abstract class Renderer
	implements Comparable, Cloneable
{
// Fields *********************************************************************
	/** Name of the configuration element for a configuration. */
	public static final String XML_NODE_RENDERER = "renderer";

	/** 
	 * Attribute of the renderer ({@link #XML_NODE_RENDERER}) for a config-file.
	 * This can e.g. be used for FOP to specify the location of the 
	 * FOP-Configuration file. XEP needs a configuration file which can be set as
	 * configuration attribute <code>config-file</code> or alternative a system
	 * property (<code>com.renderx.xep.CONFIG</code>).<br>
	 * The config-file can either been a full or relative URL or 
	 * a file (relative or absolute)
	 **/
	public static final String XML_ATTR_CONFIG_FILE = "config-file";
	
	/** Class-identifier for a renderer configuration. Note: A configured renderer
	 * is only available if {@link #isReady()} returns <code>true</code>. 
	 *
	 * @see #XML_ATTR_NAME
	 * @see #XML_NODE_RENDERER
	 */
	public static final String XML_ATTR_CLASS = "class";

	/** Name-identifier for a renderer configuration element. The name is a 
	 * human readable description of this renderer-configuration. 
	 *
	 * @see #XML_ATTR_CLASS
	 * @see #XML_NODE_RENDERER
	 */
	public static final String XML_ATTR_NAME = "name";

	/** Class-identifier for a priority value of a renderer. Renderer with a
	 * high priority value are preferred by the {@link RendererFactory} for use.
	 * Default when not specified is {@link #DEFAULT_PRIORITY}.
	 *
	 * @see #XML_NODE_RENDERER
	 */
	public static final String XML_ATTR_PRIORTIY = "priority";


	/** Class name of a configuration editor to edit the renderers configuration.
	 *
	 * @see #XML_NODE_RENDERER
	 */
	public static final String XML_ATTR_CONFIG_EDITOR = "configuration-editor";

	/** Controls whether the jfo logging-framework is used or the one provided by
	 * the renderer. This must be available as boolean-attribute of the renderer-node.
	 *
 	 * @see #XML_NODE_RENDERER
	 * @see #isUseJFOLogging()
	 */
	public static final String XML_ATTR_USE_JFO_LOGGING = "use-jfo-logging";

	/** Attribute to indicate whether image cache must be reset 
	 * before rendering.
	 *
 	 * @see #XML_NODE_RENDERER
 	 */
	public static final String XML_ATTR_RESET_IMAGE_CACHE = "reset-image-cache";

	/** Default priority to apply for Renderer. Is implementation dependent
	 * used. It may be that a Renderer ignores this information. */
	public static final int DEFAULT_PRIORITY = 1;

	/** The priority of the renderer. A higher value means a better priority. 
	 * Used by the {@link RendererFactory}. */
	int priority = DEFAULT_PRIORITY;

	private boolean useJFOLogging = true;
	private PrinterJobFactory printerJobFactory;
	/** Name of the configuration used for the renderer. */
	private String configFile;
	private Configuration configuration;

// Construction ***************************************************************
	/**
	 * Create an Renderer, a renderer with default priority and no config file. 
	 * This constructor calls the {@link #reconfigure()} method. So errors in the
	 * configuration throws a RuntimeException.
	 **/
	protected Renderer()
	{ // Call reconfigure
		// Reuses a configuration the factory already holds for this class, so a renderer created
		// with new picks up its registered priority and config file.
		try	{ reconfigure(); }
		catch (ConfigurationException e) {
			JFOConfig.instance().getLogger().error("Invalid configuration for renderer "
					+ getClass().getName(), e);
			throw new RuntimeException(e.getMessage());
		}
	}

// Methods ********************************************************************
	public abstract String getDisplayName();

	public abstract OutputFormat[] getSupportedOutputFormats();

	/**
	 * Render the document as specified by the underlying renderer.
	 **/
	public final synchronized void render(Document document, OutputFormat format)
			throws Exception 
	{
		if  (format.isFileOutput())	{
			throw new IllegalArgumentException("Outputformat must not be a file format.");
		}

		// A null stream makes the renderer produce no byte output, e.g. when opening a print
		// dialog or a viewer; file formats are rejected because they need a stream.
		render(document, (OutputStream)null, format);
	}


	/**
	 * Render the document as specified by the underlying renderer.
	 * Writes the document into outStream and flushes it if not <code>null</code>.
	 **/
	public final synchronized void render(Document document,
		OutputStream outStream, OutputFormat format)
			throws Exception 
	{
		// A failing beforeRendering aborts the whole call before any output is written.
		beforeRendering();
		JFOConfig.instance().getLogger().info("Rendering document into "
				+ format.getDisplayName() + " using Renderer " + getDisplayName());
		long time = System.currentTimeMillis();
		// Wraps unbuffered streams in an 8 KB buffer; the flush below is needed so buffered bytes
		// reach the caller's stream, which is left open.
		if (outStream != null && !(outStream instanceof BufferedOutputStream)) {
			outStream = new BufferedOutputStream(outStream, 8192);
		}
		doRender(document, outStream, format); 
		if (outStream != null) {
			outStream.flush();
		}
		time = System.currentTimeMillis() - time;
		JFOConfig.instance().getLogger().info("Rendering done in " + time 
				+ " ms using Renderer " + getDisplayName() );
		// Runs only after doRender succeeds, because there is no finally block; after an exception
		// it is skipped.
		afterRendering();
	}


	/**
	 * Render the document. It flushes the output-stream, but it not responsible for
	 * closing the streams.
	 **/
	public final synchronized void render(InputStream foStream, 
				OutputStream outStream, OutputFormat format)
			throws Exception
	{ 
		beforeRendering();
		JFOConfig.instance().getLogger().info("Rendering document into "
				+ format.getDisplayName() + " using Renderer " + getDisplayName());
		long time = System.currentTimeMillis();
		if (outStream != null && !(outStream instanceof BufferedOutputStream)) {
			outStream = new BufferedOutputStream(outStream, 8192);
		}
		doRender(foStream, outStream, format);	
		if (outStream != null) {
			outStream.flush();
		}
		time = System.currentTimeMillis() - time;
		JFOConfig.instance().getLogger().info("Rendering done in " + time
					+ " ms using Renderer " + getDisplayName());
		afterRendering();
	}


	/**
	 * Render the document as specified.
	 **/
	public final synchronized void render(Document document, File outputFile, OutputFormat format)
		throws Exception
	{
		// The file is closed whether rendering succeeds or throws an exception.
		OutputStream os = new FileOutputStream(outputFile);
		try {
			os = new BufferedOutputStream(os, 8192);
			render(document, os, format);
		}
		finally {
			os.close();
		}
	}


	/**
	 * Returns whether this renderer supports the desired output-format.
	 **/
	public boolean supportsFormat(OutputFormat format)
	{
		OutputFormat[] supported = getSupportedOutputFormats();
		// A null format or an empty or null format list means nothing is supported.
		if (format == null || supported == null || supported.length == 0) return false;

		for(int i=0; i<supported.length; i++) {
			if ( supported[i].equals(format) ) return true;
		}

		return false;
	}


	/**
	 * Returns whether this renderer can be used to render the document.
	 **/
	public boolean canRender(OutputFormat format)
	{
		return supportsFormat(format);
	}


	/**
	 * Configure the renderer from a configuration named
	 * {@link #XML_NODE_RENDERER}.
	 **/
	public void configure(Configuration config)
		throws ConfigurationException
	{	if (!config.getName().equals(XML_NODE_RENDERER)) {
			// Rejects configurations of any other name, so a "renderers" list must be split into
			// its children first.
			throw new ConfigurationException("Expecting configuration "
				+ XML_NODE_RENDERER);
		}
		// The configuration is stored before the attributes are read, so reconfigure later reuses
		// it even if a subclass then throws.
		configuration = config;

		// Missing attributes fall back to priority 1, jfo logging on, and no config file.
		setPriority(config.getInteger(XML_ATTR_PRIORTIY, DEFAULT_PRIORITY));
		setUseJFOLogging(config.getBoolean(XML_ATTR_USE_JFO_LOGGING, true));
		setConfigFile(config.getString(XML_ATTR_CONFIG_FILE, null));
	}


	/**
	 * Determine whether a renderer is available for rendering.
	 * Each renderer can determines its on whether it is able to render.
	 * So dependent on the classpath different renderer are available.
	 *
	 * @return <code>true</code> if renderer is available; 
	 *         <code>false</code> otherwise.
	 */
	public boolean isReady()
	{
		return true;
	}


	/**
	 *
	 * @see #setPriority(int)
	 * @see #XML_ATTR_PRIORTIY
	 */
	public int getPriority()
	{
		return priority;
	}


	/**
	 * Sets priority of renderer. Renderer with high numbers (integers) 
	 * are prefered. 
	 *
	 * @see #XML_ATTR_PRIORTIY
	 * @see #getPriority()
	 */
	public void setPriority(int priority)
	{
		this.priority = priority; 
	}


	/**
	 * Resets the configuration of the renderer.
	 * 
	 * @see #configure(Configuration)
	 */
	public void reconfigure()
		throws ConfigurationException
	{
		// The first configure call uses the factory's configuration for this class; later calls
		// reuse the stored one.
		Configuration c = configuration == null
		                ? RendererFactory.instance().config4class(getClass().getName()) 
		                : configuration;
		if (c != null) configure(c);
	}


	/**
	 * Returns RTF2FO compatibility mode preferred by this renderer for 
	 * processing.
	 * 
	 * @return <code>null</code> by default or the
	 *         RTF2FOCompatibilityMode for the renderer version.
	 * @see RTF2FOCompatibilityMode
	 */
	public RTF2FOCompatibilityMode getPreferredRTF2FOCompatibilityMode() 
	{
		return null;
	}


	/** Set whether the jfo-logging-framework is used for the renderer or the 
	 * one provided by the renderer itself. 
	 *
	 * @see #XML_ATTR_USE_JFO_LOGGING
	 * @see #isUseJFOLogging()
	 */
	public void setUseJFOLogging(boolean jfoLogging)
	{
		useJFOLogging = jfoLogging;
	}


	/** 
	 * Indicates whether jfo-logging-framework is used for the renderer or the
	 * one provided by the renderer itself. Gets initialized with default true
	 * for jfo-logging and the value as defined in the renderer-configuration
	 * by {@link #configure(Configuration)}. 
	 *
	 * @return <code>true</code> if jfo is used; <code>false</code> if the 
	 *         renderer resolves the logging.
	 */
	public boolean isUseJFOLogging()
	{
		return useJFOLogging;
	}


	/** 
	 * Register a printer-job-factory to create a {@link PrinterJob} to use 
	 * for the printout. This can e.g. be use to change paper-size or use 
	 * another paper-tray.
	 *
	 * @param fac Factory to create the Printer job for the print-out. 
	 * A <code>null</code> value restores the use of the default mechanism,
	 * namely the JDKs {@link PrinterJob#getPrinterJob()}.
	 */
	public void setPrinterJobFactory(PrinterJobFactory fac)
	{
		printerJobFactory = fac;
	}


	/** 
	 * Returns the printer-job-factory to create the printerJob for the print-
	 * out. Default return <code>null</code> to indicate the use of the
	 * dflt printer-job. 
	 * 
	 * @return A factory object to create PrinterJob-objects.
	 */
	public PrinterJobFactory getPrinterJobFactory()
	{
		return printerJobFactory;
	}


	/**
	 * The configuration file for the Renderer to use during rendering. It points
	 * to a renderer specific configuration needed at rendering.
	 *
	 * @return the location of the configuration file to use. Default return <code>
	 *         null</code> to indicate that no configuration is set.
	 * @see #XML_ATTR_CONFIG_FILE
	 */
	public String getConfigFile()
	{
		return configFile;
	}


	/**
	 * Sets the configuration file used by the renderer. The value is trimmed;
	 * an empty value is treated as <code>null</code>.<br><br>
	 * Implementations which require a non <code>null</code> value 
	 * for <code>configFile</code> should override the {@link #configure(Configuration)}
	 * method and throwing an {@link ConfigurationException}.
	 *
	 * @param configFile the configuration file to use for rendering. A 
	 *        <code>null</code> value indicates that no configurationfile is 
	 *        available.
	 * @see #XML_ATTR_CONFIG_FILE
	 */
	public void setConfigFile(String configFile)
	{
		if (configFile != null) {
			configFile = configFile.trim();
			if (configFile.length() == 0) configFile = null;
		}
		this.configFile = configFile;
	}


	/**
	 * Copies a renderer. Copy allows moving the renderer into threads
	 * or use more than one renderer at the same time.
	 *
	 * @return the renderer copied from this prototype.
	 */
	public Renderer copy()
	{
		// A shallow copy: the configuration and the printer job factory are shared with the
		// prototype, while priority, logging flag and config file can change per copy.
		try { return (Renderer)super.clone(); } 
		catch  (CloneNotSupportedException e) {
			JFOConfig.instance().getLogger().error(e.getMessage(), e);
		}
		// If cloning fails, the prototype itself is returned, so the caller may share state with
		// it.
		return this;
	}


	public int compareTo(Object o)
	{
		// Renderers are ordered by display name; a non-Renderer or null argument gives -1.
		try { return getDisplayName().compareTo(((Renderer)o).getDisplayName()); }
		catch (Exception e) {}
		return -1;
	}


	public boolean equals(Object o)
	{
		// Equality is by display name only, so two configurations of the same class compare as
		// equal; hashCode is not overridden to match.
		return this.compareTo(o) == 0;
	}


	/**
	 * Render the document as specified by the underlying renderer.
	 *
	 * @param foStream the inputstream containing the xsl:fo document to 
	 *                 render.
	 * @param outStream the outputstream to write the rendered info to.
	 *                  If <code>null</code> is passed e.g. to open a print-dialog,
	 *                  Pleas be aware, that the stream is not flushed or closed.
	 **/
	protected abstract void doRender(InputStream foStream, OutputStream outStream, 
			OutputFormat outputFormat) throws Exception;


	/**
	 * Render the document. Default implementation dumps the document into a 
	 * temporary storage and calls {@link #doRender(InputStream,OutputStream,OutputFormat)}.
	 *
	 * @param outStream the outputstream to write the rendered info to.
	 *                  If <code>null</code> is passed e.g. to open a print-dialog,
	 *                  Pleas be aware, that the stream is not flushed or closed.
	 **/
	protected void doRender(Document document, OutputStream outStream, OutputFormat format)
			throws Exception
	{ 
		// Write document into Inputstream and process doRender(InputStream) which
		// makes things easy ;-)
		TemporaryStorage temp = new TemporaryStorage(128 * 1024);
		try	{
			document.writeTo(temp);
			doRender(temp.inputStream(), outStream, format);
			
		}
		finally	{
			// Disposes the temporary storage even when rendering fails.
			temp.dispose();
		}
	}


	protected void logUnsupportedFormat(OutputFormat format)
	{
		JFOConfig.instance().getLogger().error("Rendering into "
			+ format.getDisplayName() + " not supported by " + getDisplayName() 
			+ " " + getClass().getName());
	}


	/**
	 * Called before {@link #doRender(Document, OutputStream, OutputFormat)}.
	 * This gives a renderer the opportunity for initialization of himself.
	 *
	 * @throws Exception if something went wrong during initialization.
	 *         In this case rendering will not be done.
	 */
	protected void beforeRendering()
		throws Exception
	{ // Nothing here
	}


	/**
	 * Called after {@link #doRender(Document, OutputStream, OutputFormat)}.
	 * This gives a renderer the opportunity for convenience methods after
	 * rendering.
	 *
	 * @throws Exception if something went wrong during finalization.
	 */
	protected void afterRendering()
		throws Exception
	{ // Nothing here
	}


	/**
	 * Helper method to create a PrintJob. If a custom {@link PrinterJobFactory}
	 * is set the created PrinterJob of that is used, else the PrinterJob
	 * will be retrieved via {@link PrinterJob#getPrinterJob()}.
	 */
	protected PrinterJob createPrinterJob()
	{
		// A factory that returns null gets the same RuntimeException as a failed default lookup.
		PrinterJob pj = printerJobFactory == null ? PrinterJob.getPrinterJob()
		              : printerJobFactory.createPrinterJob();
		if (pj == null) {
			throw new RuntimeException("Couldn't create a PrintJob.");
		}
		return pj;
	}


	/**
	 * Resolves the configuration file defined in {@link #setConfigFile(String)} and
	 * presets an relative URL against an URL of jfo to make the configfile absolute.<br>
	 *
	 * @return URL of the configfile if found; <code>null</code> if there is
	 *         none configfile set or it was not found.
	 */
	protected URL resolveConfig()
	{
		// setConfigFile already maps blank values to null; the length check covers subclasses that
		// set the field differently.
		if (this.configFile == null || configFile.length() == 0) return null;
		URL configUrl = null;
		// The relative path is resolved against the jfo configuration URL; lookup failures are
		// swallowed so a missing file is only logged as a warning.
		try { configUrl = Environment.findFile(configFile, 
				JFOConfig.instance().getUrl()); }
		catch (Exception e) {}// null will been logged.
		if (configUrl == null) {
			JFOConfig.instance().getLogger().warn("Configuration \"" + configFile
					+ "\" for renderer " + getDisplayName() + " not found.");
		}
		return configUrl;
	}
} // End of 'Renderer'
