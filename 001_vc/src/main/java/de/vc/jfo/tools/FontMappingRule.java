package de.vc.jfo.tools;

import de.vc.util.StringPattern;

import java.util.Map;
import java.util.TreeMap;

/**
 * One rule of a FontMapper: RTF fonts whose name matches the input pattern (wildcards * and ?,
 * case ignored) are written with the output font. A rule may set a line height and translate
 * characters, for example of symbol fonts.
 */
public class FontMappingRule
{
    private String inputFont;

    private String outputFont;

    private StringPattern pattern;

    /**
     * Percent (80..200), -1 for none, -2 for the default of the mapper.
     */
    private int lineHeight = -2;

    /**
     * TreeMap keeps the entries sorted by source character, so they are written in ascending
     * order.
     */
    private final Map<Character, Character> transcodings = new TreeMap<Character, Character>();

    public FontMappingRule( String inputFont, String outputFont )
    {
        setInputFont( inputFont );
        this.outputFont = outputFont;
    }

    public String getInputFont()
    {
        return inputFont;
    }

    void setInputFont( String inputFont )
    {
        this.inputFont = inputFont;
        // The pattern is rebuilt whenever the input font changes, so matching always follows the
        // current name.
        this.pattern = new StringPattern( inputFont, false );
    }

    public String getOutputFont()
    {
        return outputFont;
    }

    public void setOutputFont( String outputFont )
    {
        this.outputFont = outputFont;
    }

    public int getLineHeight()
    {
        return lineHeight;
    }

    public void setLineHeight( int lineHeight )
    {
        this.lineHeight = lineHeight;
    }

    public boolean matches( String fontName )
    {
        return pattern.isMatching( fontName );
    }

    /**
     * Number of characters of the pattern that are not wildcards; the more, the more specific.
     */
    int literalLength()
    {
        // E.g. "Times*" gives 5, "?rial" gives 4, "*" gives 0.
        return inputFont.replace( "*", "" ).replace( "?", "" ).length();
    }

    /**
     * Maps character in to out; in == out removes the entry.
     */
    public void setTranscoding( char in, char out )
    {
        // An entry mapping a character to itself would change nothing, so none is kept.
        if ( in == out )
            transcodings.remove( in );
        else
            transcodings.put( in, out );
    }

    public char transcodeChar( char c )
    {
        Character t = transcodings.get( c );
        // Characters without an entry pass unchanged.
        return t == null ? c : t;
    }

    public boolean hasTranscodings()
    {
        return !transcodings.isEmpty();
    }

    public void clearTranscoding()
    {
        transcodings.clear();
    }

    Map<Character, Character> getTranscodings()
    {
        return transcodings;
    }

    FontMappingRule copy()
    {
        // The constructor builds a new pattern and map, so the copy shares no state with this
        // rule.
        FontMappingRule copy = new FontMappingRule( inputFont, outputFont );
        copy.lineHeight = lineHeight;
        copy.transcodings.putAll( transcodings );
        return copy;
    }
}
