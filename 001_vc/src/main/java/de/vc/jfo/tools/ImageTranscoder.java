package de.vc.jfo.tools;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts images of some input formats (for example wmf) into one output format (for example
 * png) that the renderers can show.
 */
public abstract class ImageTranscoder
{
    private final String[] inputFormats;

    private final String outputFormat;

    /**
     * 0 x 0 means no limit; the setter replaces null with this, so the field is never null.
     */
    private Dimension maximumSize = new Dimension( 0, 0 );

    protected ImageTranscoder( String[] inputFormats, String outputFormat )
    {
        this.inputFormats = inputFormats;
        this.outputFormat = outputFormat;
    }

    public String[] getInputFormats()
    {
        return inputFormats;
    }

    /**
     * @return the output format, both the file suffix and the MIME subtype, for example "png".
     */
    public String getOutputFormat()
    {
        return outputFormat;
    }

    /**
     * True if format, a file suffix or a MIME type such as image/x-wmf, is an input format.
     */
    public boolean canTranscodeFormat( String format )
    {
        // "image/x-wmf" gives "wmf", "image/png" gives "png". Without a slash, indexOf gives -1
        // and the whole string is kept, so "wmf" stays "wmf".
        String f = format.substring( format.indexOf( '/' ) + 1 );
        // The "x-" prefix is only dropped after a slash, so a plain suffix "x-wmf" keeps it.
        if ( format.indexOf( '/' ) >= 0 && f.toLowerCase().startsWith( "x-" ) )
            f = f.substring( 2 );
        for ( String in : inputFormats )
        {
            if ( f.equalsIgnoreCase( in ) )
                return true;
        }
        return false;
    }

    public boolean canTranscodeFile( String fileName )
    {
        // Only the text after the last dot counts; a name without a dot is tested whole.
        return canTranscodeFormat( fileName.substring( fileName.lastIndexOf( '.' ) + 1 ) );
    }

    /**
     * The maximum size in pixels; 0 means no limit. The instance returned is the one in use.
     */
    public Dimension getMaximumSize()
    {
        // Changing the returned Dimension changes the limit.
        return maximumSize;
    }

    public void setMaximumSize( Dimension maximumSize )
    {
        this.maximumSize = maximumSize == null ? new Dimension( 0, 0 ) : maximumSize;
    }

    /**
     * The file beside path with the output format as suffix.
     */
    protected File targetFile( String path )
    {
        File f = new File( path );
        String name = f.getName();
        int dot = name.lastIndexOf( '.' );
        // Only the last suffix is replaced, e.g. "img.old.wmf" gives "img.old.png"; a name without
        // a dot gets the suffix appended. A bare name has no parent and stays relative.
        return new File( f.getParentFile(), ( dot < 0 ? name : name.substring( 0, dot ) ) + '.' + outputFormat );
    }

    /**
     * Converts the file into a file of the output format beside it.
     *
     * @return the absolute path of the new file, or null if none was made.
     */
    public abstract String transcodeFile( String absPath, boolean skipIfExists, ImageMetaData id ) throws Exception;

    /**
     * Converts the image read from in and writes the result to out.
     */
    public abstract void transcodeBytes( InputStream in, OutputStream out, ImageMetaData id ) throws IOException;
}
