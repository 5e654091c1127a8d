/*
 * Adapts an Avalon Logger to a commons-logging Log: each level call goes to the same level of the
 * wrapped Log, with fatalError mapped to fatal, and each is*Enabled query asks that Log. The
 * public constructor makes an unnamed root adapter, and getChildLogger builds dotted
 * commons-logging names from it.
 */
package de.vc.jfo.renderer;

import org.apache.avalon.framework.logger.Logger;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Avalon logger of FOP 0.20.5 which writes into a commons-logging log.
 */
class Avalon2JCLAdapter implements Logger
{
	private final Log log;
	/**
	 * Null marks the unnamed root adapter; the value only serves as the prefix for child names.
	 */
	private final String name;

	Avalon2JCLAdapter(Log log)
	{
		this(log, null);
	}


	private Avalon2JCLAdapter(Log log, String name)
	{
		this.log = log;
		this.name = name;
	}


	public void debug(String message) { log.debug(message); }

	public void debug(String message, Throwable throwable) { log.debug(message, throwable); }

	public boolean isDebugEnabled() { return log.isDebugEnabled(); }

	public void info(String message) { log.info(message); }

	public void info(String message, Throwable throwable) { log.info(message, throwable); }

	public boolean isInfoEnabled() { return log.isInfoEnabled(); }

	public void warn(String message) { log.warn(message); }

	public void warn(String message, Throwable throwable) { log.warn(message, throwable); }

	public boolean isWarnEnabled() { return log.isWarnEnabled(); }

	public void error(String message) { log.error(message); }

	public void error(String message, Throwable throwable) { log.error(message, throwable); }

	public boolean isErrorEnabled() { return log.isErrorEnabled(); }

	public void fatalError(String message) { log.fatal(message); }

	public void fatalError(String message, Throwable throwable) { log.fatal(message, throwable); }

	public boolean isFatalErrorEnabled() { return log.isFatalEnabled(); }


	/**
	 * A child logger writes into the commons-logging log named after this
	 * one and the child's name.
	 */
	public Logger getChildLogger(String childName)
	{
		// A child "fop" of the root becomes "fop", and its child "render" becomes "fop.render".
		String child = name == null ? childName : name + "." + childName;
		return new Avalon2JCLAdapter(LogFactory.getLog(child), child);
	}
}
