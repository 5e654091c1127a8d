package de.vc.jfo.pagination;

import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.Values;
import de.vc.util.Measure;

import java.util.List;

/**
 * Base for the outer page regions; it holds the extent, display alignment and region name, and has
 * no child elements.
 */
abstract class StaticRegion extends FormattingObject {
   /**
    * @param fo_name name of the formatting object
    */
   StaticRegion(String fo_name, FormattingObject parent) {
      super(fo_name, parent);
   }

   /**
    * Sets the extent of the StaticContent (height or width, depending of position)
    * 
    * @param value
    */
   public void setExtent(Measure value) {
      // The extent is the height for before and after regions and the width for start and end
      // regions.
      setAttribute("extent", value);
   }

   /**
    * Returns the extent
    * 
    * @return extent;
    */
   public Measure getExtent() {
      // Returns null when no extent has been set.
      return getMeasureValue("extent");
   }

   public Padding getPadding() {
      return super.getPadding();
   }

   public void setPadding(Padding padding) {
      super.setPadding(padding);
   }

   public boolean hasBorder() {
      return super.hasBorder();
   }

   public Border getBorder() {
      return super.getBorder();
   }

   public void setBorder(Border border) {
      super.setBorder(border);
   }

   public Background getBackground() {
      return super.getBackground();
   }

   public void setBackground(Background bg) {
      super.setBackground(bg);
   }

   
   /**
    * Returning null rather than an empty list means callers must check before iterating.
    */
   public List   getElements() {
      return null;
   }
   /**
    * Sets display align value inside the region box.
    * 
    * @param align
    */
   public void setDisplayAlign(Values.DisplayAlignment align) {
      setAttribute("display-align", align);
   }

   /**
    * Returns the value of the display align attribute.
    * 
    * @return display align value
    */
   public Values.DisplayAlignment getDisplayAlign() {
      // Defaults to DISPLAY_ALIGN_BEFORE when the attribute is unset.
      return (Values.DisplayAlignment) getObjectValue("display-align", false, Values.DisplayAlignment.class,
                                               Values.DISPLAY_ALIGN_BEFORE);
   }

   public boolean addUnsafe(Object child) {
      // Regions never accept children, so every add is refused.
      return false;
   }

   /**
    * Returns the region name. It is a reference to the region in the page
    * definition (fo:simple-page-master).
    * 
    * @return region-name
    */
   public String getRegionName() {
      // Null when no region-name attribute was set.
      return (String) getAttribute("region-name");
   }

   /**
    * Sets the region name. It is a reference to the region in the page
    * definition (fo:simple-page-master).
    * 
    * @param regionName region-name
    */
   public void setRegionName(String regionName) {
      setAttribute("region-name", regionName);
   }
   
   /**
    * Returns the writing mode of the static region.
    * 
    * @return writing mode
    */
   public Values.WritingMode getWritingMode() {
      // Defaults to left-to-right, top-to-bottom when unset.
      return (Values.WritingMode) getObjectValue("writing-mode", false, Values.WritingMode.class, Values.WRITING_MODE_LR_TB);
   }

   public void setWritingMode(Values.WritingMode mode) {
      setAttribute("writing-mode", mode);
   }
   

}
