package de.vc.jfo.tools;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of transcoders that convert within the JVM. Subclasses implement transcodeBytes and need a
 * public constructor without arguments, because they are configured by class name.
 */
public abstract class InternalImageTranscoder extends ImageTranscoder
{
    protected InternalImageTranscoder( String[] inputFormats, String outputFormat )
    {
        super( inputFormats, outputFormat );
    }

    public String transcodeFile( String absPath, boolean skipIfExists, ImageMetaData id ) throws Exception
    {
        File target = targetFile( absPath );
        // An existing target is reused as it is, whatever its age.
        if ( skipIfExists && target.exists() )
            return target.getAbsolutePath();
        InputStream in = new BufferedInputStream( new FileInputStream( absPath ) );
        // The target is created or truncated before transcoding, so a failed transcoding can leave
        // a partial file.
        OutputStream out = new BufferedOutputStream( new FileOutputStream( target ) );
        try
        {
            transcodeBytes( in, out, id );
        }
        finally
        {
            in.close();
            out.close();
        }
        // Absolute even when absPath was relative.
        return target.getAbsolutePath();
    }
}
