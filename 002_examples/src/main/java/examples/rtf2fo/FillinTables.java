/*
 * Supplies the table data for the tables.rtf template and leaves importing, FO writing and PDF
 * rendering to the inherited run method. The values fall into three column groups, prefixed t1, t2
 * and t3. The three getters give run its file paths.
 */
package examples.rtf2fo;

import de.vc.jfo.flow.TableCell;
import de.vc.jfo.rtf.FieldListener;
import de.vc.jfo.rtf.listeners.SimpleDataSource;

/**
 * Fills table columns of an RTF template.
 */
public class FillinTables extends AbstractFillinExample {

  private static final String RTF_FILE  = "docs-in/rtf2fo/tables.rtf";

  private static final String FO_FILE   = "docs-out/rtf2fo/tables.fo";

  private static final String PDF_FILE = "docs-out/rtf2fo/tables.pdf";

  /**
   * Runs the example.
   * 
   * @param args
   *          The command line arguments
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    new FillinTables().run();
  }

  /**
   * @see examples.rtf2fo.AbstractFillinExample#getFieldListener()
   */
  protected FieldListener getFieldListener() {
    SimpleDataSource result = new SimpleDataSource();
    // The three t1 columns hold three entries each.
    result.setTableColumn("t1no", new String[] {"1", "2", "3"});
    result.setTableColumn("t1item", new String[] {"Item 1", "Item 2", "Item 3"});
    result.setTableColumn("t1price", new String[] {"1.00", "2.00", "3.00"});
    
    // At index 1 the entries differ in kind: t2quantity and t2itemprice hold a TableCell built
    // from a text and a number, while t2unit and t2totalprice hold null. The Object[] arrays allow
    // these mixed entries.
    result.setTableColumn("t2quantity", new Object[] {"1", new TableCell("flatrate", 2), "3"});
    result.setTableColumn("t2unit", new Object[] {"m", null, "kg"});
    result.setTableColumn("t2item", new String[] {"Item 1", "Item 2", "Item 3"});
    result.setTableColumn("t2itemprice", new Object[] {"2.00", new TableCell("39.00", 3), "2.00"});
    result.setTableColumn("t2totalprice", new String[] {"2.00", null, "6.00"});

    // Five strings that mix positive, negative, fractional and zero values in a single column.
    result.setTableColumn("t3number", new Object[] {"200", "-200", "10.5", "-10.5", "0"});
    
    return result ;
  }


  /**
   * @see examples.rtf2fo.AbstractFillinExample#getRTFFile()
   */
  protected String getRTFFile() {
    return RTF_FILE ;
  }
  
  /**
   * @see examples.rtf2fo.AbstractFillinExample#getFOFile()
   */
  protected String getFOFile() {
    return FO_FILE ;
  }
  
  /**
   * @see examples.rtf2fo.AbstractFillinExample#getPDFFile()
   */
  protected String getPDFFile() {
    return PDF_FILE ;
  }

}
