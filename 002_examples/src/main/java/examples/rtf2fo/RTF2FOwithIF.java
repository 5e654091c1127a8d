package examples.rtf2fo;

import de.vc.jfo.rtf.FieldListener;
import de.vc.jfo.rtf.listeners.SimpleDataSource;

/**
 * Fills an RTF template that contains IF fields.
 */
public class RTF2FOwithIF extends AbstractFillinExample {

  private static final String RTF_FILE  = "docs-in/rtf2fo/if_fields.rtf";

  private static final String FO_FILE   = "docs-out/rtf2fo/if_fields.fo";

  private static final String PDF_FILE = "docs-out/rtf2fo/if_fields.pdf";

  /**
   * Runs the example.
   * 
   * @param args
   *          The command line arguments
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    new RTF2FOwithIF().run();
  }

  /**
   * @see examples.rtf2fo.AbstractFillinExample#getFieldListener()
   */
  protected FieldListener getFieldListener() {
    SimpleDataSource result = new SimpleDataSource();
    // The IF fields in the template are evaluated against this value, which is passed as the
    // string "2".
    result.setValue("testvalue", "2");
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
