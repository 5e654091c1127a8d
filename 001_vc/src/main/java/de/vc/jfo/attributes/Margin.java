/*
 * Holds the margin, space and indent values of a formatting object as one attribute group, with
 * ten named attributes mapped through KEY_SET positions to typed fields. Values arrive either
 * through the typed constructors and setters or through doSetAttribute. doSetAttribute converts
 * the raw value with the inherited getMeasure or getMeasureFunction and dispatches on the key
 * index, and getAttribute reads the same fields back by index. The typed Measure getters pass each
 * field through Util.nonNull, whereas getAttribute and the indent getters return the stored field
 * as is.
 */
package de.vc.jfo.attributes;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;

public class Margin extends AttributeSubSet
{
   /**
    * The position of each name here equals the value of the matching IDX constant below, so adding
    * or reordering names means changing both lists together.
    */
   public final static String[] KEY_SET =
   {"margin-top", "margin-bottom", "margin-left", "margin-right", "space-before", "space-after", "space-end", "space-start", "start-indent", "end-indent"};
   private final static int    IDX_MARGIN_TOP   = 0;
   private final static int    IDX_MARGIN_BOTTOM = 1;
   private final static int    IDX_MARGIN_LEFT   = 2;
   private final static int    IDX_MARGIN_RIGHT  = 3;
   private final static int    IDX_SPACE_BEFORE  = 4;
   private final static int    IDX_SPACE_AFTER   = 5;
   private final static int    IDX_SPACE_END     = 6;
   private final static int    IDX_SPACE_START   = 7;
   private final static int    IDX_START_INDENT  = 8;
   private final static int    IDX_END_INDENT  = 9;

   private Measure             marginTop;
   private Measure             marginBottom;
   private Measure             marginLeft;
   private Measure             marginRight;
   private Measure             spaceBefore;
   private Measure             spaceAfter;
   private Measure             spaceEnd, spaceStart;
   /**
    * The two indents are stored as MeasureFunction, so each can hold either a parsed length or
    * unparsed function text.
    */
   private MeasureFunction     startIndent;
   private MeasureFunction     endIndent;

   public Margin()
   {
   }

   /**
    * Only left and right are set; top, bottom, the spaces and the indents stay null until set
    * separately.
    */
   public Margin(int marginLeft, int marginRight)
   {
      this(Measure.Factory.create(Measure.POINTS, marginLeft),
            Measure.Factory.create(Measure.POINTS, marginRight));
   }

   public Margin(Measure marginLeft, Measure marginRight)
   {
      setMarginLeft( marginLeft );
      setMarginRight( marginRight );
   }

   /**
    * Argument order is top, left, right, bottom, all in points: new Margin(10, 20, 30, 40) gives
    * top 10pt, left 20pt, right 30pt, bottom 40pt.
    */
   public Margin(int marginTop, int marginLeft, int marginRight, int marginBottom)
   {
      this(Measure.Factory.create(Measure.POINTS, marginTop),
            Measure.Factory.create(Measure.POINTS, marginLeft),
            Measure.Factory.create(Measure.POINTS, marginRight),
            Measure.Factory.create(Measure.POINTS, marginBottom));
   }

   public Margin(Measure marginTop,
         Measure marginLeft,
         Measure marginRight,
         Measure marginBottom)
   {
      setMarginLeft( marginLeft );
      setMarginRight( marginRight );
      setMarginTop( marginTop );
      setMarginBottom( marginBottom );
   }

   /**
    * Relies on clone(); if cloning is refused, the exception is logged and this same instance is
    * returned, so the caller then shares and mutates the original.
    */
   public Margin copy()
   {
      try
      {
         return (Margin)clone();
      }
      catch (CloneNotSupportedException ex)
      {
         JFOConfig.instance().getLogger().error(ex.toString(), ex);
      }
      return this;
   }

   /**
    * Swaps only the left and right margins; space-start, space-end and the indents are left as
    * they are.
    */
   public void flipLeftAndRight()
   {
      Measure tmp = marginLeft;
      marginLeft = marginRight;
      marginRight = tmp;
   }

   /**
    * Swaps only the top and bottom margins; space-before and space-after are untouched.
    */
   public void flipTopAndBottom()
   {
      Measure tmp = marginTop;
      marginTop = marginBottom;
      marginBottom = tmp;
   }

   public MeasureFunction getEndIndent()
   {
      return endIndent;
   }
   public MeasureFunction getStartIndent()
   {
      return startIndent;
   }

   public Measure getMarginBottom()
   {
      return Util.nonNull( marginBottom );
   }

   public Measure getMarginLeft()
   {
      return Util.nonNull( marginLeft );
   }

   public Measure getMarginRight()
   {
      return Util.nonNull( marginRight );
   }
   public Measure getMarginTop()
   {
      return Util.nonNull( marginTop );
   }

   public Measure getSpaceAfter()
   {
      return Util.nonNull( spaceAfter );
   }

   public Measure getSpaceBefore()
   {
      return Util.nonNull( spaceBefore );
   }

   public Measure getSpaceEnd()
   {
      return Util.nonNull( spaceEnd );
   }

   public Measure getSpaceStart()
   {
      return Util.nonNull( spaceStart );
   }

   public void setStartIndent(MeasureFunction startIndent)
   {
      this.startIndent = startIndent;
   }

   /**
    * A null Measure still produces a MeasureFunction object rather than a null field, and that
    * object's isDefined is false.
    */
   public void setStartIndent(Measure startIndent)
   {
      setStartIndent(new MeasureFunction(startIndent));
   }

   public void setSpaceEnd(Measure paramSpaceEnd)
   {
      spaceEnd = paramSpaceEnd;
   }

   public void setSpaceBefore(Measure paramSpaceBefore)
   {
      spaceBefore = paramSpaceBefore;
   }

   public void setSpaceAfter(Measure paramSpaceAfter)
   {
      spaceAfter = paramSpaceAfter;
   }

   public void setMarginRight(Measure paramMarginRight)
   {
      marginRight = paramMarginRight;
   }

   public void setMarginTop(Measure paramMarginTop)
   {
      marginTop = paramMarginTop;
   }

   public void setMarginLeft(Measure paramMarginLeft)
   {
      marginLeft = paramMarginLeft;
   }

   public void setEndIndent(MeasureFunction endIndent)
   {
      this.endIndent = endIndent;
   }
   public void setEndIndent(Measure mf)
   {
      setEndIndent(new MeasureFunction(mf));
   }

   public void setMarginBottom(Measure paramMarginBottom)
   {
      marginBottom = paramMarginBottom;
   }

   public void setSpaceStart(Measure spaceStart)
   {
      this.spaceStart = spaceStart;
   }


   @Override
   String[] keySet()
   {
      return KEY_SET;
   }

   @Override
   void doSetAttribute(int key, Object value)
   {
      // Each case converts the raw value with the inherited helper that matches the field type and
      // stores it through the public setter; a key outside 0 to 9 throws.
      switch(key)
      {
      case IDX_MARGIN_TOP: setMarginTop( getMeasure( value ) );break;
      case IDX_MARGIN_BOTTOM: setMarginBottom( getMeasure( value ) ); break;
      case IDX_MARGIN_LEFT: setMarginLeft( getMeasure( value ) ); break;
      case IDX_MARGIN_RIGHT: setMarginRight( getMeasure( value ) ); break;
      case IDX_SPACE_BEFORE: setSpaceBefore( getMeasure( value ) ); break;
      case IDX_SPACE_AFTER: setSpaceAfter( getMeasure( value ) ); break;
      case IDX_SPACE_END: setSpaceEnd( getMeasure( value ) ); break;
      case IDX_SPACE_START: setSpaceStart( getMeasure( value ) ); break;
      case IDX_START_INDENT: setStartIndent( getMeasureFunction( value ) ); break;
      case IDX_END_INDENT: setEndIndent( getMeasureFunction( value ) ); break;
      default:
         throw new RuntimeException("Invalid attribute key " + key + " for " + getClass());
      }
   }

   @Override
   public Object getAttribute(int key)
   {
      // Returns the stored fields directly, so a property never set comes back as null here even
      // though the matching getter routes it through Util.nonNull.
      switch(key)
      {
      case IDX_MARGIN_TOP:
         return marginTop;
      case IDX_MARGIN_BOTTOM:
         return marginBottom;
      case IDX_MARGIN_LEFT:
         return marginLeft;
      case IDX_MARGIN_RIGHT:
         return marginRight;
      case IDX_SPACE_BEFORE:
         return spaceBefore;
      case IDX_SPACE_AFTER:
         return spaceAfter;
      case IDX_SPACE_END:
         return spaceEnd;
      case IDX_SPACE_START:
         return spaceStart;
      case IDX_START_INDENT:
         return startIndent;
      case IDX_END_INDENT:
         return endIndent;
      default:
         throw new RuntimeException("Invalid attribute key " + key + " for " + getClass());
      }
   }
}
