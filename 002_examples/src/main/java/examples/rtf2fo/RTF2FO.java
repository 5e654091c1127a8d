package examples.rtf2fo;

import de.vc.jfo.Document;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.rtf.RTFImporter;

import java.io.File;

/**
 * Converts an RTF file to FO and PDF.
 */
public class RTF2FO {

  private static final String RTF_FILE       = "docs-in/rtf2fo/xsl_index.rtf";

  private static final String FO_FILE        = "docs-out/rtf2fo/xsl_index.fo";

  private static final String PDF_FILE       = "docs-out/rtf2fo/xsl_index.pdf";

  private static final String IMAGE_DIR      = "docs-out/rtf2fo/images";

  /**
   * Imports the RTF file, writes the FO file and renders the PDF file if a
   * PDF renderer is available.
   * 
   * @param args
   *          The command line arguments
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    RTFImporter imp = new RTFImporter();
    // Images taken from the RTF are written to this directory, which is relative to the working
    // directory.
    imp.getParameters().setImagePath(IMAGE_DIR);
    Document doc = imp.importDocument(RTF_FILE);
    // The FO file is written before rendering, so it exists even when no PDF renderer is found.
    doc.writeTo(new File(FO_FILE));
    OutputFormat format = OutputFormat.PDF;
    Renderer renderer = RendererFactory.instance().getRenderer(format);
    // A missing renderer is reported on stderr and main returns normally without a PDF.
    if (renderer == null) {
      System.err.println("No renderer found for " + format
          + ". Is FOP in classpath?");
    } else {
      doc.render(renderer, format, new File(PDF_FILE));
    }
  }

}
