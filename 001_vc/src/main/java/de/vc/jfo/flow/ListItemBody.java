/*
 * Models the body part of a list item, a node that holds block elements and can tie its
 * start-indent to body-start(). The package-private constructor links the body to its owning
 * ListItem. The public constructors leave the parent null and wrap strings and inline elements
 * into blocks first, so a string becomes Block(Inline(text)).
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;

public class ListItemBody extends FlowObjectWithElements
{

  ListItemBody( final ListItem parent )
  {
    super( "fo:list-item-body", parent );
  }

  public ListItemBody( )
  {
    this( (ListItem) null );
  }

  public ListItemBody( final String body )
  {
    this( new Inline( body ) );
  }

  public ListItemBody( final InlineElement body )
  {
    this( new Block( body ) );
  }

  public ListItemBody( final BlockElement body )
  {
    this();
    add( body );
  }

  /**
   * true writes body-start(); false removes the attribute instead of storing another value.
   */
  public void setStartIndentIsBodyStart( final boolean b )
  {
    if ( b )
    {
      setAttribute( "start-indent", "body-start()" );
    }
    else
    {
      clearValue( "start-indent" );
    }
  }

  public ListItemBody add( final BlockElement element )
  {
    addElement( element );
    return this;
  }

  public ListItemBody add( final int idx, final BlockElement element )
  {
    addElement( idx, element );
    return this;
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

}
