/*
 * Models an XSL-FO marker whose content may mix text, inline elements and block elements, appended
 * or inserted by index through add methods that return this for chaining.
 */
package de.vc.jfo.flow;

public class Marker extends FlowObjectWithElements
{

  public Marker( )
  {
    super( "fo:marker" );
  }

  public Marker add( final InlineElement element )
  {
    addElement( element );
    return this;
  }

  public Marker add( final BlockElement element )
  {
    addElement( element );
    return this;
  }

  public Marker add( final String pcdata )
  {
    addElement( pcdata );
    return this;
  }

  /**
   * Index overloads insert at idx instead of appending.
   */
  public Marker add( final int idx, final InlineElement element )
  {
    addElement( idx, element );
    return this;
  }

  public Marker add( final int idx, final BlockElement element )
  {
    addElement( idx, element );
    return this;
  }

  public Marker add( final int idx, final String pcdata )
  {
    addElement( idx, pcdata );
    return this;
  }

}
