package de.vc.util.log;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogConfigurationException;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.impl.SimpleLog;

/**
 * Use to get loggers that write into a logging panel.
 */
public class LoggingPanelLogFactory extends LogFactory
{
	/**
	 * Every logger from this factory writes into this one panel.
	 */
	private LoggingPanel panel = new LoggingPanel();
	private Hashtable name2log = new Hashtable();
	/**
	 * Level given to loggers when they are first created. It starts at info.
	 */
	private int logLevel =  LogUtil.getSimpleLogLevel(LogUtil.PRIORITY_INFO);
	
	public LoggingPanel getLoggingPanel()
	{
		return panel;
	}

	/** 
	 * Noop.
	 */
	public Object getAttribute(String name) {
		return null;
	}

	/** 
	 * Noop.
	 */	
	public String[] getAttributeNames() {		
		return new String[0];
	}
	/**
	 * New logger of {@link #getInstance(String)} with class name.
	 */
	public Log getInstance(Class clazz) throws LogConfigurationException {
		// A null class maps to the empty log name.
		return getInstance( clazz == null ? "" : clazz.getName());
	}
	/**
	 * Get a new logger instance. Only the last fragment of the logName is used (last dot character, everything following).
	 * If a logger with the specified name already exists it is returned. 
	 */
	public Log getInstance(String logName) throws LogConfigurationException {
		// Only the part after the last dot is kept, so "a.b.Foo" and "c.Foo" share one logger. A
		// dot at index 0 is kept, so ".Foo" stays ".Foo".
		int i = logName.lastIndexOf('.');
		logName = i > 0 ? logName.substring(i+1) : logName;
		SimpleLog l = (SimpleLog)name2log.get(logName);
		if (l == null)
		{
			l = panel.createLogger(logName);
			// The level is applied only on creation. Later setLogLevel calls leave cached loggers
			// at their old level.
			l.setLevel(this.logLevel);
			name2log.put(logName, l);
		}
		return l;
	}

	/** 
	 * Clears the cached loggers.
	 */	
	public void release() {		
		// Only the cache is cleared. The panel keeps its text, and the next getInstance builds
		// fresh loggers.
		this.name2log.clear();
	}

	/** 
	 * Noop.
	 */
	public void removeAttribute(String name) {
	}

	/** 
	 * Noop.
	 */	
	public void setAttribute(String name, Object value) {		
	}
	/**
	 * Sets the log level used for newly created loggers.
	 * @see #getLogLevel()
	 * @see SimpleLog#setLevel(int)
	 */
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}
	/**
	 * @see SimpleLog#getLevel()
	 */
	public int getLogLevel() {
		return logLevel;
	}	
}
