package de.vc.jfo.flow;

import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.util.Measure;

import java.util.List;

/**
 * Defines a column in a table
 */
public class TableColumn extends FlowObject {
  /* CONSTRUCTORS */
  /**
   * Create empty column
   */
  public TableColumn(){
    // Every column is an fo:table-column; the width constructor chains here first.
    super( "fo:table-column");
  }

  /**
   * Create column with preferred width
   *
   * @param width  value, not null
   */
  public TableColumn(Measure width){
    this();
    setWidth(width);
  }

  /* METHODS */

  /**
   * Set the preferred width of the column
   *
   * @param width  value, not null
   */
  public void setWidth(Measure width){
    // Stored under column-width, which getWidth reads back; with no width set, getWidth returns
    // null.
    setAttribute("column-width", width);
  }

  /**
   * Get the preferred width of the column
   *
   * @return value. Returns null if no matching attribute is found
   */
  public Measure getWidth(){
    return getMeasureValue("column-width");
  }

  /**
   * A column has no child elements.
   *
   * @return always null
   */
  public List getElements(){ return null; }

  /**
   * {@inheritDoc}
   */
  public Padding getPadding() { return super.getPadding(); }

  /**
   * {@inheritDoc}
   */
  public void setPadding(Padding padding) { super.setPadding(padding); }

  /**
   * {@inheritDoc}
   */
  public boolean hasBorder() { return super.hasBorder(); }

  /**
   * {@inheritDoc}
   */
  public Border getBorder() { return super.getBorder(); }

  /**
   * {@inheritDoc}
   */
  public void setBorder(Border border) { super.setBorder(border); }

  /**
   * {@inheritDoc}
   */
  public Background getBackground() { return super.getBackground(); }

  /**
   * {@inheritDoc}
   */
  public void setBackground(Background bg) { super.setBackground(bg); }

  // columns accept no children
  @Override
  public boolean addUnsafe(Object child) {
    // Returning false rejects every child, so a column stays a leaf, which matches getElements
    // returning null.
    return false;
  }
}
