package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;
import de.vc.util.Measure;

/**
 * Defines a row in a table body
 */
public class TableRow extends FlowObjectWithElements {
  /* CONSTRUCTORS */
  /**
   * Construct an empty row.
   */
  public TableRow(){
    super( "fo:table-row");
  }

  /**
   * Construct a row using an array of TableCells
   *
   * @param cells array of cells representing the elements of the {@link TableRow}
   */
  public TableRow(TableCell[] cells){
    // The array goes through add(Object[]), so null or empty arrays give an empty row and null
    // entries become empty cells.
    super( "fo:table-row");
    add(cells);
  }

  /**
   * Construct a row using an array of objects
   *
   * @param cells array of objects representing the elements of the {@link TableRow}. Can be
   * {@link de.vc.jfo.flow.TableCell}, {@link String}, {@link InlineElement}, {@link de.vc.jfo.flow.BlockElement}
   * or null (for an empty cell)
   */
  public TableRow(Object[] cells){
    super( "fo:table-row");
    add(cells);
  }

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

  /**
   * Add a TableCell
   *
   * @param tableCell the {@link TableCell}, must not be null
   * @return the modified row
   */
  public TableRow add(TableCell tableCell){
    super.addElement(tableCell);
    return this;
  }

  /**
   * Add a TableCell at the given idx
   *
   * @param idx of the insert position
   * @param tableCell the {@link TableCell}, must not be null
   * @return the modified row
   */
  public TableRow add(int idx, TableCell tableCell){
    super.addElement(idx, tableCell);
    return this;
  }

  /**
   * Access by index
   *
   * @param idx the index of the cell, starting at 0.
   * @return  the matching {@link TableCell}. May be null if idx is out of range
   */
  public TableCell getCell(int idx){  return (TableCell)super.get(idx);  }

  /**
   * Add a series of cells to the row
   *
   * @param cells array of objects. see {@link de.vc.jfo.flow.TableRow#add} for supported types. If the array
   * is null or has a length < 1, it is ignored.
   * @return the modified TableRow
   *
   * @see de.vc.jfo.flow.TableRow#add
   */
  public TableRow add( Object[] cells ) {
    // A null or empty array adds nothing, which leaves the row without cells.
    if( cells == null || cells.length < 1) {
      return this;
    }
    for( int i=0 ; i<cells.length ; i++) {
      // Each entry goes through add(Object), so one unsupported entry throws after the earlier
      // entries have already been added.
      add( cells[i] );
    }
    return this;
  }

  /**
   * Add either a {@link TableCell}, {@link String}, {@link InlineElement}, {@link de.vc.jfo.flow.BlockElement} or null.
   *
   * @param cell a String, a {@link BlockElement}, a {@link InlineElement} an a {@link TableCell} are all supported.
   * If null is passed, an empty cell is added
   * @return the modified TableRow
   * @throws IllegalArgumentException if the passed object is not supported (one of its super type as described above).
   */
  public TableRow add( Object cell ) {
    // String and InlineElement are wrapped in a Block, BlockElement goes straight into a new cell,
    // and a TableCell is added unchanged.
    if (cell == null){ add(new TableCell());
    } else if (cell instanceof String) { add(new TableCell(new Block((String)cell)));
    } else if (cell instanceof InlineElement) { add(new TableCell(new Block((InlineElement) cell)));
    } else if (cell instanceof BlockElement) {add(new TableCell((BlockElement) cell));
    } else if (cell instanceof TableCell) {add((TableCell) cell);
    } else {
      // The message includes the runtime class to help locate the bad entry; the row keeps any
      // cells added before this one.
      throw new IllegalArgumentException("Adding " + cell.getClass() + " to TableRow is not supported.");
    }
    return this;
  }


  /**
   * Retrieve the number of TableCells set for this TableRow. Note that this method returns
   * the number of elements, and is therefore equivalent to {@link TableRow#elementCount}.
   *
   * @return the number of cells
   */
  public int getNumberOfCells(){
    // Counts cell elements, not spanned columns; a cell spanning three columns still counts as
    // one.
    return elementCount();
  }

  /**
   * Set the height of this row
   *
   * @param height a {@link Measure} value, must not be null
   */
  public void setHeight(Measure height){
    super.setAttribute("height", height);
  }

  /**
   * Retrieve the height set for this row
   *
   * @return the height set or null if no matching attribute is found
   */
  public Measure getHeight(){
    return getMeasureValue("height");
  }
  /**
   * Set whether a break may occur before this row
   *
   * @param type value, see {@link Values} for possible values
   */
  public void setBreakBefore(Values.Break type){
    setAttribute("break-before", type);
  }

  /**
   * Get whether a break may occur before this row
   *
   * @return type the action, see {@link Values} for possible values. If not set {@link Values#BREAK_AUTO} is returned
   */
  public Values.Break getBreakBefore(){
    // DISPLAY_ALIGN-style fallback: an absent break-before attribute reads as BREAK_AUTO.
    return (Values.Break)getObjectValue("break-before", false, Values.Break.class, Values.BREAK_AUTO);
  }

  /**
   * Set whether a break may occur after this row
   *
   * @param type value, see {@link Values} for possible values
   */
  public void setBreakAfter(Values.Break type){
    setAttribute("break-after", type);
  }

  /**
   * Get whether a break may occur after this row
   *
   * @return the action, see {@link Values} for possible values. If not set {@link Values#BREAK_AUTO} is returned
   */
  public Values.Break getBreakAfter(){
    return (Values.Break)getObjectValue("break-after", false, Values.Break.class, Values.BREAK_AUTO);
  }


  /**
   * Get the {@link TableBody} containing this row
   *
   * @return the containing table body, or null if none is found
   */
  public TableBody getTableBody() {
    // Searches the ancestors for a TableBody, so a row inside a header or footer returns null.
    return (TableBody) getParent(TableBody.class);
  }

  /**
   * Get the {@link Table} containing this row
   *
   * @return the containing table, or null if none is found
   */
  public Table getTable() {
    // Finds the enclosing Table by type, whatever table content section holds the row.
    return (Table) getParent(Table.class);
  }

}
