/*
 * Models an XSL-FO leader, an inline node whose content may be text or inline elements. Its length
 * and pattern are stored as the leader-length and leader-pattern attributes. Constructors can set
 * both at creation. The getters supply fallbacks: the length goes through Util.nonNull and the
 * pattern defaults to space.
 */
package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;

public class Leader extends FlowObjectWithElements implements InlineElement
{

  public Leader( )
  {
    super( "fo:leader" );
  }

  public Leader( final Measure length )
  {
    this();
    setLength( length );
  }

  /**
   * Calls the superclass constructor directly rather than this(), which gives the same result as
   * Leader() followed by the two setters; a null pattern is handed to setAttribute as given.
   */
  public Leader( final Measure length, final Values.Pattern pattern )
  {
    super( "fo:leader" );
    setLength( length );
    setPattern( pattern );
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
   * Content overloads accept inline elements and strings, appended or inserted at idx, and each
   * returns this for chaining.
   */
  public Leader add( final InlineElement element )
  {
    addElement( element );
    return this;
  }

  public Leader add( final String pcdata )
  {
    addElement( pcdata );
    return this;
  }

  public Leader add( final int idx, final InlineElement element )
  {
    addElement( idx, element );
    return this;
  }

  public Leader add( final int idx, final String pcdata )
  {
    addElement( idx, pcdata );
    return this;
  }

  /**
   * The raw measure is passed through Util.nonNull before it is returned.
   */
  public Measure getLength( )
  {
    return Util.nonNull( getMeasureValue( "leader-length" ) );
  }

  public void setLength( final Measure value )
  {
    setAttribute( "leader-length", value );
  }

  public Values.Pattern getPattern( )
  {
    // Defaults to PATTERN_SPACE when no leader-pattern is found.
    return (Values.Pattern) getObjectValue( "leader-pattern", Values.Pattern.class, Values.PATTERN_SPACE );
  }

  public void setPattern( final Values.Pattern value )
  {
    setAttribute( "leader-pattern", value );
  }
}
