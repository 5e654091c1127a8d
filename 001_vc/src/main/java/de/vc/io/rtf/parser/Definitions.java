/*
 * Holds the document-wide settings gathered from the RTF header, such as charset, encoding, page
 * defaults, and the font, colour and style tables. It answers lookups into these with fallbacks
 * instead of failures, and the header handlers write directly into its public fields.
 */
package de.vc.io.rtf.parser;

import de.vc.util.Measure;

import java.awt.Color;
import java.util.ArrayList;

public class Definitions {
public static final int CHARSET_ANSI = 1;
public static final int CHARSET_APPLE = 2;
public static final int CHARSET_IBM_CP437 = 3;
public static final int CHARSET_IBM_CP850 = 4;

/**
 * Highlight palette read by getHighLight with a 1-based index; index 0 and anything past the
 * sixteen entries yield white.
 */
private static Color[] highlights = new Color[] {
	Color.black,
	Color.blue,
	Color.cyan,
	Color.green,
	Color.magenta,
	Color.red,
	Color.yellow,
	Color.white,
	Color.black.darker(),
	Color.cyan.darker(),
	Color.green.darker(),
	Color.magenta.darker(),
	Color.red.darker(),
	Color.yellow.darker(),
	Color.darkGray,
	Color.lightGray
	};

public int charset = CHARSET_ANSI; //default
public int defaultFontNr = 0;
public SectionProperties sectionDefaults = new SectionProperties();
/** Zahl wie oft footnotes maximal gesehen wurden. */
public int footnoteCounter = 0;
public int defaultLanguage = 0;
public int defaultLanguageFarEast = 0; 
/**
 * Measured in twips: 720 of the 1440 in an inch.
 */
public int defaultTabSize = 720; //0.5 inch
public FontInfo[] fontTable = new FontInfo[64]; //TODO irgendwie wachsendes array? evtl Map ?
public ArrayList<Color> colorTable = new ArrayList<Color>();
public DocInfo docInfo;
public ListTable listTable;
public ListOverrideTable listOverrideTable;
private String defaultEncoding;

public Style[] charStyles = new Style[256];
public Style[] paraStyles = new Style[256];
public Style[] sectStyles = new Style[256];

public static final int REVISION_DISPLAY_STYLE_NONE = 0; 
public static final int REVISION_DISPLAY_STYLE_BOLD = 1; 
public static final int REVISION_DISPLAY_STYLE_ITALIC = 2; 
public static final int REVISION_DISPLAY_STYLE_UNDERLINE = 3; 
public static final int REVISION_DISPLAY_STYLE_DBL_UNDERLINE = 4;

/**
 * Default ist: UNDERLINE. Änderungen werden also unten gestrichen
 * dargestellt.
 */
public int revisionProperties = REVISION_DISPLAY_STYLE_UNDERLINE;

public Definitions() {
	// Cp1252 stays the encoding until a \ansicpg control supplies another through setEncoding.
	setEncoding("Cp1252");
}

public FontInfo getDefaultFont() {
	return getFont(defaultFontNr);
}
/**
 * Falls back from the requested font to the default font and finally to a fresh FontInfo, so the
 * result is never null.
 */
public FontInfo getFont(int nr) {
	FontInfo def = null;
	if (nr >= 0 && nr < fontTable.length) {
		def = fontTable[nr];
	}
	if (def == null && defaultFontNr >= 0 && defaultFontNr < fontTable.length) {
		def = fontTable[defaultFontNr];
	}
	if (def == null) {
		def = new FontInfo();
	}
	return def;
}

public Color getColor(int nr, Color def) {
	// Colours are addressed by their position in the order the colour table listed them; an
	// unknown index returns the caller's default.
	if (nr >= 0 && nr < colorTable.size()) {
		return colorTable.get(nr);
	}
	else {
		return def;
	}
}

public static Color getHighLight(int idx) {
	// Shifts the 1-based index: getHighLight(2) returns blue, and getHighLight(0) returns white.
	idx--;
	Color c = Color.white;
	if (idx >= 0 && idx < highlights.length) {
		c = highlights[idx];
	}
	return c;
}


public void applyDefaultFontName(TextProperties tp) {
	FontInfo i = getFont(defaultFontNr);	
	tp.setFontFamily( i.family );
	tp.setFontName( i.name );
}

public String getDefaultEncoding() {
	return defaultEncoding;
}

public Measure getDefaultTabSize() {
	return Measure.Factory.create(Measure.TWIPS, defaultTabSize);
}

void setEncoding(String enc) {
	defaultEncoding = enc;	
}

}
