package examples.rtf2fo;

import de.vc.jfo.Document;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.rtf.FieldListener;
import de.vc.jfo.rtf.RTFImporter;

import java.io.File;

/**
 * Base class for examples that fill the fields of an RTF template and write
 * the result as FO and PDF.
 */
public abstract class AbstractFillinExample {

  private static final String IMAGE_DIR = "docs-in/rtf2fo/images";

  /**
   * Imports the RTF template with the field listener of the subclass, writes
   * the FO file and renders the PDF file if a PDF renderer is available.
   * 
   * @throws Exception
   */
  public void run() throws Exception {
    // A new importer is built on every call, so listeners added here do not carry over between
    // runs.
    RTFImporter importer = new RTFImporter();
    // Image settings go to the importer's parameters before import, so they have to be set ahead
    // of importDocument.
    importer.getParameters().setImagePath(IMAGE_DIR);
    // The listener is registered before import because field values are supplied during
    // importDocument.
    importer.addFieldListener(getFieldListener());
    Document doc = importer.importDocument(getRTFFile());
    // The FO file is written before rendering, so it exists even when no PDF renderer is found.
    doc.writeTo(getFOFile());
    OutputFormat format = OutputFormat.PDF;
    Renderer renderer = RendererFactory.instance().getRenderer(format);
    // A missing renderer is reported on stderr and run returns normally without a PDF.
    if (renderer == null) {
      System.err.println("No renderer found for " + format
          + ". Is FOP in classpath?");
    } else {
      doc.render(renderer, format, new File(getPDFFile()));
    }
  }
  
  /**
   * @return the listener that supplies the field values
   */
  protected abstract FieldListener getFieldListener();
  
  /**
   * @return path of the RTF template
   */
  protected abstract String getRTFFile();
  
  /**
   * @return path of the FO output file
   */
  protected abstract String getFOFile();

  /**
   * @return path of the PDF output file
   */
  protected abstract String getPDFFile();

}
