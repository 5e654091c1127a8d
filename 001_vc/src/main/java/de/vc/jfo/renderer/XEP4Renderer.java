/*
 * Renders XSL-FO into PDF or PostScript with the XEP FormatterImpl. Both doRender variants build a
 * new formatter through createFormatter. One feeds it SAX events from a Document, the other a
 * StreamSource, and each targets the output stream using the format's upper-cased file suffix.
 * Cleanup runs in a finally block either way. Because configure throws when no config file is set,
 * RendererFactory.createRenderer records this class as unavailable. Log output goes through the
 * inner DefaultLogger unless jfo logging is switched off and a custom XEP logger has been set.
 */
package de.vc.jfo.renderer;

import com.renderx.xep.FOTarget;
import com.renderx.xep.FormatterImpl;
import com.renderx.xep.lib.Logger;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.jfo.Document;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOCompatibilityMode;
import de.vc.jfo.tools.Util;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.logging.Log;

/**
 * Renderer using RenderX XEP 4 to render into PDF and PostScript.
 */
public class XEP4Renderer
	extends Renderer
{
	/**
	 * Returned as is by getSupportedOutputFormats, so every caller shares this one array.
	 */
	private static final OutputFormat[] FORMATS = new OutputFormat[] {
		OutputFormat.PDF, OutputFormat.PS};

	/**
	 * Left null, createFormatter falls back to a new DefaultLogger.
	 */
	private Logger logger;

	public RTF2FOCompatibilityMode getPreferredRTF2FOCompatibilityMode()
	{
		return RTF2FOCompatibilityMode.XEP_4_4;
	}

	/**
	 * Sets logger to use.
	 * @param logger logger to use. <code>null</code> the default logger,
	 *        otherwise the specified logger.
	 */
	public void setLogger(Logger logger)
	{
		this.logger = logger;
	}


	/** 
	 * Returns the logger if set or <code>null</code> to indicate the use of the
	 * default logger.
	 */
	public Logger getLogger()
	{
		return logger;
	}


	public OutputFormat[] getSupportedOutputFormats()
	{
		return FORMATS;
	}


	public String getDisplayName()
	{
		return "XEP 4 by RenderX";
	}


	/**
	 * Configures this renderer with configuration.
	 *
	 * @see Renderer#configure(Configuration) 
	 * @see Renderer#XML_ATTR_CONFIG_FILE
	 * @see #getConfigFile() 
	 *
	 * @throws ConfigurationException if no configuration file is set
	 */
	public void configure(Configuration configuration)
		throws ConfigurationException
	{
		super.configure(configuration);
		// Checked after super.configure, which trims the value and turns an empty one into null,
		// so a blank config-file attribute fails here too.
		if (getConfigFile() == null) {
			throw new ConfigurationException(
			                "No configuration file defined for XEP. " +
			                "XEP needs a configuration file to run.");
		}
	}


	public boolean isReady()
	{
		// Only the presence of the formatter class is tested; whether the config file exists is
		// not checked here.
		return	Util.isClassAvailable(
		                "com.renderx.xep.FormatterImpl");
	}

	protected void doRender(Document document, OutputStream stream, OutputFormat format)
			throws Exception
	{
		FormatterImpl impl = createFormatter();
		try	{
			document.fireSaxEvents(impl.createContentHandler(document.getBaseURL(),
					new FOTarget(stream, format.getFileSuffix().toUpperCase())));
		}
		finally	{
			// Runs even when the SAX replay throws, so the formatter is always cleaned up.
			impl.cleanup();
		}
	}


	protected void doRender(InputStream stream, OutputStream outStream, OutputFormat format)
		throws Exception
	{
		FormatterImpl impl = createFormatter();
		try	{
			// The raw FO stream is handed to XEP as a StreamSource instead of being replayed from
			// a Document; the stream is not closed here.
			impl.render(new StreamSource(stream),
					new FOTarget(outStream, format.getFileSuffix().toUpperCase()));
		}
		finally	{
			impl.cleanup();
		}
	}


	private FormatterImpl createFormatter()
		throws com.renderx.xep.lib.ConfigurationException
	{
		Properties properties = new Properties();
		// Use "CONFIG" property to set system configfile
		if (System.getProperty("com.renderx.xep.CONFIG") == null
		      && getConfigFile() != null)
		{
			// A value already set in the system property takes precedence, so the renderer's own
			// config file is passed only when that property is absent.
			properties.setProperty("CONFIG", getConfigFile());
		}
		// A custom logger is used only when jfo logging is off and one is set; in every other case
		// each formatter gets a fresh DefaultLogger.
		Logger logger = !isUseJFOLogging() && getLogger() != null 
		       ? getLogger() : new DefaultLogger();
		return new FormatterImpl(properties, logger);
	}


	/**
	 * Routes XEP log calls to the jfo component log: info, warning and error go to their matching
	 * levels, exceptions go to fatal, and document and state events are nested by indentation at
	 * debug level.
	 */
	private class DefaultLogger 
		implements Logger
	{
		final Log logger = JFOConfig.instance().getLoggerForComponent(XEP4Renderer.class);

		/**
		 * Raised after an open message and lowered before a close message, so each open and close
		 * pair prints at the same depth.
		 */
		int indent = 0;


		public void openDocument()
		{
			logIndentedDebug("Open document");
			indent++;
		}


		public void closeDocument()
		{
			indent--;
			logIndentedDebug("Close document");
		}


		public void event(String name, String value)
		{
			logIndentedDebug("Event " + name + "=" + value);
		}


		public void openState(String state)
		{
			logIndentedDebug("Open state " + state);
			indent++;
		}


		public void closeState(String state)
		{
			indent--;
			logIndentedDebug("Close state " + state);
		}


		public void info(String message)
		{
			logger.info(message);
		}


		public void warning(String message)
		{
			logger.warn(message);
		}


		public void error(String message)
		{
			logger.error(message);
		}


		public void exception(String message, Exception exception)
		{
			logger.fatal(message, exception);
		}


		private void logIndentedDebug(String message)
		{
			// Returns early so the indented string is built only when debug output is on.
			if (!logger.isDebugEnabled()) return;
			// Since + binds tighter than <<, this capacity is (length + indent) * 4; for example,
			// a 13-character message at indent 2 gives 60. The buffer grows past it as needed.
			StringBuffer buffer = new StringBuffer(message.length() + indent << 2);
			for(int i = 0; i < indent; i++) {
				buffer.append("  ");
			}
			buffer.append(message);
			logger.debug(buffer.toString());
		}
	}
}
