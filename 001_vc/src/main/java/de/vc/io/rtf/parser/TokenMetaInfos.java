/*
 * A lazily created singleton that maps RTF control words to descriptions, loaded once from a
 * properties resource next to the class.
 */
package de.vc.io.rtf.parser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This class holds meta information for
 * rtf tokens.
 */
public class TokenMetaInfos
{

	private static TokenMetaInfos instance;
	private Map/*control(String) --> description(String)*/ ctrl2description = new HashMap();

	private TokenMetaInfos()
	{
		readDescriptions();
	}

	/**
	 * Synchronized, so concurrent first calls still build only one instance.
	 */
	public static synchronized TokenMetaInfos instance()
	{
		if( instance == null )
			instance = new TokenMetaInfos();
		return instance;
	}

	public String getCtrlDesc( String control )
	{
		// Keys are stored trimmed and lower-cased, so a lookup with other case or spacing falls
		// back to the placeholder text.
		String description = (String) ctrl2description.get( control );
		return description == null ? "Description unkown" : description;
	}

	private void readDescriptions()
	{
		Properties p = new Properties();
		try
		{
			// If loading throws IOException, the map stays empty and every lookup returns the
			// placeholder.
			p.load( this.getClass().getResourceAsStream( "control-descriptions.properties" ) );
		}
		catch( IOException ex )
		{
			ex.printStackTrace();
			return;
		}

		for( Iterator it = p.entrySet().iterator(); it.hasNext(); )
		{
			Map.Entry e = (Map.Entry) it.next();
			ctrl2description.put( e.getKey().toString().trim().toLowerCase(), e.getValue().toString().trim() );
		}
	}

}
