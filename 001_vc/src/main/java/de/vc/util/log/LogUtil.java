package de.vc.util.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.SimpleLog;

/**
 * Helper methods for loggning.
 */
public class LogUtil 
{
	/**
	 * These strings are matched exactly and case-sensitively by getSimpleLogLevel. Any other
	 * spelling, such as "FATAL", falls back to WARN.
	 */
	public final static String PRIORITY_TRACE = "TRACE";
	public final static String PRIORITY_DEBUG = "DEBUG";
	public final static String PRIORITY_INFO = "INFO";
	public final static String PRIORITY_WARN = "WARN";
	public final static String PRIORITY_ERROR = "ERROR";
	public final static String PRIORITY_FATAL_ERROR = "FATAL_ERROR";
	/**
	 * log info only if information are enabled.
	 */
	public final static void logInfo(Log log, String info)
	{
		// A null log is ignored instead of failing, so callers may pass an unset logger. Every
		// log* helper below follows the same rule.
		if (log == null || log.isInfoEnabled() == false)
			return;
		log.info(info);	
	}
	/**
	 * log info only if information are enabled.
	 */
	public final static void logInfo(Log log, String info, Throwable t)
	{
		if (log == null || log.isInfoEnabled() == false)
			return;
		log.info(info, t);		
	}	
	/**
	 * log error only if errors are enabled.
	 */
	public final static void logError(Log log, String error)
	{
		if (log == null || log.isErrorEnabled() == false)
			return;
		log.error(error);		
	}
	/**
	 * log error only if errors are enabled.
	 */
	public final static void logError(Log log, String error, Throwable t)
	{
		if (log == null || log.isErrorEnabled() == false)
			return;
		log.error(error, t);		
	}
	/**
	 * log fatal error only if fatal errors are enabled.
	 */
	public final static void logFatalError(Log log, String error)
	{
		if (log == null || log.isFatalEnabled() == false)
			return;
		log.fatal(error);		
	}
	/**
	 * log fatal error only if fatal errors are enabled.
	 */
	public final static void logFatalError(Log log, String error, Throwable t)
	{
		if (log == null || log.isFatalEnabled() == false)
			return;
		log.fatal(error, t);		
	}		
	/**
	 * log warnings only if warnings are enabled.
	 */
	public final static void logWarning(Log log, String warning)
	{
		if (log == null || log.isWarnEnabled() == false)
			return;
		log.warn(warning);		
	}
	/**
	 * log warnings only if warnings are enabled.
	 */
	public final static void logWarning(Log log, String warning, Throwable t)
	{
		if (log == null || log.isWarnEnabled() == false)
			return;
		log.warn(warning, t);		
	}	
	/**
	 * log debug messages only if debug is enabled.
	 */
	public final static void logDebug(Log log, String debug)
	{
		if (log == null || log.isDebugEnabled() == false)
			return;
		log.debug(debug);		
	}
	/**
	 * log debug messages only if debug is enabled.
	 */
	public final static void logDebug(Log log, String debug, Throwable t)
	{
		if (log == null || log.isDebugEnabled() == false)
			return;
		log.debug(debug, t);		
	}
	
	/**
	 * Get the identifier of the currently highest enabled log level. This will aid you in determining what should
	 * be logged, especially if you have dumps that are expensive to log.
	 * @return a string corresponding to the highest log level currently enabled: one of TRACE, DEBUG, INFO, WARN, ERROR,
	 * FATAL_ERROR.
	 */
	public final static String getPriority(Log log)
	{
		// Unlike the log* helpers, this needs a non-null log. Levels are tested from most to least
		// verbose, so the first enabled one wins. If even error is off, the result is still
		// FATAL_ERROR.
		if (log.isTraceEnabled())
			return PRIORITY_TRACE;
		else if(log.isDebugEnabled())
			return PRIORITY_DEBUG;
        else if(log.isInfoEnabled())
        	return PRIORITY_INFO;
        else if(log.isWarnEnabled()) 
            return PRIORITY_WARN;                
        else if(log.isErrorEnabled()) 
            return PRIORITY_ERROR;
        else
        	return PRIORITY_FATAL_ERROR;
	}	
	/**
	 * Instanziates a new {@link SimpleLog} object with the specified log name
	 * and priority value.
	 * @param logName the log name - usually the class name.
	 * @param logLevel the log level - must be one of PRIORITY_*
	 * @see #PRIORITY_TRACE
     * @see #PRIORITY_DEBUG
     * @see #PRIORITY_INFO
     * @see #PRIORITY_WARN
     * @see #PRIORITY_ERROR
     * @see #PRIORITY_FATAL_ERROR
	 */
	public final static Log newSimpleLogger(String logName, String logLevel)
	{
		// A level string that getSimpleLogLevel does not know yields a WARN logger, not an error.
		SimpleLog rc = new SimpleLog(logName);
		rc.setLevel(getSimpleLogLevel(logLevel));
		return rc;
	}
	/**
	 * Returns a simple log level value (from {@link SimpleLog}) for the specified
	 * symbolic value (PRIRORITY_*).
	 * @param value
	 * @return a log value from {@link SimpleLog}.
	 * @see #PRIORITY_TRACE
     * @see #PRIORITY_DEBUG
     * @see #PRIORITY_INFO
     * @see #PRIORITY_WARN
     * @see #PRIORITY_ERROR
     * @see #PRIORITY_FATAL_ERROR
	 */
	public final static int getSimpleLogLevel(String value)
	{
		// Null and unrecognised values map to WARN. PRIORITY_WARN has no branch of its own and
		// relies on that fallback, so the final else must stay last.
		if (value == null)
			return SimpleLog.LOG_LEVEL_WARN;
		if (value.equals(PRIORITY_TRACE))
			return SimpleLog.LOG_LEVEL_TRACE;
		if (value.equals(PRIORITY_DEBUG))
			return SimpleLog.LOG_LEVEL_DEBUG;
		else if(value.equals(PRIORITY_ERROR))
			return SimpleLog.LOG_LEVEL_ERROR;
		else if(value.equals(PRIORITY_FATAL_ERROR))
			return SimpleLog.LOG_LEVEL_FATAL;
		else if(value.equals(PRIORITY_INFO))
			return SimpleLog.LOG_LEVEL_INFO;
		else
			return SimpleLog.LOG_LEVEL_WARN;		
	}	
}
