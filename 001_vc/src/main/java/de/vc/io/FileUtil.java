package de.vc.io;

import de.vc.util.StringPattern;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A class with some useful methods for Files.
 * @see File
 */
public class FileUtil 
{

	/**
	 * Private constructor
	 */
    private FileUtil() {
    }

	/**
	 * Copies the content of the file named <TT>fromFile</TT> to a file
	 * with name <TT>toFile</TT>.
	 */
	public static final void copyFile(
		String fromFile , String toFile ) throws IOException
	{
		InputStream is = new FileInputStream(fromFile);
		is = new BufferedInputStream(is);

		// Both streams are closed only if pipe succeeds; an exception leaves them open.
		OutputStream os = new FileOutputStream(toFile);
		os = new BufferedOutputStream(os);

		StreamUtil.pipe(is, os);

		is.close();
		os.close();
	}

	/**
	 * Returns all files which match the given <TT>namePattern</TT>. 
	 * If <TT>recursive</TT> is <TT>true</TT> then all files will
	 * be returned that match also in sub directories.
	 */
	public static final File[] listFiles(
		File directory, String namePattern, boolean recursive)
	{
		StringPattern p = new StringPattern(namePattern);
		ArrayList<File> files = new ArrayList<File>();
		// listFiles returns null for a path that is not a readable directory, which is treated
		// as an empty listing.
		File[] childreen = directory.listFiles();
		if(childreen == null) childreen = new File[0];
		for(int i=0; i<childreen.length; i++){
			File f = childreen[i];
			// Directories are never matched against the pattern themselves; they are only
			// descended into when recursive.
			if(f.isDirectory() && recursive){
				files.addAll(Arrays.asList(
					listFiles(f, namePattern, true)));
			}
			else if(f.isFile() && p.isMatching(f.getName())){
				files.add(f);
			}
		}
		return(files.toArray(new File[files.size()]));
	}
    
    /**
     * Searches a file with given name.
     * 
     * @return if the file name is not absolute, it is first looked up relative
     * to the directory of the base file; otherwise, or if that fails, the name
     * itself is searched. Returns null if the file is not found.
     */
    public static URL findFile(String file, URL baseFile){
        if(file == null) return null;
        URL url = null;
        //if not absolute, try relative to the base file
        if(url == null && baseFile != null && !new File(file).isAbsolute()){
            try {
                String path = baseFile.toExternalForm();
                // Cuts the base URL after its last '/' or '\\', so "file:/a/b/c.xml" and "x.txt"
                // give "file:/a/b/x.txt".
                path = path.substring(0, 1 + Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')));
                path += file;
                url = findFile(path);
            } 
            catch (Exception e) {}
        }
        //then try the name itself
        if(url == null){  
            try {
                url = findFile(file);
            } 
            catch (Exception e) {}
        }
        return url;
    }
    
    /**
     * Find File by path.
     * 
     * Tries to find the given path in this order:
     *   as an existing file,
     *   as a readable URL,
     *   as a resource of the class loader of this class,
     *   as a resource of the system class loader.
     *   The first match is returned.
     *   
     * @param path String
     * @return URL of the found file or resource, or null if nothing was found.
     */
    public static URL findFile(String path){
        // first search file as relative path from user dir
        File f = new File(path);
        // A file is returned only if it exists and is a regular file; a directory falls through to
        // the URL step.
        if(f.exists() && f.isFile()) 
            try {
                return f.toURI().toURL();
            } 
            catch (MalformedURLException ex) {}
        //then as URL
        try {
        	URL url = new URL(path);
        	// The stream is opened and closed only to check that the URL can actually be read.
        	InputStream is = url.openStream();
        	is.close();
            return url;
        } 
        catch (Exception e) {}
        //then as resource from classloader
        ClassLoader cl = FileUtil.class.getClassLoader();
        // A null class loader ends the search without trying the system class loader.
        if(cl == null) return null;
        URL url = cl.getResource("/"+path); //try as absolute resource first;
        if(url != null) return url;
        url = cl.getResource(path);
        if(url != null) return url;
        //then from systemclassloader
        ClassLoader loader = cl;
        cl = ClassLoader.getSystemClassLoader();
        if(cl == null) return null;
        url = cl.getResource("/"+path); //try as absolute resource first;
        if(url != null) return url;
        url = cl.getResource(path);
        if(url != null) return url;
        //not successful
        return null;
    }
    
    public static URL findFile(String path, String systemProperty, boolean updateProperty){
        // A non-blank system property is tried first; if it resolves, path is never looked at.
        String sysProp = System.getProperty(systemProperty);
        if(sysProp != null && sysProp.trim().length() > 0){
            URL url = findFile(sysProp);
            if(url != null) return url;
        }
        URL url = findFile(path);
        // Only a path that was found is stored back into the property.
        if(updateProperty && url != null) System.setProperty(systemProperty, url.toString());
        return url;
    }
}
