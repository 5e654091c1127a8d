package de.vc.jfo.tools;

import java.awt.Dimension;

/**
 * What is known of an image while it is imported: its id (used as file name), file suffix,
 * MIME type, pixel size and resolution.
 */
public class ImageMetaData
{
    /**
     * Used as the file name of the image.
     */
    private String imageId;

    private String fileSuffix;

    private String mimeType;

    /**
     * Null until set.
     */
    private Dimension imageSize;

    /**
     * Zero until set.
     */
    private int dpi;

    public String getImageId()
    {
        return imageId;
    }

    public void setImageId( String imageId )
    {
        this.imageId = imageId;
    }

    /**
     * @return the suffix without dot, for example "png".
     */
    public String getFileSuffix()
    {
        return fileSuffix;
    }

    public void setFileSuffix( String fileSuffix )
    {
        this.fileSuffix = fileSuffix;
    }

    public String getMimeType()
    {
        return mimeType;
    }

    public void setMimeType( String mimeType )
    {
        this.mimeType = mimeType;
    }

    public Dimension getImageSize()
    {
        return imageSize;
    }

    public void setImageSize( Dimension imageSize )
    {
        this.imageSize = imageSize;
    }

    public int getDPI()
    {
        return dpi;
    }

    public void setDPI( int dpi )
    {
        this.dpi = dpi;
    }
}
