package de.vc.jfo.tools;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.config.XMLConfigToolkit;
import de.vc.jfo.env.JFOConfig;
import de.vc.util.Measure;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.commons.logging.Log;

/**
 * Maps the font names of RTF documents to XSL-FO font families by rules, and can set a line height
 * and translate characters per font. A mapper is global, or made for one renderer (an RTF2FO
 * compatibility mode such as <tt>fop-1.1</tt>), and may have an ID.
 * <p>
 * XML form, as read from a file of its own or from <tt>jfo-config.xml</tt>:
 * 
 * <pre>
 * &lt;font-mapping id="..." for-renderer="fop-1.1" default-font="Helvetica" default-line-height="-1"&gt;
 *   &lt;rule font-pattern="Times*" fo-font="Times" line-height="-2"&gt;
 *     &lt;transcode from="F0B7" to="2022"/&gt;
 *   &lt;/rule&gt;
 * &lt;/font-mapping&gt;
 * </pre>
 * 
 * Line heights are percent, -1 for none, and for a rule -2 for the mapper's default; character
 * codes are hexadecimal.
 */
public class FontMapper extends Observable implements Comparable<FontMapper>
{
    public static final String XML_TAG = "font-mapping";

    private final List<FontMappingRule> rules = new ArrayList<FontMappingRule>();

    private String id;

    private String forRenderer;

    private String defaultFont;

    private int defaultLineHeight = -1;

    public FontMapper()
    {
    }

    /**
     * @param xmlFile name of file or url to xml file
     */
    public FontMapper( String xmlFile ) throws ConfigurationException, IOException
    {
        // A local file that exists is read first; anything else is opened as a URL, and a name
        // that is neither makes the URL constructor throw a MalformedURLException, which is an
        // IOException.
        this( new File( xmlFile ).exists() ? new FileInputStream( xmlFile ) : new URL( xmlFile ).openStream() );
    }

    /**
     * Reads a <tt>font-mapping</tt> document, or the first <tt>font-mapping</tt> of a configuration.
     */
    public FontMapper( InputStream xml ) throws ConfigurationException, IOException
    {
        // The stream is closed before the element is looked up, so it is also closed when no
        // font-mapping element is found.
        this( mappingElement( readAndClose( xml ) ) );
    }

    public FontMapper( Configuration config ) throws ConfigurationException, IOException
    {
        id = config.getString( "id" );
        // The setter turns a missing or empty for-renderer into null, which makes the mapper
        // global.
        setForRenderer( config.getString( "for-renderer" ) );
        defaultFont = config.getString( "default-font" );
        // A missing default line height means -1, no line height.
        defaultLineHeight = config.getInteger( "default-line-height", -1 );
        for ( Configuration r : config.getChildren( "rule" ) )
        {
            String pattern = r.getString( "font-pattern" );
            // Every rule needs a pattern; without fo-font the rule maps the font to the pattern
            // text itself.
            if ( pattern == null )
                throw new ConfigurationException( "Font mapping rule without font-pattern", r );
            FontMappingRule rule = new FontMappingRule( pattern, r.getString( "fo-font", pattern ) );
            // A rule without line-height uses the mapper's default (-2).
            rule.setLineHeight( r.getInteger( "line-height", -2 ) );
            for ( Configuration t : r.getChildren( "transcode" ) )
            {
                try
                {
                    // Codes are hexadecimal, e.g. "2022" gives 0x2022. A missing or non-hex
                    // attribute throws NumberFormatException, reported as a
                    // ConfigurationException. Equal from and to set no entry.
                    rule.setTranscoding( (char) Integer.parseInt( t.getString( "from" ), 16 ),
                            (char) Integer.parseInt( t.getString( "to" ), 16 ) );
                }
                catch ( RuntimeException e )
                {
                    throw new ConfigurationException( "Invalid transcoding of " + pattern, t );
                }
            }
            rules.add( rule );
        }
    }

    private static Configuration readAndClose( InputStream xml ) throws ConfigurationException, IOException
    {
        try
        {
            // The stream is closed even when reading fails.
            return new XMLConfigToolkit().read( xml );
        }
        finally
        {
            xml.close();
        }
    }

    private static Configuration mappingElement( Configuration root ) throws ConfigurationException
    {
        // The root itself may be the mapping; otherwise its first font-mapping child is used.
        if ( XML_TAG.equals( root.getName() ) )
            return root;
        Configuration c = root.getChild( XML_TAG, false );
        if ( c == null )
            throw new ConfigurationException( "No " + XML_TAG + " element", root );
        return c;
    }

    /**
     * Writes the mapper as <tt>font-mapping</tt> element.
     */
    public Configuration buildConfiguration()
    {
        Configuration c = new Configuration( XML_TAG );
        // A blank ID is written as null, the same as no ID.
        c.set( "id", hasID() ? id : null );
        c.set( "for-renderer", forRenderer );
        c.set( "default-font", defaultFont );
        // The default line height is always written, -1 included.
        c.set( "default-line-height", defaultLineHeight );
        for ( FontMappingRule rule : rules )
        {
            Configuration r = new Configuration( "rule" );
            r.set( "font-pattern", rule.getInputFont() );
            r.set( "fo-font", rule.getOutputFont() );
            r.set( "line-height", rule.getLineHeight() );
            for ( Map.Entry<Character, Character> t : rule.getTranscodings().entrySet() )
            {
                Configuration tc = new Configuration( "transcode" );
                // Upper-case hex without leading zeros, e.g. 0x41 gives "41", which the
                // constructor reads back.
                tc.set( "from", Integer.toHexString( t.getKey() ).toUpperCase() );
                tc.set( "to", Integer.toHexString( t.getValue() ).toUpperCase() );
                r.addChild( tc );
            }
            c.addChild( r );
        }
        return c;
    }

    /**
     * Adds a rule, or changes the output font of the rule with that input pattern.
     */
    public FontMappingRule addMappingRule( String inputPattern, String outputFont )
    {
        // The lookup ignores case, so "times*" updates the rule "Times*" and keeps its line height
        // and transcodings.
        FontMappingRule rule = findRule( inputPattern );
        if ( rule == null )
        {
            rule = new FontMappingRule( inputPattern, outputFont );
            rules.add( rule );
        }
        else
            rule.setOutputFont( outputFont );
        // Observers are notified even when the output font did not change.
        changed();
        return rule;
    }

    public void removeMappingRule( String inputPattern )
    {
        for ( int i = 0; i < rules.size(); i++ )
        {
            // Only an exact, case-sensitive match is removed, and only the first one.
            if ( rules.get( i ).getInputFont().equals( inputPattern ) )
            {
                rules.remove( i );
                changed();
                return;
            }
        }
    }

    /**
     * Gives a rule a new input pattern; a rule that already has it is replaced.
     */
    public void renameRule( String oldInput, String newInput )
    {
        FontMappingRule rule = findRule( oldInput );
        if ( rule == null )
            return;
        FontMappingRule other = findRule( newInput );
        // Both lookups ignore case, so a rename that only changes case finds the same rule and
        // keeps it.
        if ( other != null && other != rule )
            rules.remove( other );
        // The setter also rebuilds the rule's match pattern.
        rule.setInputFont( newInput );
        changed();
    }

    /**
     * Removes every rule; the default font stays.
     */
    public void clearMapping()
    {
        rules.clear();
        changed();
    }

    private void changed()
    {
        // Observable only notifies while the changed flag is set, so this must come first.
        setChanged();
        notifyObservers();
    }

    /**
     * @return the rules in the order they were added; the list is read-only.
     */
    public List<FontMappingRule> getEntries()
    {
        // The view follows later changes to the list, and its rules are the mapper's own objects.
        return Collections.unmodifiableList( rules );
    }

    private FontMappingRule findRule( String inputPattern )
    {
        for ( FontMappingRule rule : rules )
        {
            if ( rule.getInputFont().equalsIgnoreCase( inputPattern ) )
                return rule;
        }
        return null;
    }

    /**
     * The rule for a font: one whose pattern equals the name (case ignored), else the matching one
     * with most literal characters, the first one on a tie; null if none matches.
     */
    private FontMappingRule matchingRule( String fontName )
    {
        // An exact pattern match wins, so a pattern passed as its own text finds its rule.
        FontMappingRule best = findRule( fontName );
        if ( best != null )
            return best;
        for ( FontMappingRule rule : rules )
        {
            // Strict greater-than keeps the earlier rule on a tie. For "Times New Roman", "Times*"
            // (5 literals) beats "T*" (1).
            if ( rule.matches( fontName ) && ( best == null || rule.literalLength() > best.literalLength() ) )
                best = rule;
        }
        return best;
    }

    /**
     * Returns the rule for a pattern or font name, never null: without a matching rule a new rule
     * that is not part of this mapper is returned.
     */
    public FontMappingRule getMappingRule( String fontNameOrPattern )
    {
        FontMappingRule rule = matchingRule( fontNameOrPattern );
        // A new rule is not added to the mapper; its output font is the default font or the name
        // itself.
        return rule != null ? rule : new FontMappingRule( fontNameOrPattern, mapFontName( fontNameOrPattern ) );
    }

    /**
     * The font family for an RTF font: that of the matching rule, else the default font if set,
     * else the name itself.
     */
    public String mapFontName( String rtfFontName )
    {
        FontMappingRule rule = matchingRule( rtfFontName );
        if ( rule != null )
            return rule.getOutputFont();
        return defaultFont != null ? defaultFont : rtfFontName;
    }

    public String transcodeText( String rtfFontName, String text )
    {
        FontMappingRule rule = matchingRule( rtfFontName );
        // Null text is returned unchanged.
        if ( rule == null || !rule.hasTranscodings() || text == null )
            return text;
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
            chars[i] = rule.transcodeChar( chars[i] );
        return new String( chars );
    }

    /**
     * @return the line height for the font as percentage, or null if none is set.
     */
    public Measure lineHeightForFont( String rtfFontName )
    {
        FontMappingRule rule = matchingRule( rtfFontName );
        // -2 selects the mapper's default, e.g. rule -2 with default 120 gives 120%.
        int lh = rule == null || rule.getLineHeight() == -2 ? defaultLineHeight : rule.getLineHeight();
        // Zero and all negative values mean no line height.
        return lh <= 0 ? null : new Measure( Measure.PERCENTAGE, lh );
    }

    public String getDefaultFont()
    {
        return defaultFont;
    }

    public void setDefaultFont( String defaultFont )
    {
        this.defaultFont = defaultFont;
    }

    public int getDefaultLineHeight()
    {
        return defaultLineHeight;
    }

    public void setDefaultLineHeight( int defaultLineHeight )
    {
        this.defaultLineHeight = defaultLineHeight;
    }

    public void logMapping()
    {
        Log log = JFOConfig.instance().getLogger();
        // Skips building the messages when debug is off.
        if ( !log.isDebugEnabled() )
            return;
        log.debug( "Font mapping " + ( hasID() ? id : "" ) + " for " + ( isGlobalMapper() ? "all renderers" : forRenderer )
                + ", default font " + defaultFont + ", default line height " + defaultLineHeight );
        for ( FontMappingRule rule : rules )
            log.debug( "  " + rule.getInputFont() + " -> " + rule.getOutputFont() + " [" + rule.getLineHeight() + "%]" );
    }

    public String getID()
    {
        return id;
    }

    public void setID( String id )
    {
        this.id = id;
    }

    public boolean hasID()
    {
        // An ID of only blanks counts as none.
        return id != null && id.trim().length() > 0;
    }

    public String getForRenderer()
    {
        return forRenderer;
    }

    /**
     * @param renderer a compatibility mode name; null or "" make the mapper global.
     */
    public void setForRenderer( String renderer )
    {
        this.forRenderer = renderer == null || renderer.length() == 0 ? null : renderer;
    }

    public boolean isGlobalMapper()
    {
        return forRenderer == null;
    }

    /**
     * How well this mapper suits a renderer: 0 for a global mapper, more for one made for the
     * renderer or a prefix of its name, -1 if it does not suit.
     */
    public int matches( String renderer )
    {
        if ( isGlobalMapper() )
            return 0;
        if ( renderer == null )
            return -1;
        // An exact match scores at least 1000, above any prefix match, which scores the name
        // length. "fop" for renderer "fop-1.1" gives 3; "fop-1.1" for "FOP-1.1" gives 1007.
        if ( renderer.equalsIgnoreCase( forRenderer ) )
            return 1000 + forRenderer.length();
        return renderer.toLowerCase().startsWith( forRenderer.toLowerCase() ) ? forRenderer.length() : -1;
    }

    /**
     * Global mappers first, then by renderer and ID.
     */
    public int compareTo( FontMapper o )
    {
        // Null renderers sort first, so global mappers come first. Case is ignored, so names
        // differing only in case compare equal.
        int c = compare( forRenderer, o.forRenderer );
        return c != 0 ? c : compare( hasID() ? id : null, o.hasID() ? o.id : null );
    }

    private static int compare( String a, String b )
    {
        if ( a == null || b == null )
            return a == b ? 0 : a == null ? -1 : 1;
        return a.compareToIgnoreCase( b );
    }

    /**
     * A deep copy without the observers.
     */
    public FontMapper cloned()
    {
        // The no-argument constructor leaves the copy without observers. The rules are copied, so
        // editing the copy does not touch this mapper.
        FontMapper copy = new FontMapper();
        copy.id = id;
        copy.forRenderer = forRenderer;
        copy.defaultFont = defaultFont;
        copy.defaultLineHeight = defaultLineHeight;
        for ( FontMappingRule rule : rules )
            copy.rules.add( rule.copy() );
        return copy;
    }
}
