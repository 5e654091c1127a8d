package examples.rtf2fo;

import de.vc.jfo.Document;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.BlockContainer;
import de.vc.jfo.flow.ExternalGraphic;
import de.vc.jfo.flow.StaticContent;
import de.vc.jfo.pagination.PageSequence;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.rtf.RTFImporter;
import de.vc.util.Measure;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Adds images at absolute positions to the header and footer regions of an
 * imported RTF document.
 */
public class AddStaticImages {

  private static final String PATH     = "docs-in/rtf2fo/";

  private static final String RTF_FILE = PATH + "sample.rtf";

  private static final String IMAGE_FILE = PATH + "sample.gif";

  private static final String PDF_FILE = PATH + "sample.pdf";

  private static final String FO_FILE = PATH + "sample.fo";

  /**
   * Imports the RTF file, adds the images and writes FO and PDF output.
   * 
   * @param args
   *          The command line arguments
   * @throws IOException
   */
  public static void main(String[] args) throws IOException {
    Document doc = new RTFImporter().importDocument(RTF_FILE);
    addImage(doc, Values.REGION_BEFORE, IMAGE_FILE, new Measure("0cm"),
        new Measure("0cm"), null, null);
    addImage(doc, Values.REGION_AFTER, IMAGE_FILE, new Measure("5cm"), new Measure("-2cm"),
        new Measure("3cm"), new Measure("0.5cm"));
    // Formatting is switched on before writeTo so the FO output is indented.
    JFOConfig.instance().setFormatXMLOutput(true);
    doc.writeTo(FO_FILE);
    doc.render(OutputFormat.PDF, new File(PDF_FILE));
  }

  /**
   * @param doc
   * @param region
   * @param imagePath
   * @param left
   * @param top
   * @param width
   *          optional (only if fixed size required)
   * @param height
   *          optional (only if fixed size required)
   * @throws IOException
   */
  private static void addImage(Document doc, Values.Region region, String imagePath,
      Measure left, Measure top, Measure width, Measure height) throws IOException {
    // Only the before and after regions are accepted; any other region fails before the document
    // is changed.
    if ((region != Values.REGION_BEFORE) && (region != Values.REGION_AFTER)) {
      throw new IllegalArgumentException("Invalid Region");
    }

    List pageSequences = doc.getPageSequences();
    // Every page sequence gets its own container and image, so the image repeats in each
    // sequence's header or footer.
    for (Iterator it = pageSequences.iterator(); it.hasNext();) {
      PageSequence sequence = (PageSequence) it.next();
      StaticContent content = sequence.getStaticContent(region);
      // A sequence without static content for the region gets a new one, so the image still
      // appears there.
      if (content == null) {
        content = new StaticContent();
        sequence.addStaticContent(region, content);
      }
      BlockContainer container = new BlockContainer();
      content.add(container);
      // The position is set both through the API and as a raw "position" attribute on the same
      // container.
      container.setAbsolutePosition(left, top);
      container.setAttribute("position", "absolute");
      // Without a fixed size the container is 20cm in each direction. With a fixed size it is
      // 0.1cm larger than the image, e.g. 3cm by 0.5cm becomes 3.1cm by 0.6cm.
      container.setSize(width == null ? new Measure("20cm") : width.add(new Measure(
          "0.1cm")), height == null ? new Measure("20cm") : height.add(new Measure(
          "0.1cm")));
      // The image path becomes an absolute file URL wrapped in url(...), so it resolves no matter
      // where the FO file is written.
      ExternalGraphic img = new ExternalGraphic("url("
          + new File(imagePath).toURL().toExternalForm() + ")");
      // Null width and height are passed through unchanged here, while the container uses the 20cm
      // default.
      img.setContentSize(width, height);
      Block block = new Block(img);
      container.add(block);
    }
  }

}
