package examples.rtf2fo;

import de.vc.jfo.Document;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.rtf.RTFImporter;
import de.vc.jfo.rtf.listeners.StylesheetDataSource;

import java.io.File;

/**
 * Creates an XSL stylesheet from an RTF template.
 */
public class CreateStylesheet {

  private static final String RTF_FILE = "docs-in/rtf2fo/stylesheet.rtf";

  private static final String XSL_FILE = "docs-in/rtf2fo/stylesheet.xsl";

  /**
   * Imports the RTF template and renders it as XSL stylesheet.
   * 
   * @param args
   *          The command line arguments
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    RTFImporter imp = new RTFImporter();
    // The field listener must be added before import so the selections are applied to the fields.
    imp.addFieldListener(createFieldListener());
    Document doc = imp.importDocument(RTF_FILE);
    Renderer ren = RendererFactory.instance().getRenderer(
        OutputFormat.XSL_STYLESHEET);
    // The renderer is used without a null check, so this fails with a NullPointerException if no
    // stylesheet renderer is registered.
    ren.render(doc, new File(XSL_FILE), OutputFormat.XSL_STYLESHEET);
  }

  private static StylesheetDataSource createFieldListener() {
    StylesheetDataSource result = new StylesheetDataSource();
    // Each call maps a field name in the template to a selection string; the strings are used
    // exactly as written.
    result.setSelection("field1", "adress@phone");
    result.setSelection("field2", "adress@fax");
    return result;
  }

}
