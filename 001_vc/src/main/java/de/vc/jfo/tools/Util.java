package de.vc.jfo.tools;

import de.vc.util.Measure;
import de.vc.xml.Node;
import de.vc.xml.NodeUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Helpers used throughout the XSL-FO model and the RTF import.
 */
public final class Util
{
    private Util()
    {
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    public static boolean equals( Object a, Object b )
    {
        // a's equals method decides, so the result can depend on the order of the arguments.
        return a == b || ( a != null && a.equals( b ) );
    }

    /**
     * Returns m, or a zero length if m is null.
     */
    public static Measure nonNull( Measure m )
    {
        return m == null ? Measure.Factory.nullValue() : m;
    }

    /**
     * Adds keyword to or removes it from a blank separated keyword list such as the value of
     * text-decoration. Returns null if the list ends up empty.
     */
    public static String setEnumAttribute( String current, String keyword, boolean enabled )
    {
        List<String> keywords = new ArrayList<String>();
        if ( current != null )
        {
            for ( StringTokenizer st = new StringTokenizer( current ); st.hasMoreTokens(); )
            {
                String k = st.nextToken();
                // Existing copies of the keyword are dropped, ignoring case, so it appears at most
                // once; enabling also drops "none". "none" plus underline gives "underline";
                // removing underline from "underline overline" gives "overline", and from
                // "underline" gives null.
                if ( !k.equalsIgnoreCase( keyword ) && !( enabled && k.equalsIgnoreCase( "none" ) ) )
                    keywords.add( k );
            }
        }
        if ( enabled )
            keywords.add( keyword );
        if ( keywords.isEmpty() )
            return null;
        StringBuilder sb = new StringBuilder();
        for ( String k : keywords )
            sb.append( sb.length() == 0 ? "" : " " ).append( k );
        return sb.toString();
    }

    /**
     * True if the class can be loaded; it is not initialised.
     */
    public static boolean isClassAvailable( String className )
    {
        // The context class loader is tried first. A null loader makes Class.forName use the
        // bootstrap loader.
        ClassLoader[] loaders = { Thread.currentThread().getContextClassLoader(), Util.class.getClassLoader() };
        for ( ClassLoader loader : loaders )
        {
            try
            {
                // false keeps static initialisers from running.
                Class.forName( className, false, loader );
                return true;
            }
            catch ( Throwable t )
            {
                // try the next loader
            }
        }
        return false;
    }

    /**
     * Twips (1/1440 inch) as a new Measure in cm, written with 3 decimals.
     */
    public static Measure twipsToCM( double twips )
    {
        return twipsToCM( twips, 3 );
    }

    public static Measure twipsToCM( double twips, int digits )
    {
        // 1440 twips give 2.54 cm; 567 twips give 1.000 cm with 3 decimals.
        return new Measure( Measure.CM, twips / 1440 * 2.54, digits );
    }

    /**
     * Twips as a new Measure in points.
     */
    public static Measure twipsToPt( double twips )
    {
        // 20 twips per point, e.g. 240 twips give 12 pt, kept with 2 decimals.
        return new Measure( Measure.POINTS, twips / 20, 2 );
    }

    /**
     * English Metric Units (12700 per point) as a new Measure in points.
     */
    public static Measure emuToPt( double emu, int digits )
    {
        // E.g. 914400 EMU (one inch) give 72 pt.
        return new Measure( Measure.POINTS, emu / 12700, digits );
    }

    /**
     * Returns node if it is of the type, else its first descendant of the type (depth first), else
     * null. node may be null.
     */
    public static Node deepSearchNode( Node node, Class<?> type )
    {
        return node == null ? null : NodeUtilities.getFirstChildByType( node, type, true );
    }
}
