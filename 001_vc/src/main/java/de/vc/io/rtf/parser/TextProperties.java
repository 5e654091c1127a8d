package de.vc.io.rtf.parser;

import de.vc.util.LocaleToolkit;
import de.vc.util.Measure;

import java.awt.Color;
import java.util.Locale;

public class TextProperties implements Cloneable {

	public final static int TC_UNCHANGED = 0;
	public final static int TC_REVISED = 1;
	public final static int TC_DELETED = 2;


	/**
	 * Copied by child() but never touched by apply() or reset().
	 */
	int assCharSelector = -1;

	/**
	 * Speichert den Wert für eine Hintergrundfarbe im Text
	 */
	private Color backgroundColor = null;

	private float charSpacing = 0;

	private TextProperties child;

	/**
	 * Returned by getFontSize() while fontSize is null.
	 */
	private Measure DEFAULT_FONTSIZE = Measure.Factory.create( Measure.POINTS, 12 );

	/**
	 * Speichert, ob der Text im Fettdruck gesetzt werden soll
	 */
	private byte bold = RTFProperties.META_BOOLEAN_NONE;

	/**
	 * Speichert den Font, der für die Beschriftung in Doppelter Breite
	 * verwendet werden soll
	 */
	private String doubleCharFont = null;

	/**
	 * Speichert die Zeichenkodierung des Fonts
	 */
	private String fontEncoding = null;

	/**
	 * Speichert den zu verwendenden Font
	 */
    private String fontFamily = null;

	private String fontName = null;

	/**
	 * Speichert die zu verwendende Schriftgröße
	 */
	private Measure fontSize = null;

	/**
	 * Speichert den Wert für eine Vordergrundfarbe im Text
	 */
	private Color foregroundColor = null;

	private String highCharFont = null;

	/**
	 * Speichert den Ländercode, in dem das Dokument verfasst wurde.
	 */
	private int language;

	private int languageFarEast;

	private int languageFarEastNoProof;

	private int languageNoProof;

	private String lowCharFont = null;

	/**
	 * Speichert die zu verwendende Schriftbreite
	 */
	private int scaleX = 100;

	private Color shadingBGColor = null;

	private Color shadingFGColor = null;

	private int shadingPercentage = 0;

	private byte strikethrough = RTFProperties.META_BOOLEAN_NONE;

	/**
	 * Speichert, ob der Text als Kontur gesetzt werden soll
	 */
	private byte outline = 0;

	/**
	 * Speichert, ob der Text im Kursivdruck gesetzt werden soll
	 */
	private byte italic = RTFProperties.META_BOOLEAN_NONE;

	/**
	 * Speichert, ob der Text versenkt gedruckt werden soll
	 */
	private byte engrave = 0;

	/**
	 * Speichert, ob der Text erhaben gedruckt werden soll
	 */
	private byte emboss = 0;

	/**
	 * Speichert, ob ein Teil der Beschriftungszeilen in Kapitälchen im
	 * Vergleich zu den anderen Buchstaben dieser Zeile gesetzt sind
	 */
	private int capitals = RTFProperties.CAPITALS_NULL;

	/**
	 * Speichert, ob der Text unterstrichen werden soll
	 */
	private int underline = RTFProperties.UNDERLINE_NONE;

	/**
	 * Speichert, wie der Text vertikal angeordnet werden soll
	 */
	private int verticalAlign = RTFProperties.ALIGNMENT_CENTER;

	private int verticalOffset = 0;

	private int trackChangesState = TC_UNCHANGED;


	private boolean hiddenText = false;

	/**
	 * Über diese Methode können die Text-Eigenschaften auf die der
	 * übergebenen Eigenschaften gesetzt werden. Ist <code>additive</code>
	 * gesetzt, werden nur definierte Werte übernommen.
	 */
	public void apply( TextProperties text, boolean additive )
	{
		// In additive mode null and zero values count as undefined and leave this object's value
		// unchanged; scaleX uses 100 as its undefined value.
		if( !additive || text.fontFamily != null )
			this.fontFamily = text.fontFamily;

		if( !additive || text.fontName != null )
			this.fontName = text.fontName;

		if( !additive || text.fontEncoding != null )
			this.fontEncoding = text.fontEncoding;

		if( !additive || text.foregroundColor != null )
			this.foregroundColor = text.foregroundColor;

		if( !additive || text.backgroundColor != null )
			this.backgroundColor = text.backgroundColor;


		if( !additive || text.bold != RTFProperties.META_BOOLEAN_NONE )
			this.bold = text.bold;

		if( !additive || text.capitals != RTFProperties.CAPITALS_NULL )
			this.capitals = text.capitals;

		if( !additive || text.emboss != 0 )
			this.emboss = text.emboss;

		if( !additive || text.engrave != 0 )
			this.engrave = text.engrave;

		if( !additive || text.italic != RTFProperties.META_BOOLEAN_NONE)
			this.italic = text.italic;

		if( !additive || text.outline != 0 )
			this.outline = text.outline;

		if( !additive || text.strikethrough != RTFProperties.META_BOOLEAN_NONE )
			this.strikethrough = text.strikethrough;

		if( !additive || text.underline != RTFProperties.UNDERLINE_NONE )
			this.underline = text.underline;

		if( !additive || text.fontSize != null )
			this.fontSize = text.fontSize;

		if( !additive || text.scaleX != 100 )
			this.scaleX = text.scaleX;

	}
	
	/**
	 * Liefert eine wiederverwendete Kopie, die mit den aktuellen Werten
	 * abgeglichen wird
	 */
	public TextProperties child()
	{
		// The same child object is reused on every call, so a caller must not keep an earlier
		// result and expect it to stay unchanged.
		if (child == null)
			this.child = copy();
		this.child.assCharSelector = this.assCharSelector;

		this.child.backgroundColor = this.backgroundColor;
		this.child.bold = this.bold;
		this.child.capitals = this.capitals;
		this.child.doubleCharFont = this.doubleCharFont;

		this.child.emboss = this.emboss;
		this.child.engrave = this.engrave;

		this.child.fontFamily = this.fontFamily;
		this.child.fontName = this.fontName;
		this.child.fontSize = this.fontSize;
		this.child.fontEncoding = this.fontEncoding;
		this.child.foregroundColor = this.foregroundColor;

		this.child.hiddenText = this.hiddenText;

		this.child.highCharFont = this.highCharFont;
		this.child.italic = this.italic;
		this.child.lowCharFont = this.lowCharFont;
		this.child.outline = this.outline;
		this.child.underline = this.underline;
		this.child.verticalAlign = this.verticalAlign;
		this.child.verticalOffset = this.verticalOffset;
		this.child.strikethrough = this.strikethrough;
		
		// The language, far-east and no-proof language codes are all synced.
		this.child.language = this.language;
		this.child.languageFarEast = this.languageFarEast;
		this.child.languageNoProof = this.languageNoProof;
		this.child.languageFarEastNoProof = this.languageFarEastNoProof;

		this.child.scaleX = this.scaleX;
		this.child.charSpacing = this.charSpacing;
		this.child.trackChangesState = this.trackChangesState;
		
		this.child.shadingBGColor = this.shadingBGColor;
		this.child.shadingFGColor = this.shadingFGColor;
		this.child.shadingPercentage = this.shadingPercentage;

		return this.child;
	}
	

	/**
	 * Returns a simple copy of this object
	 */
	public TextProperties copy()
	{
		// Shallow clone; the copy also shares the cached child reference.
		try	{ return (TextProperties) super.clone(); }
		catch (CloneNotSupportedException ex ){ throw new InternalError(); }		
	}

	/**
	 * Resets the properties of this TextProperties to their defaults
	 */
	public void reset()
	{
	  this.bold = RTFProperties.META_BOOLEAN_NONE;
		this.strikethrough =RTFProperties.META_BOOLEAN_NONE;
		this.capitals=RTFProperties.CAPITALS_NULL;
		this.emboss=0;
		this.engrave=0;
		this.italic=RTFProperties.META_BOOLEAN_NONE;
		this.outline=0;
		this.verticalAlign = RTFProperties.ALIGNMENT_CENTER;
		this.underline = RTFProperties.UNDERLINE_NONE;


		this.foregroundColor = null;
		this.backgroundColor = null;

		// Reset sets a concrete 12 pt size rather than null, so apply() in additive mode will
		// carry it over.
		this.fontSize = Measure.Factory.create( Measure.POINTS, 12 );
		this.scaleX = 100;
		this.charSpacing = 0;

		this.fontName = null;
		this.fontFamily = null;
		this.fontEncoding = null;

		this.verticalOffset = 0;
		this.hiddenText = false;

    this.lowCharFont = null;
    this.highCharFont = null;
    this.doubleCharFont = null;
		this.language = 0;
		this.languageFarEast = 0;
		this.languageNoProof = 0;
		this.languageFarEastNoProof = 0;

		this.shadingBGColor = null;
		this.shadingFGColor = null;
		this.shadingPercentage = 0;
	}

	/**
	 * Returns the background color
	 *
	 * @return Color
	 */
	public Color getBackgroundColor()
	{
		return backgroundColor;
	}

	/**
	 * Returns capitals
	 * @return int
	 */
	public int getCapitals()
	{
		return capitals;
	}

	/**
	 * @return float
	 */
	public float getCharSpacing()
	{
		return charSpacing;
	}

	/**
	 * Returns doubleCharFont
	 * @return String
	 */
	public String getDoubleCharFont()
	{
		return doubleCharFont;
	}

	/**
	 * Returns fontEncoding
	 * @return String
	 */
	public String getFontEncoding()
	{
		return fontEncoding;
	}

	/**
	 * Returns fontFamily
	 * @return String
	 */
	public String getFontFamily()
	{
		return fontFamily;
	}

	/**
	 * Returns fontName
	 * @return String
	 */
	public String getFontName()
	{
		return fontName;
	}

	/**
	 * Returns fontSize
	 * @return Measure
	 */
	public Measure getFontSize()
	{
		return (fontSize == null) ? DEFAULT_FONTSIZE : fontSize;
	}

	/**
	 * Returns foregroundColor
	 * @return Color
	 */
	public Color getForegroundColor()
	{
		return foregroundColor;
	}

	/**
	 * Returns highCharFont
	 * @return String
	 */
	public String getHighCharFont()
	{
		return highCharFont;
	}

	/**
	 * Returns the language code; 1024 falls back to the no-proof language
	 * @return int
	 */
	public int getLanguage()
	{
		// A language value of 1024 defers to the no-proof language, e.g. language 1024 with
		// no-proof 1031 returns 1031.
		return ((language != 1024) ? language : languageNoProof);
	}

	public Locale getLanguageAsLocale()
	{
		return LocaleToolkit.lcid2locale( getLanguage(), null );
	}
	
	/**
	 * Returns the far east language code; 1024 falls back to the no-proof language
	 * @return int
	 */
	public int getLanguageFarEast()
	{
		return ((languageFarEast != 1024) ? languageFarEast : languageFarEastNoProof);
	}

	/**
	 * Returns lowCharFont
	 * @return String
	 */
	public String getLowCharFont()
	{
		return lowCharFont;
	}

	/**
	 * Returns scaleX
	 * @return int
	 */
	public int getScaleX()
	{
		return scaleX;
	}

	public Color getShadingBGColor ()
	{
		return shadingBGColor;
	}
	
	public Color getShadingFGColor ()
	{
		return shadingFGColor;
	}
	
	public int getShadingPercentage ()
	{
		return shadingPercentage;
	}
	
	public int getTrackChangesState() {
		return trackChangesState;
	}

	/**
	 * Returns underline
	 * @return int
	 */
	public int getUnderline()
	{
		return underline;
	}
	
    public String getUsedFontName(String fieldFont){
    	// Preference order is low-char font, then font name, then high-char font, then the given
    	// fallback.
    	if (lowCharFont != null)
			return lowCharFont;
		else if (fontName != null)
			return fontName;
		else if(highCharFont != null)
			return highCharFont;
		else
            return fieldFont;

    }

	/**
	 * Returns verticalAlign
	 */
	public int getVerticalAlign()
	{
		return verticalAlign;
	}

	public int getVerticalOffset()
	{
		return verticalOffset;
	}

	/**
	 * Returns bold
	 * @return boolean
	 */
	public boolean isBold()
	{
		// Only a stored value of exactly 1 counts as set; any other non-zero byte reads as false.
		return bold == RTFProperties.META_BOOLEAN_TRUE;
	}

	/**
	 * Returns emboss
	 * @return boolean
	 */
	public boolean isEmboss()
	{
		return emboss == 1;
	}

	/**
	 * Returns engrave
	 * @return boolean
	 */
	public boolean isEngrave()
	{
		return engrave == 1;
	}

	public boolean isHiddenText()
	{
		return hiddenText;
	}

	/**
	 * Returns italic
	 * @return boolean
	 */
	public boolean isItalic()
	{
		return italic == RTFProperties.META_BOOLEAN_TRUE;
	}

	/**
	 * Returns outline
	 * @return boolean
	 */
	public boolean isOutline()
	{
		return outline == 1;
	}

	public boolean isStrikethrough()
	{
		return strikethrough == RTFProperties.META_BOOLEAN_TRUE;
	}


	/**
	 * Sets backgroundColor
	 * @param backgroundColor The backgroundColor to set
	 */
	public void setBackgroundColor( Color backgroundColor )
	{
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Sets bold
	 * @param bold The bold to set
	 */
	public void setBold( byte bold )
	{
		this.bold = bold;
	}

	/**
	 * Sets capitals
	 * @param capitals The capitals to set
	 */
	public void setCapitals( int capitals )
	{
		this.capitals = capitals;
	}

	public void setCharSpacing( float charSpacing )
	{
		this.charSpacing = charSpacing;
	}

	/**
	 * Sets doubleCharFont
	 * @param doubleCharFont The doubleCharFont to set
	 */
	public void setDoubleCharFont(String doubleCharFont)
	{
		this.doubleCharFont = doubleCharFont;
	}

	/**
	 * Sets emboss
	 * @param emboss The emboss to set
	 */
	public void setEmboss( byte emboss )
	{
		this.emboss = emboss;
	}

	/**
	 * Sets engrave
	 * @param engrave The engrave to set
	 */
	public void setEngrave( byte engrave )
	{
		this.engrave = engrave;
	}

	/**
	 * Sets Font and abandons all CharacterFont modifier classes
	 * @param font The font to set
	 */
	public void setFont( FontInfo font )
	{
		// Choosing a font clears the low, high and double-char font overrides so they don't
		// outlive the font change.
		this.fontFamily = font.family;
		this.fontName = font.name;

		this.lowCharFont = null;
		this.highCharFont = null;
		this.doubleCharFont = null;
	}

	/**
	 * Sets fontEncoding
	 * @param fontCharsetName The fontEncoding to set
	 */
	public void setFontEncoding( String fontCharsetName )
	{
		this.fontEncoding = fontCharsetName;
	}

	/**
	 * Sets fontFamily
	 * @param fontFamily The fontFamily to set
	 */
	public void setFontFamily( String fontFamily )
	{
		this.fontFamily = fontFamily;
	}

	/**
	 * Sets fontName
	 * @param fontName The fontName to set
	 */
	public void setFontName( String fontName )
	{
		this.fontName = fontName;
	}

	/**
	 * Sets fontSize
	 * @param points The font size in points
	 */
	public void setFontSize( float points )
	{
		// A new Measure is created only when the size actually changes, so an unchanged size keeps
		// the same object.
		if (fontSize == null || (fontSize != null && fontSize.getPoints () != points))
			this.fontSize = Measure.Factory.create( Measure.POINTS, points );
	}

	public void setFontSize( Measure size )
	{
		this.fontSize = size;
	}



	/**
	 * Sets foregroundColor
	 * @param foregroundColor The foregroundColor to set
	 */
	public void setForegroundColor( Color foregroundColor )
	{
		this.foregroundColor = foregroundColor;
	}


	public void setHiddenText( boolean hiddenText )
	{
		this.hiddenText = hiddenText;
	}

	/**
	 * Sets highCharFont
	 * @param highCharFont The highCharFont to set
	 */
	public void setHighCharFont( String highCharFont )
	{
		this.highCharFont = highCharFont;
	}

	/**
	 * Sets italic
	 * @param italic The italic to set
	 */
	public void setItalic( byte italic )
	{
		this.italic = italic;
	}

	/**
	 * Sets languageCode
	 *
	 * @param language The languageCode to set
	 */
	public void setLanguage(int language)
	{
		this.language = language;
	}

		/**
		 * Sets languageCodeFarEast
		 *
		 * @param languageFarEast The languageCodeFarEast to set
		 */
	public void setLanguageFarEast(int languageFarEast)
	{
		this.languageFarEast = languageFarEast;
	}

	public void setLanguageFarEastNoProof(int languageFarEastNoProof)
	{
		this.languageFarEastNoProof = languageFarEastNoProof;
	}

	public void setLanguageNoProof(int languageNoProof)
	{
		this.languageNoProof = languageNoProof;
	}

	/**
	 * Sets lowCharFont
	 * @param lowCharFont The lowCharFont to set
	 */
	public void setLowCharFont( String lowCharFont)
	{
		this.lowCharFont = lowCharFont;
	}

	/**
	 * Sets outline
	 * @param outline The outline to set
	 */
	public void setOutline( byte outline )
	{
		this.outline = outline;
	}

	/**
	 * Sets scaleX
	 * @param scaleX The scaleX to set
	 */
	public void setScaleX( int scaleX )
	{
		this.scaleX = scaleX;
	}

	public void setShadingBGColor(Color shadingBGColor)
	{
		this.shadingBGColor = shadingBGColor;
	}
	
	public void setShadingFGColor(Color shadingFGColor)
	{
		this.shadingFGColor = shadingFGColor;
	}

	public void setShadingPercentage(int shadingPercentage)
	{
		this.shadingPercentage = shadingPercentage;
	}

	public void setStrikethrough( byte strikethrough )
	{
		this.strikethrough = strikethrough;
	}
		
public void setTrackChangesState(int trackChangesState) {
		this.trackChangesState = trackChangesState;
	}

	/**
	 * Sets underline
	 * @param underline The underline to set
	 */
	public void setUnderline( int underline )
	{
		this.underline = underline;
	}


	/**
	 * Sets verticalAlign
	 * @param verticalAlign The verticalAlign to set
	 */
	public void setVerticalAlign( int verticalAlign )
	{
		this.verticalAlign = verticalAlign;
	}

	public void setVerticalOffset( int verticalOffset )
	{
		this.verticalOffset = verticalOffset;
	}

}
