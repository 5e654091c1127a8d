/*
 * Collects the properties of an RTF picture through setters and derives its display size and image
 * metadata from them. The display width and height subtract the cropping from the desired size,
 * apply the scale and convert twips to points. getImageMetaData maps the numeric type to a file
 * suffix and MIME type.
 */
package de.vc.jfo.rtf;

import de.vc.jfo.tools.ImageMetaData;
import de.vc.util.Measure;

/**
 * The properties of an RTF picture (\pict): its format, desired size, scaling, cropping and
 * identifier. Lengths are in twips.
 */
public class RTFImageData
{
    /**
     * SUFFIXES and MIME_TYPES are both indexed by type, so their order must match each other and
     * the codes listed on setType.
     */
    private static final String[] SUFFIXES = { "jpg", "wmf", "png", "emf" };

    private static final String[] MIME_TYPES = { "image/jpeg", "image/x-wmf", "image/png", "image/x-emf" };

    /**
     * -1 means no type has been set; getImageMetaData then falls back to the generic suffix and
     * MIME type.
     */
    private int type = -1;

    private int desiredWidth, desiredHeight;

    private double scaleX = 1.0, scaleY = 1.0;

    private int cropTop, cropBottom, cropLeft, cropRight;

    private String uniqueIdentifier;

    /**
     * @param type 0 JPEG, 1 WMF, 2 PNG, 3 EMF.
     */
    public void setType( int type )
    {
        this.type = type;
    }

    public int getDesiredWidth()
    {
        return desiredWidth;
    }

    public void setDesiredWidth( int desiredWidth )
    {
        this.desiredWidth = desiredWidth;
    }

    public int getDesiredHeight()
    {
        return desiredHeight;
    }

    public void setDesiredHeight( int desiredHeight )
    {
        this.desiredHeight = desiredHeight;
    }

    public void setScaleX( double scaleX )
    {
        this.scaleX = scaleX;
    }

    public void setScaleY( double scaleY )
    {
        this.scaleY = scaleY;
    }

    public void setCropTop( int cropTop )
    {
        this.cropTop = cropTop;
    }

    public void setCropBottom( int cropBottom )
    {
        this.cropBottom = cropBottom;
    }

    public void setCropLeft( int cropLeft )
    {
        this.cropLeft = cropLeft;
    }

    public void setCropRight( int cropRight )
    {
        this.cropRight = cropRight;
    }

    public void setUniqueIdentifier( String uniqueIdentifier )
    {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    /**
     * @return the width shown, cropped and scaled, or null if the desired width is unknown.
     */
    public Measure getDisplayWidth()
    {
        return displaySize( desiredWidth, cropLeft + cropRight, scaleX );
    }

    public Measure getDisplayHeight()
    {
        return displaySize( desiredHeight, cropTop + cropBottom, scaleY );
    }

    private static Measure displaySize( int goal, int crop, double scale )
    {
        // Twips are divided by 20 to give points, and the double scale keeps the arithmetic in
        // floating point. For example, a desired width of 2880 with crops of 240 and 240 and a
        // scale of 0.5 gives (2880 - 480) * 0.5 / 20 = 60 points. A desired size of 0 or less
        // yields null.
        return goal <= 0 ? null : new Measure( Measure.POINTS, ( goal - crop ) * scale / 20, 2 );
    }

    public ImageMetaData getImageMetaData()
    {
        ImageMetaData id = new ImageMetaData();
        id.setImageId( uniqueIdentifier );
        // Any type outside 0 to 3, including the unset -1, counts as unknown.
        boolean known = type >= 0 && type < SUFFIXES.length;
        id.setFileSuffix( known ? SUFFIXES[type] : "bin" );
        id.setMimeType( known ? MIME_TYPES[type] : "application/octet-stream" );
        return id;
    }
}
