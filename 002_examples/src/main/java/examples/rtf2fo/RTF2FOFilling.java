/*
 * Supplies the invoice data for the Invoice.rtf template and hands it to the inherited run method,
 * which imports the template, writes FO and renders PDF. A single SimpleDataSource holds three
 * kinds of data: single values by field name, whole table columns and a list of items.
 */
package examples.rtf2fo;

import de.vc.jfo.rtf.FieldListener;
import de.vc.jfo.rtf.listeners.SimpleDataSource;

/**
 * Fills an invoice RTF template with values, table columns and list items.
 */
public class RTF2FOFilling extends AbstractFillinExample {

  private static final String RTF_FILE  = "docs-in/rtf2fo/Invoice.rtf";

  /**
   * This path is not the template given to run; getFieldListener passes it only as the value of a
   * field.
   */
  private static final String BANK_RTF_FILE  = "docs-in/rtf2fo/BankAccount.rtf";

  private static final String FO_FILE   = "docs-out/rtf2fo/Invoice.fo";

  private static final String PDF_FILE = "docs-out/rtf2fo/Invoice.pdf";

  /**
   * Runs the example.
   * 
   * @param args
   *          The command line arguments
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    new RTF2FOFilling().run();
  }
  
  /**
   * @see examples.rtf2fo.AbstractFillinExample#getFieldListener()
   */
  protected FieldListener getFieldListener() {
    SimpleDataSource result = new SimpleDataSource();
    // Single fields take plain strings, so dates and amounts arrive as preformatted text, with
    // amounts written to two decimals.
    result.setValue("orderDate", "12.02.2002");
    result.setValue("deliveryDate", "18.02.2002");
    result.setValue("vat", "200.00");
    result.setValue("packaging", "200.00");
    result.setValue("shipping", "200.00");
    result.setValue("total", "6600.00");
    result.setValue("discussdate", "14.02.2002");
    result.setValue("myCompany", "Digital Dreams");

    // All five column arrays below hold three entries each.
    result.setTableColumn("numbers", new String[] {"1.", "2.", "3."});
    result.setTableColumn("orderNo", new String[] {"1", "4", "7"});
    result.setTableColumn("articleNo", new String[] {"123-12-323",
        "123-12-333", "322-33-124"});
    // The first article contains an embedded newline that separates the product name from its
    // description.
    result.setTableColumn("article", new String[] {"Product 1\n(description)",
        "Product 2", "Product 3"});
    result.setTableColumn("price", new String[] {"1000.00", "2000.00",
        "3000.00"});

    result.setValue("bankDetailsFile ", BANK_RTF_FILE);

    // The attachments field receives two list items instead of a single value.
    result.setListItems("attachments", new String[]{"Anything", "Something else"});

    return result;
  }

  /**
   * @see examples.rtf2fo.AbstractFillinExample#getRTFFile()
   */
  protected String getRTFFile() {
    return RTF_FILE;
  }

  /**
   * @see examples.rtf2fo.AbstractFillinExample#getFOFile()
   */
  protected String getFOFile() {
    return FO_FILE;
  }

  /**
   * @see examples.rtf2fo.AbstractFillinExample#getPDFFile()
   */
  protected String getPDFFile() {
    return PDF_FILE;
  }

}
