package examples.report;

import de.vc.jfo.attributes.Background;
import de.vc.jfo.flow.ExternalGraphic;
import de.vc.jfo.pagination.SimplePageMaster;
import de.vc.jfo.report.FOReport;
import de.vc.report.Report;
import de.vc.report.ReportContext;
import de.vc.report.ReportException;
import de.vc.report.ReportStorage;
import de.vc.report.storages.FilterStorage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * This is a {@link FilterStorage filtering} {@link ReportStorage} that
 * dynamically generates a watermark image and modifies the resulting
 * FO document so that it places a {@link Background background image}
 * on the body region of every simple page master. Otherwise, it acts exactly
 * as the decorated ReportStorage instance.
 */
public class WatermarkReportStorage extends FilterStorage {

	private static final String PNG_IMAGE_TYPE = "image/png";

	private String watermark;

	public WatermarkReportStorage(ReportStorage delegate) {
		super(delegate);
	}
	
	public void storeReport(Report report, ReportContext context) throws ReportException {
		// Only FOReport carries an FO document; any other Report type fails the cast here.
		Iterator<?> it = ((FOReport) (Object) report).getFODocument().getLayoutMasterSet().getPageMasters().iterator();
		while (it.hasNext()) {
			Object master = it.next();
			// Only simple page masters get the watermark; other master types are skipped.
			if (master instanceof SimplePageMaster) {
				SimplePageMaster smp = (SimplePageMaster) master;
				Background bg = smp.getRegionBody().getBackground();
				// The same image string is reused for every page master and every report.
				bg.setImage(getWatermark());
				// The image is drawn once per body region instead of being tiled.
				bg.setRepeatMode(Background.REPEAT_NONE);
			}
		}
		// The document is changed before it is handed on, so the stored output includes the
		// watermark.
		super.storeReport(report, context);
	}

	/**
	 * Synchronized so that concurrent reports build the image only once.
	 */
	protected synchronized String getWatermark() {
		if (watermark == null) {
			watermark = createWatermark();
		}
		return watermark;
	}

	private static String createWatermark() {
		// Create 300x300 image
		BufferedImage bi = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		Graphics g = bi.getGraphics();
		// Set background to white
		g.setColor(Color.white);
		g.fillRect(0,0,300,300);
		// Draw a few angled lines
		g.setColor(new Color(224, 224, 224));
		// Every 10 pixels a line runs from (i,0) to (0,300-i); for i=100 it runs from (100,0) to
		// (0,200), giving 30 diagonal lines.
		for (int i = 0; i < 300; i += 10) {
			g.drawLine(i, 0, 0, 300-i);
		}

		// Now add some text
		g.setColor(new Color(128, 0, 0));
		Font f = java.awt.Font.decode("Arial").deriveFont(10f);
		g.setFont(f);
		// The y value is the text baseline, so 12 keeps a 10-point font inside the image.
		g.drawString("Dynamically generated watermark", 5, 12);

		// Convert the BufferedImage to a byte array of PNG data
		byte[] imageBytes = createPNG(bi);

		// Assign the PNG data to an ExternalGraphic object
		ExternalGraphic eg = new ExternalGraphic();
		eg.setSourceAsBase64Data(imageBytes, PNG_IMAGE_TYPE);

		// The source of the ExternalGraphic is the notation that
		// Background.setImage() expects
		return eg.getSource();
	}

	private static byte[] createPNG(BufferedImage img) {
	    // Find a writer for the PNG format
	    Iterator<?> iter = ImageIO.getImageWritersByMIMEType(PNG_IMAGE_TYPE);
	    // Fails at once if the JRE has no PNG writer.
	    if (!iter.hasNext()) {
	      throw new RuntimeException("Format " + PNG_IMAGE_TYPE + " not supported.");
	    }
	    ImageWriter writer = (ImageWriter) iter.next();
	    
	    // Create the ImageOutputStream to store the image data
	    ByteArrayOutputStream os = new ByteArrayOutputStream();
	    try {
			ImageOutputStream ios = ImageIO.createImageOutputStream(os);
			writer.setOutput(ios);
			writer.write(img);
			// The stream must be closed to flush the data into the byte array before it is read.
			ios.close();
		} catch (IOException e) {
			// An IOException is only printed, so the caller may get an empty or partial byte
			// array.
			e.printStackTrace();
		}
	    return os.toByteArray();
	}


}
