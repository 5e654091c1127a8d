package de.vc.config;

/**
 * This exception is used for configuration purposes.
 * 
 */
public class ConfigurationException extends Exception
{
	/**
	 * A reference to the configuration that has thrown this exception.
	 */
	private Configuration configuration;
	
	
	/**
	 * Leaves the configuration null, so getConfiguration() returns null.
	 */
	public ConfigurationException(String message)
	{
		super(message);
	}
	
	public ConfigurationException(String message, Configuration c)
	{
		super(message);
		configuration = c;
	}

	/**
	 * @return Returns the configuration.
	 */
	public Configuration getConfiguration()
	{
		return configuration;
	}
	
	
}
