/*
 * Holds the eight padding values of a formatting object, the four absolute sides and the four
 * relative ones, as one attribute group addressed by name through KEY_SET. Every setter passes its
 * value through the inherited getNullIfZero before storing it. The generic doSetAttribute converts
 * raw values with getMeasure and then calls those same setters, so both paths store alike. Getters
 * and getAttribute return the stored field unchanged, so an unset side reads as null.
 */
package de.vc.jfo.attributes;

import de.vc.util.Measure;

public class Padding extends AttributeSubSet
{
   private Measure               left;
   private Measure               right;
   private Measure               top;
   private Measure               bottom;
   private Measure               after;
   private Measure               before;
   private Measure               end;
   private Measure               start;

   /**
    * Attribute names collected into KEY_SET below; the NON-NLS markers only tell tooling these
    * strings are not for translation.
    */
   private static final String   ATTR_left   = "padding-left"; //$NON-NLS-1$
   private static final String   ATTR_right  = "padding-right"; //$NON-NLS-1$
   private static final String   ATTR_top    = "padding-top"; //$NON-NLS-1$
   private static final String   ATTR_bottom = "padding-bottom"; //$NON-NLS-1$
   private static final String   ATTR_after  = "padding-after"; //$NON-NLS-1$
   private static final String   ATTR_before = "padding-before"; //$NON-NLS-1$
   private static final String   ATTR_start  = "padding-start"; //$NON-NLS-1$
   private static final String   ATTR_end    = "padding-end"; //$NON-NLS-1$

   public Padding()
   {
   }

   /**
    * Delegates to the single-measure constructor with the value in points, so only the four
    * absolute sides are set.
    */
   public Padding(int padding)
   {
      this(Measure.Factory.create(Measure.POINTS, padding));
   }

   /**
    * Argument order is top, left, right, bottom in points: new Padding(1, 2, 3, 4) sets top 1pt,
    * left 2pt, right 3pt, bottom 4pt.
    */
   public Padding(int padding_top,
                  int padding_left,
                  int padding_right,
                  int padding_bottom)
   {
      this(Measure.Factory.create(Measure.POINTS, padding_top),
           Measure.Factory.create(Measure.POINTS, padding_left),
           Measure.Factory.create(Measure.POINTS, padding_right),
           Measure.Factory.create(Measure.POINTS, padding_bottom));
   }

   /**
    * Applies one measure to the four absolute sides only; before, after, start and end stay null.
    */
   public Padding(Measure padding)
   {
      setTop( padding );
      setBottom( padding );
      setLeft( padding );
      setRight( padding );
   }

   public Padding(Measure padding_top,
                  Measure padding_left,
                  Measure padding_right,
                  Measure padding_bottom)
   {
      setTop( padding_top );
      setBottom( padding_bottom );
      setLeft( padding_left );
      setRight( padding_right );
   }

   public Measure getTop()
   {
      return top;
   }
   public Measure getStart()
   {
      return start;
   }
   public Measure getRight()
   {
      return right;
   }
   public Measure getEnd()
   {
      return end;
   }
   public Measure getLeft()
   {
      return left;
   }
   public Measure getBottom()
   {
      return bottom;
   }
   public Measure getBefore()
   {
      return before;
   }
   public Measure getAfter()
   {
      return after;
   }

   public void setAfter(Measure after)
   {
      this.after = getNullIfZero( after );
   }
   public void setBefore(Measure before)
   {
      this.before = getNullIfZero( before );
   }

   public void setBottom(Measure bottom)
   {
      this.bottom = getNullIfZero( bottom );
   }

   public void setEnd(Measure end)
   {
      this.end = getNullIfZero( end );
   }

   public void setRight(Measure r)
   {
      this.right = getNullIfZero( r );
   }

   public void setLeft(Measure left)
   {
      this.left = getNullIfZero(left);
   }

   public void setStart(Measure end)
   {
      this.start = getNullIfZero( end );
   }

   public void setTop(Measure top)
   {
      this.top = getNullIfZero( top );
   }

   /**
    * True as soon as any of the eight fields is non-null, so the result depends on what
    * getNullIfZero kept at set time.
    */
   public boolean isDefined()
   {
      return left != null ||
             right != null ||
             top != null ||
             bottom != null ||
             after != null ||
             before != null ||
             end != null||
             start != null;
   }

   /**
    * The position of each name is the value of its IDX constant below; start sits at 6 and end at
    * 7, so both lists must change together.
    */
   public final static String[] KEY_SET =
   {ATTR_left, ATTR_right, ATTR_top, ATTR_bottom, ATTR_after, ATTR_before,
    ATTR_start, ATTR_end};
   private final static int     IDX_LEFT = 0;
   private final static int     IDX_RIGHT = 1;
   private final static int     IDX_TOP = 2;
   private final static int     IDX_BOTTOM = 3;
   private final static int     IDX_AFTER = 4;
   private final static int     IDX_BEFORE = 5;
   private final static int     IDX_START = 6;
   private final static int     IDX_END = 7;

   @Override
   String[] keySet()
   {
      return KEY_SET;
   }

   @Override
   void doSetAttribute(int key, Object value)
   {
      // A key outside 0 to 7 throws; valid keys go through the same setters as direct calls, so
      // the stored value has also passed getNullIfZero.
      switch(key)
      {
      case IDX_LEFT: setLeft( getMeasure( value ) );break;
      case IDX_RIGHT: setRight( getMeasure( value ) );break;
      case IDX_TOP: setTop( getMeasure( value ) );break;
      case IDX_BOTTOM: setBottom( getMeasure( value ) );break;
      case IDX_AFTER: setAfter( getMeasure( value ) );break;
      case IDX_BEFORE: setBefore( getMeasure( value ) );break;
      case IDX_START: setStart( getMeasure( value ) );break;
      case IDX_END: setEnd( getMeasure( value ) );break;
      default:
         throw new RuntimeException("Invalid attribute key " + key + " for " + getClass());
      }
   }

   @Override
   public Object getAttribute(int key)
   {
      // Reads back the field chosen by the same index scheme, null when unset.
      switch(key)
      {
      case IDX_LEFT: return left;
      case IDX_RIGHT: return right;
      case IDX_TOP: return top;
      case IDX_BOTTOM: return bottom;
      case IDX_AFTER: return after;
      case IDX_BEFORE: return before;
      case IDX_START: return start;
      case IDX_END: return end;
      default:
         throw new RuntimeException("Invalid attribute key " + key + " for " + getClass());
      }
   }
}
