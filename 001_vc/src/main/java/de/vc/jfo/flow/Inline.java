/*
 * Models an XSL-FO inline element whose children are text strings, inline elements, block elements
 * and footnotes, appended or inserted by index through add methods that return the same instance.
 * Styling setters write named attributes on the node. The four decoration setters all rewrite the
 * single text-decoration attribute, while italic and bold change the font object returned by
 * getFont. newLine appends a line-break character and sets white-space-collapse to false. The
 * nested Factory builds a bullet inline and prefers a configured template named dot when one is
 * registered.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.FontSupport;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;
import de.vc.xml.AbstractNode;

import java.awt.Color;
import java.awt.font.FontRenderContext;

/**
 * Inline representation.
 **/
public class Inline extends FlowObjectWithElements implements InlineElement
{

  public Inline( )
  {
    super( "fo:inline" );
  }

  /**
   * A null text adds no child and leaves an empty inline.
   */
  public Inline( final String text )
  {
    this();
    if ( text != null )
    {
      add( text );
    }
  }

  /**
   * The color is set even when text is null, and a null color is passed straight to setAttribute.
   */
  public Inline( final String text, final Color color )
  {
    this();
    if ( text != null )
    {
      add( text );
    }
    setColor( color );
  }

  public Inline( final InlineElement element )
  {
    this();
    add( element );
  }

  public Inline( final BlockElement element )
  {
    this();
    add( element );
  }

  public Inline( final String text, final boolean collapseWhiteSpace )
  {
    this();
    if ( text != null )
    {
      add( text );
    }
    setWhiteSpaceCollapse( collapseWhiteSpace );
  }

  public Inline( final boolean collapseWhiteSpace )
  {
    this();
    setWhiteSpaceCollapse( collapseWhiteSpace );
  }

  /**
   * On an empty inline a no-break space goes before the newline, so the inline never holds the
   * newline alone; otherwise only the newline is appended. Both paths then turn off white-space
   * collapsing, which overrides any earlier setWhiteSpaceCollapse(true).
   */
  public void newLine( )
  {
    if ( isEmpty() )
    {
      addElement( "\u00A0\n" );
      setWhiteSpaceCollapse( false );
    }
    else
    {
      addElement( "\n" );
      setWhiteSpaceCollapse( false );
    }
  }

  public void setWhiteSpaceCollapse( final boolean b )
  {
    setAttribute( "white-space-collapse", b );
  }

  /**
   * Returns false when the attribute is absent. Any other stored value counts as true unless it
   * equals "false" after trimming, ignoring case: " FALSE " yields false and "yes" yields true.
   */
  public boolean isWhiteSpaceCollapse( )
  {
    final String p = (String) getAttribute( "white-space-collapse", true );
    return p != null && !p.trim().equalsIgnoreCase( "false" );
  }

  public void setColor( final Color c )
  {
    super.setAttribute( "color", c );
  }

  public Color getColor( )
  {
    // Falls back to black when no color is found.
    return (Color) super.getObjectValue( "color", true, Color.class, Color.black );
  }

  public void setBackgroundColor( final Color c )
  {
    setAttribute( "background-color", c );
  }

  /**
   * Reads the current text-decoration string, lets Util.setEnumAttribute apply the underline token
   * with flag b, and stores the result. The line-through, overline and blink setters follow the
   * same steps on the same attribute, so all four act on one shared value.
   */
  public void setUnderline( final boolean b )
  {
    super.setAttribute( "text-decoration", Util.setEnumAttribute( super.getAttrAsString( "text-decoration" ),
            "underline", b ) );
  }

  public void setLineThrough( final boolean b )
  {
    super.setAttribute( "text-decoration", Util.setEnumAttribute( super.getAttrAsString( "text-decoration" ),
            "line-through", b ) );
  }

  public void setOverline( final boolean b )
  {
    super.setAttribute( "text-decoration", Util.setEnumAttribute( super.getAttrAsString( "text-decoration" ),
            "overline", b ) );
  }

  public void setBlink( final boolean b )
  {
    super.setAttribute( "text-decoration", Util.setEnumAttribute( super.getAttrAsString( "text-decoration" ), "blink",
            b ) );
  }

  public void setItalic( final boolean b )
  {
    // Changes the font object from getFont, not an attribute of this node; false sets the style to
    // normal.
    getFont().setStyle( b ? FontSupport.STYLE_ITALIC : FontSupport.STYLE_NORMAL );
  }

  public void setBold( final boolean b )
  {
    getFont().setWeight( b ? FontSupport.WEIGHT_BOLD : FontSupport.WEIGHT_NORMAL );
  }

  /**
   * Both overloads write vertical-align, so a keyword and a Measure overwrite each other.
   */
  public void setVerticalAlignment( final Values.VerticalAlignment va )
  {
    super.setAttribute( "vertical-align", va );
  }

  public void setVerticalAlignment( final Measure vAlign )
  {
    super.setAttribute( "vertical-align", vAlign );
  }

  public void setLetterSpacing( final Measure space )
  {
    super.setAttribute( "letter-spacing", space );
  }

  public Values.VerticalAlignment getVerticalAlignment( )
  {
    return (Values.VerticalAlignment) super.getObjectValue( "vertical-align", Values.VerticalAlignment.class );
  }

  /**
   * Each add overload appends through addElement and returns this, so calls chain, for example new
   * Inline().add("a").add(link).
   */
  public Inline add( final InlineElement element )
  {
    addElement( element );
    return this;
  }

  public Inline add( final BlockElement element )
  {
    addElement( element );
    return this;
  }

  public Inline add( final Footnote footnote )
  {
    addElement( footnote );
    return this;
  }

  public Inline add( final String str )
  {
    addElement( str );
    return this;
  }

  /**
   * Index overloads insert at idx instead of appending.
   */
  public Inline add( final int idx, final InlineElement element )
  {
    addElement( idx, element );
    return this;
  }

  public Inline add( final int idx, final BlockElement element )
  {
    addElement( idx, element );
    return this;
  }

  public Inline add( final int idx, final String str )
  {
    addElement( idx, str );
    return this;
  }

  public Inline addBasicLink( final String linkText, final String externalURL )
  {
    add( new BasicLink( linkText, externalURL ) );
    return this;
  }

  /**
   * Uses the URL as both the link text and the external target.
   */
  public Inline addBasicLink( final String url )
  {
    addBasicLink( url, url );
    return this;
  }

  @Override
  public Padding getPadding( )
  {
    return super.getPadding();
  }

  @Override
  public void setPadding( final Padding padding )
  {
    super.setPadding( padding );
  }

  @Override
  public boolean hasBorder( )
  {
    return super.hasBorder();
  }

  @Override
  public Border getBorder( )
  {
    return super.getBorder();
  }

  @Override
  public void setBorder( final de.vc.jfo.attributes.Border border )
  {
    super.setBorder( border );
  }

  @Override
  public Background getBackground( )
  {
    return super.getBackground();
  }

  @Override
  public void setBackground( final Background bg )
  {
    super.setBackground( bg );
  }

  @Override
  public Accessibility getAccessibility( )
  {
    return super.getAccessibility();
  }

  @Override
  public void setAccessibility( final Accessibility access )
  {
    super.setAccessibility( access );
  }

  @Override
  public RelativePosition getRelativePosition( )
  {
    return super.getRelativePosition();
  }

  @Override
  public void setRelativePosition( final RelativePosition pos )
  {
    super.setRelativePosition( pos );
  }

  private FontRenderContext getFontRenderContext( )
  {

    return new FontRenderContext()
    {
    };
  }

  /**
   * Static factory for prebuilt inlines; the private constructor blocks instantiation.
   */
  public static class Factory
  {

    private Factory( )
    {
    }

    /**
     * Looks up the dot template in JFOConfig and returns a clone, so each caller gets its own node
     * and not the shared template; a CloneNotSupportedException is rethrown unchecked. When the
     * template is missing or is not an Inline, it builds a bullet character with the Symbol font
     * family.
     */
    public static final Inline dot( )
    {
      final AbstractNode n = JFOConfig.instance().getTemplates().get( "dot" );
      if ( n != null && n instanceof Inline )
      {
        try
        {
          return (Inline) n.clone();
        }
        catch ( final CloneNotSupportedException e )
        {
          throw new RuntimeException( e );
        }
      }
      else
      {
        final Inline i = new Inline( "\u2022" );
        i.getFont().setFamily( "Symbol" );
        return i;
      }
    }
  }
}
