/*
 * Models an XSL-FO list-item that holds exactly one label and one body in its own fields, not in a
 * general child list. Field initializers create both parts with this item as parent before any
 * constructor body runs, so constructors can fill them directly. setLabel, setBody and addUnsafe
 * swap in replacements. getElements reports the pair in label, body order, and box, break and
 * accessibility attributes are kept on the item itself.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;

import java.util.ArrayList;
import java.util.List;

public class ListItem extends FlowObject
{

  public ListItem( )
  {
    super( "fo:list-item" );
  }

  /**
   * Adds body and label into the pre-created parts; a null label becomes an empty Block, so the
   * label part always receives a child.
   */
  public ListItem( BlockElement label, final BlockElement body )
  {
    this();
    this.body.add( body );
    if ( label == null )
    {
      label = new Block();
    }
    this.label.add( label );
  }

  public ListItem( final InlineElement label, final InlineElement body )
  {
    this( new Block( label ), new Block( body ) );
  }

  public ListItem( final String label, final String body )
  {
    this( new Block( label ), new Block( body ) );
  }

  /**
   * Replaces the pre-created parts with the given ones, which become children of this item through
   * setParent; a null argument throws NullPointerException at that call.
   */
  public ListItem( final ListItemLabel label, final ListItemBody body )
  {
    this();
    setLabel( label );
    setBody( body );
  }

  /**
   * Builds a new two-element list on each call, label first and then body, so changes to the
   * returned list do not alter the item.
   */
  @Override
  public List getElements( )
  {
    final List l = new ArrayList( 2 );
    l.add( getLabel() );
    l.add( getBody() );
    return l;
  }

  @Override
  public Margin getMargin( )
  {
    return super.getMargin();
  }

  @Override
  public void setMargin( final Margin margin )
  {
    super.setMargin( margin );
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

  public ListItemLabel getLabel( )
  {
    return label;
  }

  public ListItemBody getBody( )
  {
    return body;
  }

  public void setLabel( final ListItemLabel label )
  {
    this.label = label;
    label.setParent( this );
  }

  public void setBody( final ListItemBody body )
  {
    this.body = body;
    body.setParent( this );
  }

  public void setBreakBefore( final Values.Break type )
  {
    setAttribute( "break-before", type );
  }

  public Values.Break getBreakBefore( )
  {
    return (Values.Break) getObjectValue( "break-before", false, Values.Break.class, Values.BREAK_AUTO );
  }

  public void setBreakAfter( final Values.Break type )
  {
    setAttribute( "break-after", type );
  }

  public Values.Break getBreakAfter( )
  {
    return (Values.Break) getObjectValue( "break-after", false, Values.Break.class, Values.BREAK_AUTO );
  }

  /**
   * Accepts only a label or a body, replaces the current one and returns true; any other child
   * returns false and is not stored. Unlike setLabel and setBody, this method does not call
   * setParent.
   */
  @Override
  public boolean addUnsafe( final Object child )
  {
    if ( child instanceof ListItemBody )
    {
      body = (ListItemBody) child;
    }
    else if ( child instanceof ListItemLabel )
    {
      label = (ListItemLabel) child;
    }
    else
    {
      return false;
    }
    return true;
  }

  /**
   * Created with this item as parent during construction; replaced later only through setBody,
   * setLabel or addUnsafe.
   */
  private ListItemBody body = new ListItemBody( this );
  private ListItemLabel label = new ListItemLabel( this );

}
