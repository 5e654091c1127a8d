/*
 * Writes a BufferedImage as PNG to a stream and records a pixel size taken from a dpi value in the
 * image metadata. It uses the first ImageIO writer found for the PNG MIME type. It edits that
 * writer's default metadata as a standard-format DOM tree and stores it back before writing.
 * Everything then goes through an in-memory cached image stream into the caller's stream.
 */
package de.vc.graphics;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ImageIOToolkit
{
	/**
	 * Writes the given image as PNG. Additionaly the physical pixel size of the image is set from the given resolution.
	 * @param image
	 * @param out
	 * @param dpi
	 * @throws IOException
	 */
	public static void writePNG(BufferedImage image, OutputStream out, int dpi) throws IOException
	{
		// The MIME type is built by imageFormat2MimeType, giving "image/png", and only the first
		// writer returned is used.
		Iterator it = ImageIO.getImageWritersByMIMEType(ImageIOToolkit.imageFormat2MimeType("png"));
		// With no PNG writer available the method returns without writing anything and without an
		// exception.
		if (!it.hasNext())
			return;
		ImageWriter writer = (ImageWriter) it.next();
		ImageWriteParam wParams = writer.getDefaultWriteParam();
		ImageTypeSpecifier s = new ImageTypeSpecifier(image);
		// The default metadata matches the image's own type, so the edited tree fits what the
		// writer will encode.
		IIOMetadata metaData = writer.getDefaultImageMetadata(s, wParams);
		IIOMetadataNode destNodes = (IIOMetadataNode) metaData.getAsTree("javax_imageio_1.0");

		// horizontal & vertical pixel size (resolution)
		NodeList nl = destNodes.getElementsByTagName("Dimension");
		IIOMetadataNode dim;
		// An existing Dimension node is reused and a new one is appended only when none exists, so
		// the tree has just one.
		if (nl != null && nl.getLength() > 0)
		{
			dim = (IIOMetadataNode) nl.item(0);
		}
		else
		{
			dim = new IIOMetadataNode("Dimension");
			destNodes.appendChild(dim);
		}
		Element e;
		// The search covers the whole tree, not just dim, so a pixel-size node anywhere is found
		// and reused.
		nl = destNodes.getElementsByTagName("HorizontalPixelSize");
		if (nl != null && nl.getLength() != 0)
		{
			e = (Element) nl.item(0);
		}
		else
		{
			e = new IIOMetadataNode("HorizontalPixelSize");
			dim.appendChild(e);
		}
		// An int divided by a float gives a float, for example 254 dpi gives "10.0".
		e.setAttribute("value", Float.toString(dpi / 25.4f));
		nl = destNodes.getElementsByTagName("VerticalPixelSize");
		if (nl != null && nl.getLength() != 0)
		{
			e = (Element) nl.item(0);
		}
		else
		{
			e = new IIOMetadataNode("VerticalPixelSize");
			dim.appendChild(e);
		}
		e.setAttribute("value", Float.toString(dpi / 25.4f));

		// write all the data
		metaData.setFromTree("javax_imageio_1.0", destNodes);
		// Closing this stream writes its cached bytes on to out.
		MemoryCacheImageOutputStream ios = new MemoryCacheImageOutputStream(out);
		try
		{
			writer.setOutput(ios);
			writer.write(null, new IIOImage(image, null, metaData), wParams);
		}
		finally
		{
			// Nested finally blocks make sure the writer is disposed even if closing the stream
			// throws.
			try
			{
				ios.close();
			}
			finally
			{
				writer.dispose();
			}
		}
	}
	
	public static String imageFormat2MimeType(String imageFormat)
	{
		// No lowercasing or checking is done, so "png" gives "image/png".
		return "image/" + imageFormat;
	}
}
