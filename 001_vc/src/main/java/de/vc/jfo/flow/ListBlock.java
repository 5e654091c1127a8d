/*
 * Models an XSL-FO list-block that holds ListItem children and builds items from label/body pairs
 * or from a body alone. An optional default label Block, given at construction, serves every
 * simple item. setDistance writes provisional-distance-between-starts and also sets the
 * hasDistance flag. add(ListItem) reads that flag as each item arrives, so call order matters:
 * only items added after the distance is set get their body start-indent and label end-indent tied
 * to body-start().
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;
import de.vc.util.Measure;

public class ListBlock extends FlowObjectWithElements implements BlockElement
{

  public ListBlock( )
  {
    super( "fo:list-block" );
  }

  public ListBlock( final Measure distance )
  {
    this();
    setDistance( distance );
  }

  /**
   * Stores the label Block as given, without copying, so the same instance goes into every later
   * addSimpleItem call.
   */
  public ListBlock( final Measure distance, final Block defaultLabel )
  {
    this();
    setDistance( distance );
    this.defaultLabel = defaultLabel;
  }

  /**
   * Inline and string labels are wrapped in a new Block before delegating.
   */
  public ListBlock( final Measure distance, final InlineElement defaultLabel )
  {
    this( distance, new Block( defaultLabel ) );
  }

  public ListBlock( final Measure distance, final String defaultLabel )
  {
    this( distance, new Block( defaultLabel ) );
  }

  /**
   * Package-private tag name without the fo: prefix that the superclass constructor receives.
   */
  String getXMLTag( )
  {
    return "list-block";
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

  public void setBreakBefore( final Values.Break type )
  {
    setAttribute( "break-before", type );
  }

  public Values.Break getBreakBefore( )
  {
    // Both break getters fall back to BREAK_AUTO when no value is found.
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
   * Appends first, then, if a distance was set, sets the item's body start-indent and label
   * end-indent to body-start(), so the label ends where the body starts. Items added before
   * setDistance keep their indents, and a later setDistance does not revisit them.
   */
  public ListBlock add( final ListItem item )
  {
    addElement( item );
    if ( hasDistance )
    {
      item.getBody().setStartIndentIsBodyStart( true );
      item.getLabel().setEndIndentAsBodyStart();
    }
    return this;
  }

  public ListBlock addItem( final BlockElement title, final BlockElement body )
  {
    add( new ListItem( title, body ) );
    return this;
  }

  public ListBlock addItem( final InlineElement title, final InlineElement body )
  {
    add( new ListItem( title, body ) );
    return this;
  }

  public ListBlock addItem( final String title, final String body )
  {
    add( new ListItem( title, body ) );
    return this;
  }

  /**
   * Pairs the default label with the body. When no default label was given, the null label makes
   * ListItem substitute an empty Block. The inline and string overloads wrap the body in a new
   * Block first.
   */
  public ListBlock addSimpleItem( final BlockElement body )
  {
    add( new ListItem( defaultLabel, body ) );
    return this;
  }

  public ListBlock addSimpleItem( final InlineElement body )
  {
    add( new ListItem( defaultLabel, new Block( body ) ) );
    return this;
  }

  public ListBlock addSimpleItem( final String body )
  {
    add( new ListItem( defaultLabel, new Block( body ) ) );
    return this;
  }

  /**
   * Casts the child at idx; a child of another type makes the cast throw ClassCastException.
   */
  public ListItem getListItem( final int idx )
  {
    return (ListItem) get( idx );
  }

  /**
   * The recommended distance between the starts of successive list items.
   */
  public void setDistance( final Measure distance )
  {
    setAttribute( "provisional-distance-between-starts", distance );
    // Remembered so that add(ListItem) applies body-start() indents to items added from now on.
    hasDistance = true;
  }

  /**
   * The recommended space between the item label and the body of the list item
   */
  public void setSeparation( final Measure separation )
  {
    setAttribute( "provisional-label-separation", separation );
  }

  /**
   * Set only by setDistance and never cleared.
   */
  private boolean hasDistance = false;
  /**
   * Null unless a constructor supplied one.
   */
  private Block defaultLabel = null;

}
