/*
 * Generates two PNG images in memory and supplies them to the RTF importer as the values of the
 * fields "image 1" and "image 2". It then writes the filled document as FO and, when a PDF
 * renderer is found, as PDF. createRandomGraphic draws each picture and createPNG encodes it. The
 * bytes are embedded in an ExternalGraphic as base64 data, so no image file is written.
 */
package examples.rtf2fo;

import de.vc.jfo.Document;
import de.vc.jfo.flow.ExternalGraphic;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.rtf.FieldListener;
import de.vc.jfo.rtf.RTFImporter;
import de.vc.jfo.rtf.listeners.SimpleDataSource;
import de.vc.util.Measure;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Fills image fields of an RTF template with generated PNG images.
 */
public class DynamicImages {

  /**
   * PATH is empty, so the file constants below are relative paths, resolved against the working
   * directory.
   */
  private static final String PATH           = "";

  private static final String RTF_FILE       = PATH
                                                 + "docs-in/rtf2fo/dynamic_images.rtf";

  private static final String FO_FILE        = PATH
                                                 + "docs-out/rtf2fo/dynamic_images.fo";

  private static final String PDF_FILE       = PATH
                                                 + "docs-out/rtf2fo/dynamic_images.pdf";

  /**
   * The same MIME type selects the ImageIO writer and labels the embedded base64 data, so the two
   * always agree.
   */
  private static final String PNG_IMAGE_TYPE = "image/png";

  /**
   * Imports the RTF template with generated images, writes the FO file and
   * renders the PDF file if a PDF renderer is available.
   * 
   * @param args
   *          The command line arguments
   * @throws Exception
   */
  public static void main(String[] args) throws Exception {
    RTFImporter imp = new RTFImporter();
    // The listener is added before importDocument so that it is already in place while the
    // template is read.
    imp.addFieldListener(createFieldListener());
    Document doc = imp.importDocument(RTF_FILE);
    doc.writeTo(new File(FO_FILE));
    OutputFormat format = OutputFormat.PDF;
    // getRenderer returns null when no PDF renderer is available. In that case only the FO file is
    // produced, and a message goes to standard error.
    Renderer renderer = RendererFactory.instance().getRenderer(format);
    if (renderer == null) {
      System.err.println("No renderer found for " + format
          + ". Is FOP in classpath?");
    } else {
      doc.render(renderer, format, new File(PDF_FILE));
    }
  }

  private static FieldListener createFieldListener() {
    SimpleDataSource result = new SimpleDataSource();
    result.setValue("image 1", createRandomGraphic());
    result.setValue("image 2", createRandomGraphic());
    return result;
  }

  /**
   * Each call draws a new 300 by 300 picture: a light blue fill, a black frame and 300 lines in
   * random colours.
   */
  private static ExternalGraphic createRandomGraphic() {
    final int width = 300;
    final int height = 300;
    BufferedImage img = new BufferedImage(width, height,
        BufferedImage.TYPE_INT_RGB);
    Graphics g = img.getGraphics();
    g.setColor(new Color(230, 240, 255));
    g.fillRect(0, 0, width, height);
    g.setColor(Color.BLACK);
    // drawRect covers width plus one pixels, so passing 299 frames pixels 0 through 299, the outer
    // edge of the image.
    g.drawRect(0, 0, width - 1, height - 1);
    for (int i = 0; i < 300; i++) {
      g.setColor(new Color((float) Math.random(), (float) Math.random(),
          (float) Math.random()));
      // Math.random() * 298 + 1 lies in [1, 299), and the int cast turns it into 1 to 298. This
      // keeps every x coordinate inside the frame.
      g.drawLine((int) (Math.random() * (width - 2) + 1), (int) (Math.random()
          * 198 + 1), (int) (Math.random() * (width - 2) + 1),
          (int) (Math.random() * (height - 2) + 1));
    }

    byte[] pngdata = createPNG(img);
    ExternalGraphic result = new ExternalGraphic();
    result.setSourceAsBase64Data(pngdata, PNG_IMAGE_TYPE);
    // The printed size is fixed at 6 cm square, whatever the pixel size of the image.
    result.setSize(new Measure("6cm"), new Measure("6cm"));
    return result;
  }

  /**
   * Encodes the image as PNG.
   * 
   * @param img
   *          the image to encode
   * @return the PNG data
   */
  private static byte[] createPNG(BufferedImage img) {
    // If no writer is registered for PNG, a RuntimeException is thrown; otherwise the first writer
    // is used.
    Iterator iter = ImageIO.getImageWritersByMIMEType(PNG_IMAGE_TYPE);
    if (!iter.hasNext()) {
      throw new RuntimeException("Format " + PNG_IMAGE_TYPE
          + " not supported.");
    }
    ImageWriter writer = (ImageWriter) iter.next();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      // Closing the image stream flushes its buffered bytes into out, which is why toByteArray is
      // called only after close.
      ImageOutputStream ios = ImageIO.createImageOutputStream(out);
      writer.setOutput(ios);
      writer.write(img);
      ios.close();
    } catch (IOException e) {
      // An IOException is printed, not rethrown, and the method still returns whatever bytes
      // reached out.
      e.printStackTrace();
    }
    return out.toByteArray();
  }

}
