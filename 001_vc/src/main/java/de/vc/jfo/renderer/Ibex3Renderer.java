/*
 * Wraps an external FO-to-PDF engine that reads an FO stream and writes PDF, the only format
 * offered. configure copies a configured file path into the ibexconfig system property. When JFO
 * logging is enabled, each render replaces the engine's log handlers with one that forwards
 * messages to a JFO component logger.
 */
package de.vc.jfo.renderer;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOCompatibilityMode;
import de.vc.jfo.gui.EntityConfigurationPanel;
import de.vc.jfo.renderer.gui.Ibex3ConfigurationPanel;
import de.vc.jfo.tools.Util;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.logging.Log;

import xmlpdf.logging.Handler;
import xmlpdf.logging.LogRecord;
import xmlpdf.logging.Logger;

import xslfo.FODocument;

public class Ibex3Renderer extends Renderer {

	/**
	 * Read from the "config-file" setting; it is used only to fill the system property.
	 */
	private String configFile;

	public RTF2FOCompatibilityMode getPreferredRTF2FOCompatibilityMode() {
		return RTF2FOCompatibilityMode.IBEX_3;
	}

	public OutputFormat[] getSupportedOutputFormats() {
		return new OutputFormat[] { OutputFormat.PDF };
	}

	public String getDisplayName() {
		return "Ibex 3 by Visual Programming Ltd.";
	}

	
	

	
	public EntityConfigurationPanel createConfigEditor() {
		return new Ibex3ConfigurationPanel();
	}

	public void configure(Configuration configuration)
			throws ConfigurationException {
		super.configure(configuration);
		this.configFile = configuration.getString("config-file", null);
		if (this.configFile != null && this.configFile.trim().length() > 0) {
			// An existing property always wins, and because system properties are JVM-wide, the
			// first instance that sets it decides the value for all.
			if (System.getProperty("ibexconfig") == null) {
				System.setProperty("ibexconfig", configFile);
			}
		}
	}

	public boolean isReady() {
		return Util.isClassAvailable("xslfo.FODocument");
	}

	protected void doRender(InputStream stream, OutputStream outStream,
			OutputFormat format) throws Exception {
		// Logging is checked on every render, just before the engine runs.
		checkLogging();
		FODocument creator = new FODocument();
		creator.generate(stream, outStream);
	}

	private synchronized static void registerLogHandler() {
		
		// Clearing the handlers first means repeated renders don't stack duplicate forwarders.
		Logger.getLogger().clearHandlers();
		final Log jfoChild = JFOConfig.instance().getLoggerForComponent(Ibex3Renderer.class); 

		Logger.getLogger().addHandler(new Handler() {

			public void publish(LogRecord record) {

				String text = record.getMessage();

				// map Ibex log levels onto the JFO log
				switch(record.getLevel()) {
				// Levels 7, 6 and 5 map to error, warn and info, and levels 1 to 3 to debug; level
				// 4 and any other value are dropped.
				case 7:
					jfoChild.error(text);
					break;
				case 6:
					jfoChild.warn(text);
					break;
				case 5:
					jfoChild.info(text);
					break;
				case 1:
				case 2:
				case 3:
					jfoChild.debug(text);
					break;
				}
				

			}

			public void close() {
			}
		});
	}

	private synchronized void checkLogging() {
		if (isUseJFOLogging()) { 
			registerLogHandler();
		}
	}

}
