package de.vc.jfo.flow;

import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;

/**
 * Defines a cell in a table. In accordance with the XSL Formatting Objects Recommendation,
 * only @link BlockElement BlockElements are allowed as children of a cell.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class TableCell extends FlowObjectWithElements {

  // Attribute name shared by setDisplayAlign and getDisplayAlign, so both always address the same
  // attribute.
  private static final String ATTR_dispAlign = "display-align";

  /* CONSTRUCTORS */

  /**
   * Create an empty cell
   */
  public TableCell(){
    // Every other constructor chains here first, so the element tag is fixed to fo:table-cell
    // before any content or span attribute is set.
    super("fo:table-cell");
  }

  /**
   * Create a cell with a @link BlockElement
   *
   * @param element {@link BlockElement} to be added to the cell.  Must not be null.
   */
  public TableCell(BlockElement element){
    this();
    add(element);
  }

  /**
   * Create a cell containing the specified text (in a @link Block)
   *
   * @param text {@link String} to be added to the cell.
   */
  public TableCell(String text){
    this();

    // Null or empty text leaves the cell without children rather than holding an empty Block.
    if (text == null || text.length() == 0)
      return;

    add(new Block(text));
  }

  /**
   * Create a cell containing the specified text (in a @link Block)
   *
   * @param text to be added to the cell.
   * @param wsCollapse whether to turn on white space collapsing on the text
   */
  public TableCell(String text, boolean wsCollapse){
    this();

    // Same guard as the single-text constructor: with no text, the white space flag is never
    // applied because no Block is created.
    if (text == null || text.length() == 0)
      return;

    Block b = new Block(text);
    // The flag is set on the Block, not on the cell, so it affects only this text.
    b.setWhiteSpaceCollapse(wsCollapse);
    add(b);
  }

  /**
   * Create a cell with a @link BlockElement that spans a number of columns
   *
   * @param element to be added to the cell.  Must not be null.
   * @param colSpan the number of columns the cell should span. Must be > 0.
   */
  public TableCell(BlockElement element, int colSpan){
    this(element, colSpan, 1);
  }

  /**
   * Create a cell with a @link BlockElement that spans a number of columns and rows
   *
   * @param element to be added to the cell.  Must not be null.
   * @param colSpan the number of columns the cell should span. Must be > 0.
   * @param rowSpan the number of rows the cell should span. Must be > 0.
   */
  public TableCell(BlockElement element, int colSpan, int rowSpan){
    // Content is added before the spans; a span below 2 clears the attribute, so colSpan 1 and
    // rowSpan 1 leave the cell with no span attributes.
    this(element);
    setColumnsSpanned(colSpan);
    setRowsSpanned(rowSpan);
  }

  /**
   * Create a cell containing the specified text (in a @link Block) that spans a number of columns and rows
   *
   * @param text to be added to the cell.
   * @param colSpan the number of columns the cell should span. Must be > 0
   * @param rowSpan the number of rows the cell should span. Must be > 0
   */
  public TableCell(String text, int colSpan, int rowSpan){
    // Empty or null text still yields a cell with the requested spans and no children.
    this(text);
    setColumnsSpanned(colSpan);
    setRowsSpanned(rowSpan);
  }

  /**
   * Create a cell containing the specified text (in a @link Block) that spans a number of columns
   *
   * @param text    to be added to the cell.
   * @param colSpan the number of columns the cell should span. Must be > 0
   */
  public TableCell(String text, int colSpan){
    this(text);
    setColumnsSpanned(colSpan);
  }

   /**
   * Create a cell with a @link InlineElement
   *
   * @param element to be added to the cell.  Must not be null.
   */
  public TableCell(InlineElement element){
    // The inline element is added unwrapped here, while add(InlineElement) wraps it in a Block;
    // the resulting children differ.
    this();
    add(element);
  }

  /* METHODS */

  /**
   * add a {@link BlockElement} to the cell
   *
   * @param element {@link BlockElement}. Must not be null.
   * @return the modified TableCell
   */
  public TableCell add(BlockElement element) {
    addElement(element);
    return this;
  }

  /**
   * add a {@link BlockElement} to the cell at a given index
   *
   * @param idx of the insert position
   * @param element {@link BlockElement}. Must not be null.
   * @return the modified TableCell
   */
  public TableCell add(int idx, BlockElement element) {
    addElement(idx, element);
    return this;
  }

  /**
   * add a {@link InlineElement} to the cell
   *
   * @param element {@link InlineElement}. Must not be null.
   * @return the modified TableCell
   */
  public TableCell add(InlineElement element) {
    // Inline content is wrapped in a Block so the cell keeps holding block-level children.
    add(new Block(element));
    return this;
  }


  /**
   * add {@link String} content to the cell
   *
   * @param text  {@link String}. Must not be null.
   * @return the modified TableCell
   */
  public TableCell add(String text) {
    add(new Block(text));
    return this;
  }

  /**
   * Get the parent row of this cell
   *
   * @return the parent returned by {@link FlowObjectWithElements#getParent}. Note that this method assumes
   *         that the parent is indeed a {@link TableRow}
   */
  public TableRow getTableRow() {
    // The cast throws ClassCastException if the parent is not a TableRow, and yields null when
    // there is no parent.
    return (TableRow)getParent();
  }

  /**
   * Set the number of columns the cell should span
   *
   * @param columns value. If < 2, the value is cleared
   */
  public void setColumnsSpanned(int columns){
    // Only values of 2 or more are stored, because 1 is the value assumed when the attribute is
    // absent; 0 and negatives also clear it.
    if ( columns > 1 ){
      setAttribute("number-columns-spanned", columns);
    }else{
      clearValue("number-columns-spanned");
    }
  }

  /**
   * Get the number of columns the cell should span
   *
   * @return  the value. If not set, 1 is returned.
   */
  public int getColumnsSpanned(){
    // Reads the column span even though the local is named rows.
    String rows = getAttrAsString("number-columns-spanned");
    if ( rows == null  )
      return 1;

    // attr is set
    try {
      int rowI = Integer.parseInt(rows);
      // Parsed values below 2 are reported as 1, mirroring the setter, so the result is always at
      // least 1.
      return rowI > 1 ? rowI : 1;
    } catch ( java.lang.NumberFormatException nfe ) {
      // A stored value that is not an integer also reads as 1 rather than failing.
      return 1;
    }
  }

  /**
   * Set the number of rows the cell should span
   *
   * @param rows value. If < 2, the value is cleared
   */
  public void setRowsSpanned(int rows){
    if ( rows > 1 ){
      setAttribute("number-rows-spanned", rows);
    }else{
      clearValue("number-rows-spanned");
    }
  }

  /**
   * Get the number of rows the cell should span
   *
   * @return  the value. If not set, 1 is returned.
   */
  public int getRowsSpanned(){
    String rows = getAttrAsString("number-rows-spanned");
    if ( rows == null  )
      return 1;

    // attr is set
    try {
      int rowI = Integer.parseInt(rows);
      // Same clamping as getColumnsSpanned: for example "0" or "-3" gives 1, "4" gives 4.
      return rowI > 1 ? rowI : 1;
    } catch ( java.lang.NumberFormatException nfe ) {
      return 1;
    }
  }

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
   * Determine where the content should be placed (relatively) in the cell.
   * The default is {@link Values#DISPLAY_ALIGN_BEFORE}.
   *
   * @param alignment value, must not be null
   */
  public void setDisplayAlign(Values.DisplayAlignment alignment) {
    // The value is stored as is; getDisplayAlign falls back to DISPLAY_ALIGN_BEFORE only when the
    // attribute is absent.
    setAttribute(ATTR_dispAlign, alignment);
  }

  /**
   * Retrieve the relative cell position as set in the matching attribute of
   * this element.
   *
   * @return value, {@link Values#DISPLAY_ALIGN_BEFORE} if not set
   */
  public Values.DisplayAlignment getDisplayAlign() {
    return (Values.DisplayAlignment) getObjectValue(
        ATTR_dispAlign, false, Values.DisplayAlignment.class, Values.DISPLAY_ALIGN_BEFORE);
  }
}
