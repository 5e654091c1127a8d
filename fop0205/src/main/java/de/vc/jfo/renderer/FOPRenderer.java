package de.vc.jfo.renderer;

import org.apache.avalon.framework.logger.Logger;

/**
 * A renderer which serves as a wrapper to use the Apache Group FOP tool to
 * produce output from XSL-FO documents.
 * 
 */
public class FOPRenderer extends FOP0205Renderer {

	/**
	 * Globally set the avalon logger instance for all FOP logging.
	 * 
	 * @param logger
	 *            may be null, use of the internally created from
	 *            {@link JFOConfig} logger will be used then.
	 */
	public static void setDefaultLogger(Logger logger) {
		FOP0205Renderer.setDefaultLogger(logger);
	}

	public static Logger getDefaultLogger() {
		return FOP0205Renderer.getDefaultLogger();
	}

	/**
	 * Resets the internal image caching system.
	 */
	public synchronized static void resetImageCache() {
		FOP0205Renderer.resetImageCache();
	}


}
