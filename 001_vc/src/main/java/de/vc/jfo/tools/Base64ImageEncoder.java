package de.vc.jfo.tools;

import de.vc.io.Base64OutputStream;
import de.vc.io.StreamUtil;
import de.vc.jfo.env.JFOConfig;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * Not safe for concurrent use: each encode call overwrites the stored mime type.
 */
public class Base64ImageEncoder
{
    private String mimeType;
    private boolean dataSchemeHeader;


    public Base64ImageEncoder(boolean dataSchemeHeader)
    {
        this.dataSchemeHeader = dataSchemeHeader;
    }

    /**
     * Encodes an Image to Base64. When a transcoder is configured for the image,
     * the image is transcoded first.
     *
     * @param image the bytes of the image
     * @param id    the MimeType (for example) is needed for transcoding
     * @return String with base 64 encoded image
     */
    public String encode(InputStream image, ImageMetaData id)
    {
        // A missing mime type fails before any output is written, because it is needed to choose a
        // transcoder and to build the header.
        if (id.getMimeType() == null)
        {
            throw new RuntimeException("Missing MimeType");
        }

        CharArrayWriter imageData = new CharArrayWriter();


        try
        {
            ImageTranscoder converter = JFOConfig.instance().imageTranscoder(id);

            if (converter != null)
            {
                mimeType = converter.getOutputFormat();

                if (dataSchemeHeader)
                {
                    // The transcoder output format is written after "image/", so it is expected to
                    // be a subtype only, for example "png".
                    imageData.write("data:image/");
                    imageData.write(mimeType);
                    imageData.write(";base64,");
                }

                // Convert image to base64
                Base64OutputStream base64 = new Base64OutputStream(imageData);
                converter.transcodeBytes(image, base64, id);
                // Closing flushes the final partial Base64 group, so skipping the close would cut
                // off the last bytes.
                base64.close();
            }
            else
            {
                mimeType = id.getMimeType();
                if (dataSchemeHeader)
                {
                    imageData.write("data:" + mimeType);
                    imageData.write(";base64,");
                }

                // Convert image to base64
                Base64OutputStream base64 = new Base64OutputStream(imageData);
                StreamUtil.pipe(image, base64);
                base64.close();
            }
            imageData.close();
        }
        catch (IOException ex)
        {
            // IO errors are only logged; the caller then receives whatever was written before the
            // failure, possibly only the header.
            JFOConfig.instance().getLogger().error(ex.getMessage(), ex);
        }


        return imageData.toString();
    }

    /**
     * Returns the MIME Type of the last encoded image.
     *
     * @return the MIME Type
     */
    public String getLastMimeType()
    {
        return this.mimeType;
    }
}
