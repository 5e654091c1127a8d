/*
 * Models an XSL-FO instream-foreign-object node that can carry child elements. It exposes padding,
 * border, background, accessibility and relative-position accessors by delegating to the
 * superclass. It adds display-align, height and width attributes. display-align defaults to before
 * when unset, while height and width are read back with getMeasureValue and get no default here.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;
import de.vc.util.Measure;

public class InstreamForeignObject extends FlowObjectWithElements implements InlineElement
{

  public InstreamForeignObject( )
  {
    super( "fo:instream-foreign-object" );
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

  /**
   * Writes display-align; getDisplayAlign reports DISPLAY_ALIGN_BEFORE when getObjectValue finds
   * no value.
   */
  public void setDisplayAlign( final Values.DisplayAlignment align )
  {
    setAttribute( "display-align", align );
  }

  public Values.DisplayAlignment getDisplayAlign( )
  {
    return (Values.DisplayAlignment) getObjectValue( "display-align", false, Values.DisplayAlignment.class,
            Values.DISPLAY_ALIGN_BEFORE );
  }

  /**
   * Returns whatever getMeasureValue yields for height; unlike Leader.getLength, the result is not
   * wrapped in Util.nonNull.
   */
  public Measure getHeight( )
  {
    return getMeasureValue( "height" );
  }

  public void setHeight( final Measure height )
  {
    setAttribute( "height", height );
  }

  public Measure getWidth( )
  {
    return getMeasureValue( "width" );
  }

  public void setWidth( final Measure width )
  {
    setAttribute( "width", width );
  }
}
