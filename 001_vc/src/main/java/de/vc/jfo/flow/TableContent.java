package de.vc.jfo.flow;

import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.util.Measure;

import java.awt.Color;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Defines common content and functionality for {@link TableBody}, {@link TableHeader} and {@link TableFooter} .
 */
@SuppressWarnings({"UnusedDeclaration"})
public abstract class TableContent extends FlowObjectWithElements {

  /* CONSTRUCTORS */
  /**
   * Creates an empty TableContent
   *
   * @param tag name
   */
  public TableContent(String tag){ super(tag); }

  /**
   * Creates an empty TableContent
   *
   * @param tag name
   * @param parent the parent of this element
   */
  protected TableContent(String tag, FormattingObject parent){ super(tag, parent); }

  /* ATTRIBUTE-RELATED METHODS */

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

  /**
   * {@inheritDoc}
   */
  public Accessibility getAccessibility() { return super.getAccessibility(); }

  /**
   * {@inheritDoc}
   */
  public void setAccessibility(Accessibility access) { super.setAccessibility(access); }

  /**
   * {@inheritDoc}
   */
  public RelativePosition getRelativePosition() { return super.getRelativePosition(); }

  /**
   * {@inheritDoc}
   */
  public void setRelativePosition(RelativePosition pos) { super.setRelativePosition(pos); }

  /* METHODS */
  /**
   * Access a cell within the table at the specific row and column index
   *
   * @param rowIdx index of the row
   * @param colIdx index of the cell
   * @return {@link TableCell} or null of no row is found
   */
  public TableCell getCell(int rowIdx, int colIdx){
    // A missing row gives null; a present row delegates to getCell, which may also give null for
    // an out-of-range column.
    TableRow tr = getRow(rowIdx);
    return tr == null ? null : tr.getCell(colIdx);
  }

  /**
   * Add a @link TableRow to the content
   *
   * @param tableRow @link TableRow, must not be null
   * @return the modified TableContent
   */
  public TableContent add(TableRow tableRow){
    addElement(tableRow);
    return this;
  }

  /**
   * Add a @link TableRow to the content at a given index
   *
   * @param idx    index
   * @param tableRow @link TableRow, must not be null
   * @return the modified TableContent
   */
  public TableContent add(int idx, TableRow tableRow){
    addElement(idx, tableRow);
    return this;
  }

  /**
   * Add a series of @link TableRow objects to the content
   *
   * @param rows  array of  @link TableRow objects. If the array has a length < 1, or is null, it is ignored.
   * @return the modified TableContent
   */
  public TableContent add( TableRow[] rows ) {
    if( rows == null || rows.length < 1) {
      return this;
    }
    // Rows are added in array order; the null or empty guard above avoids calling addAllImpl with
    // nothing.
    addAllImpl(Arrays.asList(rows));
    return this;
  }

  /**
   * Add a two-dimensional array of objects to the content as a series of table rows. The array should be in the format
   * <pre>{ [row1], [row2],..[rown] }</pre>
   * The objects can be @link TableCell objects, @link String objects, @link InlineElement objects,
   * @link BlockElement objects or null. A null row adds an empty row.
   *
   * @param cells  the two-dimensional array of cell objects. If the array has a length < 1, or is null, it is ignored.
   * @return the modified TableContent
   */
  public TableContent add( Object[][] cells ) {
    if( cells == null || cells.length < 1) {
      return this;
    }

    // Each inner array becomes one row in order; a null inner array still adds a row so later row
    // indexes stay aligned with the outer array.
    for( int i=0 ; i < cells.length ; i++) {
      final Object[] rowCells = cells[i];
      if (rowCells == null){
        add (new TableRow());
      }else{
        add( new TableRow(rowCells) );
      }
    }
    return this;
  }

  /**
   * Access by index
   *
   * @param idx The index id the row, starting at 0.
   * @return the  matching @link TableRow. May be null if the row is out of range.
   */
  public TableRow getRow(int idx){  return (TableRow)get(idx);  }

  /**
   *
   * Assuming that this TableContent has TableRows as elements, with TableCell objects
   * in each row, set the style of the cell borders of all contained cells to be pairwise identical
   * and to side values as explicated below. The borders ensure that there are no double
   * line widths and the outer borders reproduce the original border width.
   * In the following, x is the border with size provided.
   * <pre>
   *  x  x   x
   *  x  .5  .5
   *  x  .5  .5
   * </pre>
   *
   * @param borderWidth  {@link Measure} object representing the border width. Color is assumed to be black.
   *                    Must not be null.
   */
  public void setCellBorders(Measure borderWidth){
    setCellBorders(borderWidth, Color.black, Border.STYLE_SOLID);
  }

  /**
   * Assuming that this TableContent has TableRows as elements, with TableCell objects
   * in each row, set the style of the cell borders of all contained cells to be pairwise identical
   * and to side values as explicated below. The borders ensure that there are no double
   * line widths and the outer borders reproduce the original border width.
   * In the following, x is the border with size provided.
   * <pre>
   *  x  x   x
   *  x  .5  .5
   *  x  .5  .5
   * </pre>
   *
   * @param borderWidth Width of the border in points, to be set for every contained cell. Color is assumed to be black.
   */
  public void setCellBorders(int borderWidth){
    // The int is taken as points, for example 2 gives a 2pt outer border and 1pt inner half
    // borders.
    setCellBorders(Measure.Factory.create(Measure.POINTS, borderWidth));
  }

  /**
   * Assuming that this TableContent has TableRows as elements, with TableCell objects
   * in each row, set the style of the cell borders of all contained cells to be pairwise identical
   * and to side values as explicated below. The borders ensure that there are no double
   * line widths and the outer borders reproduce the original border width.
   * In the following, x is the border with size provided.
   * <pre>
   *  x  x   x
   *  x  .5  .5
   *  x  .5  .5
   * </pre>
   *
   * @param borderWidth Width of the border to each contained cell.
   * @param borderStyle border style to use. Allowed values are:
   * {@link Border#STYLE_NONE}, {@link Border#STYLE_SOLID}, {@link Border#STYLE_DOTTED},
   * {@link Border#STYLE_DASHED}, {@link Border#STYLE_DOUBLE}, {@link Border#STYLE_RIDGE}.
   * {@link Border#STYLE_INSET}, {@link Border#STYLE_OUTSET}
   */
  public void setCellBorders(Measure borderWidth, Border.Style borderStyle){
    setCellBorders(borderWidth, Color.black, borderStyle);
  }

  /**
   * Assuming that this TableContent has TableRows as elements, with TableCell objects
   * in each row, set the style of the cell borders of all contained cells to be pairwise identical
   * and to side values as explicated below. The borders ensure that there are no double
   * line widths and the outer borders reproduce the original border width.
   * In the following, x is the border with size provided.
   * <pre>
   *  x  x   x
   *  x  .5  .5
   *  x  .5  .5
   * </pre>
   *
   * @param borderWidth Width of the border to each contained cell.
   * @param borderColor Color of the borders.
   * @param borderStyle border style to use.
   */
  public void setCellBorders(Measure borderWidth, Color borderColor, Border.Style  borderStyle){
    // Each inner edge is shared by two cells, so each gets half width; for example 2pt gives 1pt +
    // 1pt = 2pt, the same as the outer edges.
    final Measure halfW = borderWidth.multiply(0.5);
    // No rows means nothing to style; halfW is still computed first, so a null width fails even on
    // empty content.
    if (isEmpty()){
      return;
    }
    boolean firstRow = true;
    for(Iterator rows = getElements().iterator() ; rows.hasNext();){
      TableRow row = (TableRow)rows.next();
      boolean firstCell = true;
      // Computed before the empty-row skip, so if the final row is empty, the last non-empty row
      // keeps half-width bottom borders.
      boolean lastRow = ! rows.hasNext();
      // Empty rows are skipped and do not clear firstRow, so the first non-empty row gets the full
      // top width.
      if ( row.isEmpty() )
        continue;

      for(Iterator cells = row.getElements().iterator() ; cells.hasNext();){
        // Every child of every row must be a TableCell; any other type throws ClassCastException.
        TableCell cell = (TableCell) cells.next();
        boolean lastCell = ! cells.hasNext();
        // The border returned by the cell is changed in place, so it must be the cell's own live
        // Border for the settings to take effect.
        Border bs =  cell.getBorder();
        bs.setStyle(borderStyle);
        bs.setColor(borderColor);
        bs.setLeftWidth(firstCell ? borderWidth : halfW);
        bs.setRightWidth(lastCell? borderWidth : halfW);
        bs.setTopWidth(firstRow? borderWidth : halfW);
        bs.setBottomWidth(lastRow ? borderWidth : halfW);
        firstCell = false;
      }
      // Cleared only after a non-empty row is processed, so empty leading rows do not consume the
      // full-width top edge.
      firstRow = false;
    }
  }

  /**
   * Assuming that this TableContent has TableRows as elements, with TableCell objects
   * in each row, set the horizontal padding around the cells.
   *
   * @param paddingMeasure {@link Measure} object
   * @see de.vc.jfo.flow.TableContent#setHorizontalPadding
   */
  public void setSpaceAroundCells(Measure paddingMeasure){

    // Sets left and right padding only; top and bottom padding are left unchanged.
    setHorizontalPadding(paddingMeasure);
  }

  /**
   * Assumes that the row objects have {@link TableCell} elements.
   * Sets the horizontal padding (paddingLeft and paddingRight) of the cell inner region to the
   * provided value in the cell's {@link TableCell#getPadding padding} attribute.
   *
   * @param paddingMeasure {@link Measure} object, not null
   * @see de.vc.jfo.flow.TableContent#setVerticalPadding
   */
  public void setHorizontalPadding(Measure paddingMeasure){
    if (isEmpty()){
      return;
    }
    // Like setCellBorders, this requires every row child to be a TableCell and changes each cell's
    // Padding in place.
    for(Iterator rows = getElements().iterator() ; rows.hasNext();){
      TableRow row = (TableRow)rows.next();
      if ( row.isEmpty() )
        continue;
      for(Iterator cells = row.getElements().iterator() ; cells.hasNext();){
        TableCell cell = (TableCell) cells.next();
        final Padding padding = cell.getPadding();
        padding.setLeft(paddingMeasure);
        padding.setRight(paddingMeasure);

      }
    }
  }

  /**
   * Assumes that the row objects have {@link TableCell} elements.
   * Sets the vertical padding (paddingTop and paddingBottom) of the cell inner region to the
   * provided value in the cell's {@link TableCell#getPadding padding} attribute.
   *
   * @param paddingMeasure {@link Measure} object, not null
   * @see de.vc.jfo.flow.TableContent#setHorizontalPadding
   */
  public void setVerticalPadding(Measure paddingMeasure){
    if (isEmpty()){
      return;
    }
    // Same traversal as setHorizontalPadding, but sets top and bottom instead, so the two calls
    // can be combined without overwriting each other.
    for(Iterator rows = getElements().iterator() ; rows.hasNext();){
      TableRow row = (TableRow)rows.next();
      if ( row.isEmpty() )
        continue;
      for(Iterator cells = row.getElements().iterator() ; cells.hasNext();){
        TableCell cell = (TableCell) cells.next();
        final Padding padding = cell.getPadding();
        padding.setTop(paddingMeasure);
        padding.setBottom(paddingMeasure);

      }
    }
  }
}
