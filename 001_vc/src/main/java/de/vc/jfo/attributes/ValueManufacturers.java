/*
 * Registers converters with the shared ValueFactory that turn attribute strings into Color,
 * Measure and MeasureFunction objects and turn those objects back into strings. Colors are parsed
 * either as '#' followed by at least six characters read as hex pairs, or as a case-insensitive
 * name looked up in a table. Writing a Color prefers the table name and otherwise emits '#' plus
 * hex digits. The name-to-color map and its reverse are built by the static initialiser before any
 * method of the class runs, and are only read afterwards. Nothing reaches the factory until
 * registerAll is called.
 */
package de.vc.jfo.attributes;

import de.vc.jfo.env.JFOConfig;
import de.vc.util.Measure;
import de.vc.util.Strings;
import de.vc.util.ValueFactory;
import de.vc.util.ValueManufacturer;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ValueManufacturers {

    /**
     * Creates one manufacturer per type and hands each to ValueFactory.instance(); each pairs
     * createObject (string to value) with createString (value to string) and reports its type
     * through getCreatingClass. Because the method is static synchronized, concurrent callers take
     * turns on the class lock; a second call registers three new manufacturers again, and what
     * happens then is up to ValueFactory.
     */
    public static synchronized void registerAll() {

        ValueFactory.instance().register( new ColorManufacturer() );

        // Parsing is left entirely to the Measure constructor, so that constructor decides which
        // strings are accepted and what happens on bad input.
        ValueFactory.instance().register( new ValueManufacturer() {

            public Object createObject(String s) {
                return new Measure( s );
            }

            public String createString(Object o) {
                // The cast throws ClassCastException for anything that is not a Measure; relative
                // measures are written with the PERCENTAGE form of toString and 4 as its second
                // argument, absolute ones with the plain toString.
                Measure m = (Measure) o;
                return m.isRelativ() ? m.toString( Measure.PERCENTAGE, 4 ) : m.toString();
            }

            public Class getCreatingClass() {

                return Measure.class;
            }
        } );

        ValueFactory.instance().register( new ValueManufacturer() {
            public String createString(Object o) {
                // Written by the object's own toString and read back by the MeasureFunction
                // constructor, so a round trip holds only as far as those two agree; a wrong type
                // fails at the cast.
                return ( (MeasureFunction) o ).toString();
            }

            public Object createObject(String rep) {
                return new MeasureFunction( rep );
            }

            public Class getCreatingClass() {
                return MeasureFunction.class;
            }
        } );
    }


    /**
     * Converts between strings and java.awt.Color; unknown or malformed input never reaches the
     * caller as an error but yields black after an error is logged through JFOConfig's logger.
     */
    private static class ColorManufacturer implements ValueManufacturer {
        public Object createObject(String xmlAttribute) {

            Color c = null;

            // The hex path needs a leading '#' and a total length above six, so at least six
            // characters after it: "#ff8000" gives red 0xff=255, green 0x80=128, blue 0x00=0. A
            // three-digit form such as "#f80" is too short and falls through to the name table,
            // where it is not found. A null string throws NullPointerException here.
            if( xmlAttribute.startsWith( "#" ) && xmlAttribute.length() > 6 ) {
                c = hexToColor( xmlAttribute.substring( 1 ) );
            } else {
                // Any other string, including one that starts with '#' but is too short, is
                // treated as a color name.
                c = getFromColorTable( xmlAttribute );
            }

            // Covers both an unknown name and hex text that fails to parse, so callers always get
            // a non-null Color.
            if( c == null ) {
                JFOConfig.instance().getLogger().error( "Unknown color-description \"" + xmlAttribute + "\" Black is used." );
                return Color.black;
            }
            return c;
        }

        public String createString(Object member) {
            Color c = (Color) member;
            // Exact reverse lookup: java.awt.Color equality compares the full RGB value including
            // alpha, so new Color(255, 0, 0) finds "red" but the same red with alpha 128 does not.
            String name = getFromColorTable( c );
            // The fallback keeps only the low 24 bits of getRGB and drops alpha: new Color(255,
            // 128, 0) has getRGB 0xffff8000, which is masked to 0xff8000 and passed to
            // Strings.toHexString with 6 before the '#' is prepended. Reading the string back
            // yields an opaque color.
            return name != null ? name : "#" + Strings.toHexString( ( ( (Color) member ).getRGB() ) & 0xffffff, 6 );
        }

        public Class getCreatingClass() {

            return Color.class;
        }
    }


    /**
     * Maps each lower-case color name to its Color; filled once by createColorTable and read by
     * createObject through getFromColorTable.
     */
    private static Map colorName2Color;
    /**
     * Reverse of colorName2Color, used by createString to prefer a name over hex output.
     */
    private static Map color2ColorName;

    private static Color getFromColorTable(String colorName) {
        // Lower-cases the key so that "Red" and "RED" both match the lower-case table keys;
        // unknown names give null, which createObject turns into black. toLowerCase uses the
        // default locale.
        return (Color) colorName2Color.get( colorName.toLowerCase() );
    }

    private static String getFromColorTable(Color color) {
        // Returns null when no table entry has an equal Color, which sends createString to the hex
        // form.
        return (String) color2ColorName.get( color );
    }


    /**
     * Reads the first six characters as three two-digit hex components and ignores anything after
     * them, so "ff8000zz" still gives 255, 128, 0.
     */
    private static Color hexToColor(String hex) {
        // Guards substring, which would throw StringIndexOutOfBoundsException on text shorter than
        // six characters.
        if( hex.length() < 6 ) {
            return null;
        }

        // Any parse failure returns null instead of throwing. "gg" is not hex, and a pair such as
        // "-1" parses to -1, which the Color constructor rejects with an IllegalArgumentException
        // that the same catch absorbs.
        try {
            return new Color( Integer.parseInt( hex.substring( 0, 2 ), 16 ),
                    Integer.parseInt( hex.substring( 2, 4 ), 16 ),
                    Integer.parseInt( hex.substring( 4, 6 ), 16 ) );
        } catch( Exception e) {
            return null;
        }
    }

    static {
        // Runs during class initialisation, so both maps exist before any static method or
        // ColorManufacturer call can read them.
        createColorTable();
    }

    private static void createColorTable() {

        // Keys must stay lower case, since lookups lower-case the query first; a mixed-case key
        // added here could never be found.
        colorName2Color = new HashMap();

        colorName2Color.put( "aliceblue", new Color( 240, 248, 255 ) );
        colorName2Color.put( "antiquewhite", new Color( 250, 235, 215 ) );
        colorName2Color.put( "aqua", new Color( 0, 255, 255 ) );
        colorName2Color.put( "aquamarine", new Color( 127, 255, 212 ) );
        colorName2Color.put( "azure", new Color( 240, 255, 255 ) );
        colorName2Color.put( "beige", new Color( 245, 245, 220 ) );
        colorName2Color.put( "bisque", new Color( 255, 228, 196 ) );
        colorName2Color.put( "black", new Color( 0, 0, 0 ) );
        colorName2Color.put( "blanchedalmond", new Color( 255, 235, 205 ) );
        colorName2Color.put( "blue", new Color( 0, 0, 255 ) );
        colorName2Color.put( "blueviolet", new Color( 138, 43, 226 ) );
        colorName2Color.put( "brown", new Color( 165, 42, 42 ) );
        colorName2Color.put( "burlywood", new Color( 222, 184, 135 ) );
        colorName2Color.put( "cadetblue", new Color( 95, 158, 160 ) );
        colorName2Color.put( "chartreuse", new Color( 127, 255, 0 ) );
        colorName2Color.put( "chocolate", new Color( 210, 105, 30 ) );
        colorName2Color.put( "coral", new Color( 255, 127, 80 ) );
        colorName2Color.put( "cornflowerblue", new Color( 100, 149, 237 ) );
        colorName2Color.put( "cornsilk", new Color( 255, 248, 220 ) );
        colorName2Color.put( "crimson", new Color( 220, 20, 60 ) );
        colorName2Color.put( "cyan", new Color( 0, 255, 255 ) );
        colorName2Color.put( "darkblue", new Color( 0, 0, 139 ) );
        colorName2Color.put( "darkcyan", new Color( 0, 139, 139 ) );
        colorName2Color.put( "darkgoldenrod", new Color( 184, 134, 11) );
        colorName2Color.put( "darkgray", new Color( 169, 169, 169 ) );
        colorName2Color.put( "darkgreen", new Color( 0, 100, 0 ) );
        colorName2Color.put( "darkgrey", new Color( 169, 169, 169 ) );
        colorName2Color.put( "darkkhaki", new Color( 189, 183, 107 ) );
        colorName2Color.put( "darkmagenta", new Color( 139, 0, 139 ) );
        colorName2Color.put( "darkolivegreen", new Color( 85, 107, 47) );
        colorName2Color.put( "darkorange", new Color( 255, 140, 0 ) );
        colorName2Color.put( "darkorchid", new Color( 153, 50, 204 ) );
        colorName2Color.put( "darkred", new Color( 139, 0, 0 ) );
        colorName2Color.put( "darksalmon", new Color( 233, 150, 122 ) );
        colorName2Color.put( "darkseagreen", new Color( 143, 188, 143 ) );
        colorName2Color.put( "darkslateblue", new Color( 72, 61, 139 ) );
        colorName2Color.put( "darkslategray", new Color( 47, 79, 79) );
        colorName2Color.put( "darkslategrey", new Color( 47, 79, 79) );
        colorName2Color.put( "darkturquoise", new Color( 0, 206, 209 ) );
        colorName2Color.put( "darkviolet", new Color( 148, 0, 211 ) );
        colorName2Color.put( "deeppink", new Color( 255, 20, 147 ) );
        colorName2Color.put( "deepskyblue", new Color( 0, 191, 255 ) );
        colorName2Color.put( "dimgray", new Color( 105, 105, 105 ) );
        colorName2Color.put( "dimgrey", new Color( 105, 105, 105 ) );
        colorName2Color.put( "dodgerblue", new Color( 30, 144, 255 ) );
        colorName2Color.put( "firebrick", new Color( 178, 34, 34 ) );
        colorName2Color.put( "floralwhite", new Color( 255, 250, 240 ) );
        colorName2Color.put( "forestgreen", new Color( 34, 139, 34) );
        colorName2Color.put( "fuchsia", new Color( 255, 0, 255 ) );
        colorName2Color.put( "gainsboro", new Color( 220, 220, 220 ) );
        colorName2Color.put( "lightpink", new Color( 255, 182, 193 ) );
        colorName2Color.put( "lightsalmon", new Color( 255, 160, 122 ) );
        colorName2Color.put( "lightseagreen", new Color( 32, 178, 170 ) );
        colorName2Color.put( "lightskyblue", new Color( 135, 206, 250 ) );
        colorName2Color.put( "lightslategray", new Color( 119, 136, 153 ) );
        colorName2Color.put( "lightslategrey", new Color( 119, 136, 153 ) );
        colorName2Color.put( "lightsteelblue", new Color( 176, 196, 222 ) );
        colorName2Color.put( "lightyellow", new Color( 255, 255, 224 ) );
        colorName2Color.put( "lime", new Color( 0, 255, 0 ) );
        colorName2Color.put( "limegreen", new Color( 50, 205, 50 ) );
        colorName2Color.put( "linen", new Color( 250, 240, 230 ) );
        colorName2Color.put( "magenta", new Color( 255, 0, 255 ) );
        colorName2Color.put( "maroon", new Color( 128, 0, 0 ) );
        colorName2Color.put( "mediumaquamarine", new Color( 102, 205, 170 ) );
        colorName2Color.put( "mediumblue", new Color( 0, 0, 205 ) );
        colorName2Color.put( "mediumorchid", new Color( 186, 85, 211) );
        colorName2Color.put( "mediumpurple", new Color( 147, 112, 219 ) );
        colorName2Color.put( "mediumseagreen", new Color( 60, 179, 113 ) );
        colorName2Color.put( "mediumslateblue", new Color( 123, 104, 238 ) );
        colorName2Color.put( "mediumspringgreen", new Color( 0, 250, 154 ) );
        colorName2Color.put( "mediumturquoise", new Color( 72, 209, 204 ) );
        colorName2Color.put( "mediumvioletred", new Color( 199, 21, 133 ) );
        colorName2Color.put( "midnightblue", new Color( 25, 25, 112 ) );
        colorName2Color.put( "mintcream", new Color( 245, 255, 250 ) );
        colorName2Color.put( "mistyrose", new Color( 255, 228, 225 ) );
        colorName2Color.put( "moccasin", new Color( 255, 228, 181 ) );
        colorName2Color.put( "navajowhite", new Color( 255, 222, 173 ) );
        colorName2Color.put( "navy", new Color( 0, 0, 128 ) );
        colorName2Color.put( "oldlace", new Color( 253, 245, 230 ) );
        colorName2Color.put( "olive", new Color( 128, 128, 0) );
        colorName2Color.put( "olivedrab", new Color( 107, 142, 35 ) );
        colorName2Color.put( "orange", new Color( 255, 165, 0 ) );
        colorName2Color.put( "orangered", new Color( 255, 69, 0 ) );
        colorName2Color.put( "orchid", new Color( 218, 112, 214 ) );
        colorName2Color.put( "palegoldenrod", new Color( 238, 232, 170 ) );
        colorName2Color.put( "palegreen", new Color( 152, 251, 152 ) );
        colorName2Color.put( "paleturquoise", new Color( 175, 238, 238 ) );
        colorName2Color.put( "palevioletred", new Color( 219, 112, 147 ) );
        colorName2Color.put( "papayawhip", new Color( 255, 239, 213 ) );
        colorName2Color.put( "peachpuff", new Color( 255, 218, 185 ) );
        colorName2Color.put( "peru", new Color( 205, 133, 63 ) );
        colorName2Color.put( "pink", new Color( 255, 192, 203 ) );
        colorName2Color.put( "plum", new Color( 221, 160, 221 ) );
        colorName2Color.put( "powderblue", new Color( 176, 224, 230 ) );
        colorName2Color.put( "purple", new Color( 128, 0, 128 ) );
        colorName2Color.put( "red", new Color( 255, 0, 0 ) );
        colorName2Color.put( "rosybrown", new Color( 188, 143, 143 ) );
        colorName2Color.put( "royalblue", new Color( 65, 105, 225 ) );
        colorName2Color.put( "saddlebrown", new Color( 139, 69, 19 ) );
        colorName2Color.put( "salmon", new Color( 250, 128, 114 ) );
        colorName2Color.put( "ghostwhite", new Color( 248, 248, 255 ) );
        colorName2Color.put( "gold", new Color( 255, 215, 0 ) );
        colorName2Color.put( "goldenrod", new Color( 218, 165, 32) );
        colorName2Color.put( "gray", new Color( 128, 128, 128 ) );
        colorName2Color.put( "grey", new Color( 128, 128, 128 ) );
        colorName2Color.put( "green", new Color( 0, 128, 0 ) );
        colorName2Color.put( "greenyellow", new Color( 173, 255, 47 ) );
        colorName2Color.put( "honeydew", new Color( 240, 255, 240 ) );
        colorName2Color.put( "hotpink", new Color( 255, 105, 180 ) );
        colorName2Color.put( "indianred", new Color( 205, 92, 92 ) );
        colorName2Color.put( "indigo", new Color( 75, 0, 130 ) );
        colorName2Color.put( "ivory", new Color( 255, 255, 240 ) );
        colorName2Color.put( "khaki", new Color( 240, 230, 140 ) );
        colorName2Color.put( "lavender", new Color( 230, 230, 250 ) );
        colorName2Color.put( "lavenderblush", new Color( 255, 240, 245 ) );
        colorName2Color.put( "lawngreen", new Color( 124, 252, 0 ) );
        colorName2Color.put( "lemonchiffon", new Color( 255, 250, 205 ) );
        colorName2Color.put( "lightblue", new Color( 173, 216, 230 ) );
        colorName2Color.put( "lightcoral", new Color( 240, 128, 128 ) );
        colorName2Color.put( "lightcyan", new Color( 224, 255, 255 ) );
        colorName2Color.put( "lightgoldenrodyellow", new Color( 250, 250, 210 ) );
        colorName2Color.put( "lightgray", new Color( 211, 211, 211 ) );
        colorName2Color.put( "lightgreen", new Color( 144, 238, 144 ) );
        colorName2Color.put( "lightgrey", new Color( 211, 211, 211 ) );
        colorName2Color.put( "sandybrown", new Color( 244, 164, 96 ) );
        colorName2Color.put( "seagreen", new Color( 46, 139, 87) );
        colorName2Color.put( "seashell", new Color( 255, 245, 238 ) );
        colorName2Color.put( "sienna", new Color( 160, 82, 45 ) );
        colorName2Color.put( "silver", new Color( 192, 192, 192 ) );
        colorName2Color.put( "skyblue", new Color( 135, 206, 235 ) );
        colorName2Color.put( "slateblue", new Color( 106, 90, 205 ) );
        colorName2Color.put( "slategray", new Color( 112, 128, 144 ) );
        colorName2Color.put( "slategrey", new Color( 112, 128, 144 ) );
        colorName2Color.put( "snow", new Color( 255, 250, 250 ) );
        colorName2Color.put( "springgreen", new Color( 0, 255, 127 ) );
        colorName2Color.put( "steelblue", new Color( 70, 130, 180 ) );
        colorName2Color.put( "tan", new Color( 210, 180, 140 ) );
        colorName2Color.put( "teal", new Color( 0, 128, 128 ) );
        colorName2Color.put( "thistle", new Color( 216, 191, 216 ) );
        colorName2Color.put( "tomato", new Color( 255, 99, 71 ) );
        colorName2Color.put( "turquoise", new Color( 64, 224, 208 ) );
        colorName2Color.put( "violet", new Color( 238, 130, 238 ) );
        colorName2Color.put( "wheat", new Color( 245, 222, 179 ) );
        colorName2Color.put( "white", new Color( 255, 255, 255 ) );
        colorName2Color.put( "whitesmoke", new Color( 245, 245, 245 ) );
        colorName2Color.put( "yellow", new Color( 255, 255, 0 ) );
        colorName2Color.put( "yellowgreen", new Color( 154, 205, 50 ) );

        // Built from the finished forward map, so every forward entry must be in place before this
        // loop. Several names share one RGB value, for example aqua and cyan or gray and grey;
        // each later put overwrites the earlier one, and HashMap iteration order is unspecified,
        // so this code does not fix which of those names createString returns.
        color2ColorName = new HashMap();

        Iterator it = colorName2Color.entrySet().iterator();
        while( it.hasNext() ) {
            Map.Entry e = (Map.Entry) it.next();
            color2ColorName.put( e.getValue(), e.getKey() );
        }

    }

}
