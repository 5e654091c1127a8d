package de.vc.jfo.flow;

import de.vc.jfo.attributes.Border;
import de.vc.util.Measure;

import java.awt.Color;

/**
 * Defines a header to be added before a {@link TableBody} in a {@link Table}.
 */
public class TableHeader extends TableContent {
  /* CONSTRUCTORS */

  /**
   * Constructs an empty TableHeader
   */
  public TableHeader(){
    super("fo:table-header");
  }

  /**
   * Convenience constructor: Creates a header and adds for as the first row an array of Objects.
   * Supported objects are: {@link TableCell}, {@link String}, {@link InlineElement}, {@link BlockElement} or null
   *
   * @param firstRow array of objects representing the first TableRow
   */
  public TableHeader(Object[] firstRow){
    this();
    // The row is built from the whole array, so null entries become empty cells and unsupported
    // types throw IllegalArgumentException.
    super.add(new TableRow( firstRow ));
  }

  /**
   * Convenience constructor: creates a header and adds for as the first row an array of Objects.
   * All cells will have a solid border of the specified width and color.
   * Supported objects are: {@link TableCell}, {@link String}, {@link InlineElement}, {@link BlockElement} or null
   *
   * @param firstRow array of objects representing the first TableRow
   * @param borderWidth width of the cell borders in points
   * @param borderColor color of the cell borders
   */
  public TableHeader(Object[] firstRow, int borderWidth, Color borderColor){
    this();
    super.add(new TableRow( firstRow ));
    // Borders are applied after the row is added; applying them to an empty header would do
    // nothing.
    setCellBorders(Measure.Factory.create(Measure.POINTS, borderWidth), borderColor, Border.STYLE_SOLID);
  }

  /**
   * Convenience constructor: Creates a header and adds for as the first row an array of Objects.
   * All cells will have a border of the specified width and color (black).
   * Supported objects are: {@link TableCell}, {@link String}, {@link InlineElement}, {@link BlockElement} or null
   *
   * @param firstRow array of objects representing the first TableRow
   * @param borderWidth width of the cell borders in points
   *
   * @see TableHeader#setCellBorders
   */
  public TableHeader(Object[] firstRow, int borderWidth){
    // Black is the default color, and the border style is always solid.
    this(firstRow, borderWidth, Color.black);
  }
}
