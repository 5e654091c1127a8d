/*
 * Maps a numeric shape type to a readable English name by indexing a fixed string array, where the
 * array position is the type number. Types outside the array and positions holding null both come
 * back as "Unknown", so getShapeName never returns null. The class has only static members, and
 * its private constructor prevents instances.
 */
package de.vc.io.rtf.parser;

public class ShapeTypeTable {
    private ShapeTypeTable() {
    }

    /**
     * Examples: 1 gives "Rectangle", 35 falls in a null gap and gives "Unknown", and 202 gives
     * "Text box". 203 and -1 are out of range and also give "Unknown".
     */
    public static String getShapeName(int type) {
        String name = null;

        // The range check keeps negative and too-large values from throwing
        // ArrayIndexOutOfBoundsException.
        if (type >= 0 && type < table.length)
            name = table[type];

        if (name == null)
            name = "Unknown";

        return name;
    }

    /**
     * Entries are positional: adding or removing one shifts every later type number, so gaps are
     * filled with null instead of being left out. Counted from 0, the nine nulls cover 32 to 40,
     * and the first flow chart block runs from 109 ("Flow chart process") to 135 ("Flow chart
     * delay"). The forty text effects follow at 136 to 175, and the twelve trailing nulls cover
     * 189 to 200. "Host control" and "Text box" sit at 201 and 202, making 203 entries, and the
     * trailing comma adds no element.
     */
    private final static String[] table = {
        "Freeform or non-autoshape",
        "Rectangle",
        "Round rectangle",
        "Ellipse",
        "Diamond",
        "Isosceles triangle",
        "Right triangle",
        "Parallelogram",
        "Trapezoid",
        "Hexagon",
        "Octagon",
        "Plus Sign",
        "Star",
        "Arrow",
        "Thick arrow",
        "Home plate",
        "Cube",
        "Balloon",
        "Seal",
        "Arc",
        "Line",
        "Plaque",
        "Can",
        "Donut",
        
        "Text simple",
        "Text octagon",
        "Text hexagon",
        "Text curve",
        "Text wave",
        "Text ring",
        "Text on curve",
        "Text on ring",

        null, null, null, null, null, null, null, null, null,
        
        "Callout 1",
        "Callout 2",
        "Callout 3",
        "Accent callout 1",
        "Accent callout 2",
        "Accent callout 3",
        "Border callout 1",
        "Border callout 2",
        "Border callout 3",
        "Accent border callout 1",
        "Accent border callout 2",
        "Accent border callout 3",
        
        "Ribbon",
        "Ribbon2",
        "Chevron",
        "Pentagon",
        "No smoking",
        "Seal8",
        "Seal16",
        "Seal32",
        "Wedge rectangle callout",
        "Wedge RRect callout",
        "Wedge ellipse callout",
        "Wave",
        "Folded corner",
        
        "Left arrow",
        "Down arrow",
        "Up arrow",
        "Left right arrow",
        "Up down arrow",
        "IrregularSeal1",
        "IrregularSeal2",
        "Lightning bolt",
        "Heart",
        "Picture frame",
        "Quad arrow",
        "Left arrow callout",
        "Right arrow callout",
        "Up arrow callout",
        "Down arrow callout",
        "Left right arrow callout",
        "Up down arrow callout",
        "Quad arrow callout",
        "Bevel",
        "Left bracket",
        "Right bracket",
        "Left brace",
        "Right brace",
        "Left up arrow",
        "Bent up arrow",
        "Bent arrow",
        "Seal24",
        "Striped right arrow",
        "Notched right arrow",
        "Block arc",
        "Smiley face",
        "Vertical scroll",
        "Horizontal scroll",
        "Circular arrow",
        "Notched circular arrow",
        "U-turn arrow",
        "Curved right arrow",
        "Curved left arrow",
        "Curved up arrow",
        "Curved down arrow",
        "Cloud callout",
        "Ellipse ribbon",
        "Ellipse ribbon 2",
        "Flow chart process",
        "Flow chart decision",
        "Flow chart input output",
        "Flow chart predefined process",
        "Flow chart internal storage",
        "Flow chart document",
        "Flow chart multidocument",
        "Flow chart terminator",
        "Flow chart preparation",
        "Flow chart manual input",
        "Flow chart manual operation",
        "Flow chart connector",
        "Flow chart punched card",
        "Flow chart punched tape",
        "Flow chart summing junction",
        "Flow chart or",
        "Flow chart collate",
        "Flow chart sort",
        "Flow chart extract",
        "Flow chart merge",
        "Flow chart offline storage",
        "Flow chart online storage",
        "Flow chart magnetic tape",
        "Flow chart magnetic disk",
        "Flow chart magnetic drum",
        "Flow chart display",
        "Flow chart delay",

        "Text plain text", "Text stop", "Text triangle", "Text triangle inverted",
        "Text chevron", "Text chevron inverted", "Text ring inside", "Text ring outside",
        "Text arch up curve", "Text arch down curve", "Text circle curve", "Text button curve",
        "Text arch up pour", "Text arch down pour", "Text circle pour", "Text button pour",
        "Text curve up", "Text curve down", "Text cascade up", "Text cascade down",
        "Text wave1", "Text wave2", "Text wave3", "Text wave4",
        "Text inflate", "Text deflate", "Text inflate bottom", "Text deflate bottom",
        "Text inflate top", "Text deflate top", "Text deflate inflate", "Text deflate inflate deflate",
        "Text fade right", "Text fade left", "Text fade up", "Text fade down",
        "Text slant up", "Text slant down", "Text can up", "Text can down",

        "Flow chart alternate process", "Flow chart off-page connector",
        "Callout 90", "Accent callout 90", "Border callout 90", "Accent border callout 90",

        "Left right up arrow", "Sun", "Moon", "Bracket pair", "Brace pair", "Seal4", "Double wave",
        null, null, null, null, null, null,
        null, null, null, null, null, null,

        "Host control",
        "Text box",
     };
}
