/*
 * Holds the four offset lengths and the position type of a relatively positioned formatting object
 * as an attribute group addressed through KEY_SET. The type is a PositionType and starts as
 * POSITION_STATIC. The four-argument constructor switches it to POSITION_RELATIVE, as can setType
 * or a generic set of relative-position, whose value is converted through getType below.
 */
package de.vc.jfo.attributes;

import de.vc.util.Measure;
import de.vc.util.ValueFactory;

public class RelativePosition extends AttributeSubSet
{
   /**
    * The private constructor means outside code obtains instances through the constants below or
    * through ValueFactory in getType.
    */
   public final static class PositionType extends AbstractValue
   {
      private PositionType(String xmlProp)
      {
         super(xmlProp);
      }
   }
   public final static PositionType  POSITION_STATIC = new PositionType("static"); //$NON-NLS-1$
   public final static PositionType  POSITION_RELATIVE = new PositionType("relative"); //$NON-NLS-1$

   public final static String[] KEY_SET =
   {"bottom", "top", "left", "right", "relative-position"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
   private final static int IDX_BOTTOM = 0;
   private final static int     IDX_TOP = 1;
   private final static int     IDX_LEFT = 2;
   private final static int     IDX_RIGHT = 3;
   private final static int     IDX_TYPE = 4;

   public RelativePosition()
   {
   }
   /**
    * Takes the sides in top, right, bottom, left order, unlike Margin and Padding, whose
    * four-value constructors take top, left, right, bottom.
    */
   public RelativePosition(Measure top, Measure right, Measure bottom, Measure left)
   {
      setType( POSITION_RELATIVE );
      setBottom( bottom );
      setLeft( left );
      setRight( right );
      setTop( top );
   }
   public PositionType getType()
   {
      return type;
   }

   public Measure getTop()
   {
      return top;
   }

   public Measure getRight()
   {
      return right;
   }

   public Measure getLeft()
   {
      return left;
   }

   public Measure getBottom()
   {
      return bottom;
   }

   public void setBottom(Measure bottom)
   {
      this.bottom = bottom;
   }

   public void setLeft(Measure left)
   {
      this.left = left;
   }

   public void setRight(Measure right)
   {
      this.right = right;
   }

   public void setTop(Measure top)
   {
      this.top = top;
   }

   public void setType(PositionType type)
   {
      this.type = type;
   }

   @Override
   String[] keySet()
   {
      return KEY_SET;
   }

   @Override
   void doSetAttribute(int key, Object value)
   {
      // A key outside 0 to 4 throws; index 4 converts its value with getType rather than
      // getMeasure.
      switch(key)
      {
      case IDX_BOTTOM: setBottom( getMeasure( value ) );break;
      case IDX_TOP: setTop( getMeasure( value ) );break;
      case IDX_LEFT: setLeft( getMeasure( value ) );break;
      case IDX_RIGHT: setRight( getMeasure( value ) );break;
      case IDX_TYPE: setType( getType( value ) );break;
      default:
         throw new RuntimeException("Invalid attribute key " + key + " for " + getClass());
      }
   }

   @Override
   public Object getAttribute(int key)
   {
      switch(key)
      {
      case IDX_BOTTOM: return bottom;
      case IDX_TOP: return top;
      case IDX_LEFT: return left;
      case IDX_RIGHT: return right;
      case IDX_TYPE: return type;
      default:
         throw new RuntimeException("Invalid attribute key " + key + " for " + getClass());
      }
   }

   private Measure left;
   private Measure right;
   private Measure top;
   private Measure bottom;

   private PositionType type = POSITION_STATIC;

   /**
    * Null yields null, which clears the type instead of restoring POSITION_STATIC, and a
    * PositionType is used as is. Anything else is turned into its string form, such as "relative",
    * and handed to ValueFactory for the PositionType class.
    */
   private PositionType getType(Object value)
   {
      if (value == null)
         return null;
      return (value instanceof PositionType)
             ? (PositionType)value
             : (PositionType)ValueFactory.instance().createValue(PositionType.class, String.valueOf( value ));
   }
}
