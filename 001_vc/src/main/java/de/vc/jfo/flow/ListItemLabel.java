/*
 * Models the label part of a list item. It holds block elements and can set its end-indent to
 * body-start() or label-end(), or clear it. As with ListItemBody, the package-private constructor
 * attaches the owning ListItem and the public ones leave the parent null.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;

public class ListItemLabel extends FlowObjectWithElements
{

  ListItemLabel( final ListItem parent )
  {
    super( "fo:list-item-label", parent );
  }

  public ListItemLabel( )
  {
    this( (ListItem) null );
  }

  public ListItemLabel( final BlockElement block )
  {
    this();
    add( block );
  }

  /**
   * true writes label-end(), like setEndIndentAsLabelEnd; false removes end-indent, the same as
   * clearEndIndent.
   */
  public void setEndIndentIsLabelEnd( final boolean b )
  {
    if ( b )
    {
      setAttribute( "end-indent", "label-end()" );
    }
    else
    {
      clearValue( "end-indent" );
    }
  }

  /**
   * ListBlock.add calls this once a distance is set, so the label ends where the body starts.
   */
  public void setEndIndentAsBodyStart( )
  {
    setAttribute( "end-indent", "body-start()" );
  }

  public void setEndIndentAsLabelEnd( )
  {
    setAttribute( "end-indent", "label-end()" );
  }

  public void clearEndIndent( )
  {
    clearValue( "end-indent" );
  }

  public ListItemLabel add( final BlockElement element )
  {
    addElement( element );
    return this;
  }

  public ListItemLabel add( final int idx, final BlockElement element )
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
