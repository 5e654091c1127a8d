/*
 * Converts images by running an external command on files: transcodeFile works on the file in
 * place, and transcodeBytes first copies the stream into a temporary file, runs the command and
 * copies the result to the output. Both get the target path from targetFile and share run, which
 * builds the argument list, starts the process, collects its output and judges success.
 */
package de.vc.jfo.tools;

import de.vc.io.StreamUtil;
import de.vc.jfo.env.JFOConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Transcodes images by running a command, for example ImageMagick's
 * <tt>convert {in} {out}</tt>. In the command, <tt>{in}</tt> stands for the path of the input file
 * and <tt>{out}</tt> for that of the output file; a command without them gets both paths appended.
 */
public class NativeCmdImageTranscode extends ImageTranscoder
{
    private final String command;

    public NativeCmdImageTranscode( String inputFormat, String outputFormat, String command )
    {
        // Only one input format; transcodeBytes uses it as the suffix of its temporary file.
        super( new String[] { inputFormat }, outputFormat );
        this.command = command;
    }

    public String getCommand()
    {
        return command;
    }

    public String transcodeFile( String absPath, boolean skipIfExists, ImageMetaData id ) throws Exception
    {
        File target = targetFile( absPath );
        if ( skipIfExists && target.exists() )
            return target.getAbsolutePath();
        // Null when the command exited non-zero or left no target file.
        return run( absPath, target ) ? target.getAbsolutePath() : null;
    }

    public void transcodeBytes( InputStream in, OutputStream out, ImageMetaData id ) throws IOException
    {
        File source = File.createTempFile( "transcode", '.' + getInputFormats()[0] );
        // The target sits beside the temporary source, with the output format as suffix.
        File target = targetFile( source.getAbsolutePath() );
        try
        {
            OutputStream os = new FileOutputStream( source );
            StreamUtil.pipe( in, os );
            // Closed before the command runs, so it reads the whole image.
            os.close();
            if ( !run( source.getAbsolutePath(), target ) )
                throw new IOException( "Command failed: " + command );
            InputStream is = new FileInputStream( target );
            StreamUtil.pipe( is, out );
            is.close();
        }
        finally
        {
            // Both temporary files are deleted even when the command fails or throws.
            source.delete();
            target.delete();
        }
    }

    /**
     * Runs the command and waits for it; true if it ended with 0 and wrote the target.
     */
    private boolean run( String source, File target ) throws IOException
    {
        List<String> cmd = new ArrayList<String>();
        boolean placeholders = command.indexOf( "{in}" ) >= 0 || command.indexOf( "{out}" ) >= 0;
        // The command is split on whitespace before the placeholders are replaced, so a path with
        // blanks stays one argument; "convert {in} {out}" gives [convert, src, target].
        for ( StringTokenizer st = new StringTokenizer( command ); st.hasMoreTokens(); )
            cmd.add( st.nextToken().replace( "{in}", source ).replace( "{out}", target.getAbsolutePath() ) );
        if ( !placeholders )
        {
            cmd.add( source );
            cmd.add( target.getAbsolutePath() );
        }
        // Standard error is merged into standard output, and that output is read to its end before
        // waitFor.
        Process p = new ProcessBuilder( cmd ).redirectErrorStream( true ).start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        StreamUtil.pipe( p.getInputStream(), output );
        try
        {
            int exit = p.waitFor();
            // Exit code 0 alone is not success; the target file must also exist.
            if ( exit != 0 || !target.exists() )
            {
                JFOConfig.instance().getLogger().error( "Image transcoding " + cmd + " failed (" + exit + "): " + output );
                return false;
            }
            return true;
        }
        catch ( InterruptedException e )
        {
            p.destroy();
            throw new IOException( "Interrupted: " + cmd );
        }
    }
}
