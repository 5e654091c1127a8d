package de.vc.jfo.flow;

/**
 * Defines a footer to be added after a {@link TableBody} in a {@link Table}.
 */
public class TableFooter extends TableContent {
  /* CONSTRUCTORS */

  /**
   * Constructs an empty TableFooter
   */
  public TableFooter(){
    // A footer adds only its tag; all row, border and padding behaviour comes from TableContent.
    super("fo:table-footer");
  }
}
