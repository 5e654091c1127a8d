/*
 * Holds a value that is either a parsed length or, when parsing is not possible, the raw text kept
 * as a function expression; at most one of the two is set.
 */
package de.vc.jfo.attributes;

import de.vc.util.Measure;

public class MeasureFunction
{
   /**
    * A null string leaves the object undefined; text ending in ')' or rejected by Measure is kept
    * verbatim as function text.
    */
   public MeasureFunction(String irep)
   {
      if (irep != null)
      {
         measure = parseMeasure(irep);
         if (measure == null)
         {
            function = irep;
         }
      }
   }
   public MeasureFunction(Measure m)
   {
      measure = m;
   }

   public boolean isDefined()
   {
      return isMeasure() | isFunction();
   }

   public boolean isMeasure()
   {
      return measure != null;
   }

   public Measure getMeasure()
   {
      return measure;
   }
   public String getFunction()
   {
      return function;
   }

   public boolean isFunction()
   {
      return function != null;
   }

   /**
    * Falls back to Object.toString when neither part is set.
    */
   @Override
   public String toString()
   {
      if (isMeasure()||isFunction())
         return isMeasure() ? measure.toString() : function;
      return super.toString();
   }

   private Measure         measure;
   private String function;

   // Text ending in ')' is treated as a function call, not as a measure
   private static Measure parseMeasure(String rep)
   {
      if (rep.trim().endsWith(")"))
         return null;
      try
      {
         return new Measure(rep);
      }
      catch (IllegalArgumentException ex)
      {
         return null;
      }
   }
}
