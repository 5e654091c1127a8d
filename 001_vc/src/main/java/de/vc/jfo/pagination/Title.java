package de.vc.jfo.pagination;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.flow.InlineElement;

/**
 * Representation of the formatting object fo:title.
 *
 */
public class Title extends PaginationObjectWithElements {
   /**
    * Holds inline content for fo:title; only inline elements and plain text can be added.
    */
   public Title() {
      super("fo:title");
   }

   /**
    * method to add an element to the collection of the associated
    * formatting objects. The element can be a formatting object inline
    * or a string.
    *
    * @param element
    */
   public void add(InlineElement element) {
   	// Appended after any existing content, so content keeps the order in which it was added.
   	addElement(element);
   }
   
   public void add(String pcdata) {
   	addElement(pcdata);
   }
   
   /**
    * method to add a child to the collection of the associated
    * formatting objects. The element can be a formatting object inline
    * or a string.
    *
    * @param idx index of element
    * @param element element to add
    */
   public void add(int idx, InlineElement element) {
   	// Inserts at idx and shifts later content back; the accepted range of idx is set by
   	// addElement.
   	addElement(idx, element);
   }
   
   public void add(int idx, String pcdata) {
   	addElement(idx, pcdata);
   }
   
   // //////////////////////////////////////////////////////////////////////////////////
    // Override some inherited methods
    // //////////////////////////////////////////////////////////////////////////////////
    public boolean hasBorder() {
        return super.hasBorder();
    }

    public Border getBorder() {
        return super.getBorder();
    }

    public void setBorder(Border border) {
        super.setBorder(border);
    }

    public Padding getPadding() {
        return super.getPadding();
    }

    public void setPadding(Padding padding) {
        super.setPadding(padding);
    }

    public Background getBackground() {
        return super.getBackground();
    }

    public void setBackground(Background bg) {
        super.setBackground(bg);
    }

    public void setAccessibility(Accessibility access) {
        super.setAccessibility(access);
    }

    public Accessibility getAccessibility() {
        return super.getAccessibility();
    }


}
