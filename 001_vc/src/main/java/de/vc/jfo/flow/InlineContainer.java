/*
 * Models an XSL-FO inline-container: an inline-level node that holds only block elements, added at
 * the end or at an index through chainable add methods. Display alignment and writing mode are
 * stored as attributes. Their getters pass false to getObjectValue and fall back to before
 * alignment and to left-to-right, top-to-bottom writing mode when no value is found. Padding,
 * border, background and relative-position accessors delegate unchanged to the superclass.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;

public class InlineContainer extends FlowObjectWithElements implements InlineElement
{

  public InlineContainer( )
  {
    super( "fo:inline-container" );
  }

  /**
   * Only BlockElement children are accepted here; unlike Inline, there is no overload for strings
   * or inline elements.
   */
  public InlineContainer add( final BlockElement element )
  {
    addElement( element );
    return this;
  }

  public InlineContainer add( final int idx, final BlockElement element )
  {
    addElement( idx, element );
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
  public RelativePosition getRelativePosition( )
  {
    return super.getRelativePosition();
  }

  @Override
  public void setRelativePosition( final RelativePosition pos )
  {
    super.setRelativePosition( pos );
  }

  public void setDisplayAlign( final Values.DisplayAlignment align )
  {
    setAttribute( "display-align", align );
  }

  public Values.DisplayAlignment getDisplayAlign( )
  {
    return (Values.DisplayAlignment) getObjectValue( "display-align", false, Values.DisplayAlignment.class,
            Values.DISPLAY_ALIGN_BEFORE );
  }

  public Values.WritingMode getWritingMode( )
  {
    return (Values.WritingMode) getObjectValue( "writing-mode", false, Values.WritingMode.class,
            Values.WRITING_MODE_LR_TB );
  }

  public void setWritingMode( final Values.WritingMode mode )
  {
    setAttribute( "writing-mode", mode );
  }
}
