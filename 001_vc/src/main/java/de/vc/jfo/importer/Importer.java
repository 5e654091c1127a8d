package de.vc.jfo.importer;

import de.vc.io.StreamUtil;
import de.vc.jfo.Document;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.tools.ImageMetaData;
import de.vc.jfo.tools.ImageTranscoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.HashSet;

/**
 * Import dispatcher class, invokes format specific import implementations
 */
public abstract class Importer {
    private ImportParameters parameters = new ImportParameters();

    //Files written during this import
    private HashSet writtenImages = new HashSet();

    //Temporary image directory used when the configured image path is a file
    private File fallbackRequested;
    private File fallbackImagePath;

    protected Importer() {
    }

    protected Importer(ImportParameters params) {
        setParameters(params);
    }

    /**
     * Imports the document in <code>inputFile</code> and returns
     * a reference to the resulting Document.
     *
     * @param inputFile String
     * @return Document
     * @throws IOException
     */
    public final Document importDocument(String inputFile) throws IOException {
        JFOConfig.instance().getLogger().info("Importing " + getType().toUpperCase() + " from " + inputFile);
        long time = System.currentTimeMillis();
        long mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        // The parent folder of the input file is handed on so relative references can be resolved;
        // the stream is not closed if doImport throws.
        InputStream stream = new BufferedInputStream(new FileInputStream(inputFile));
        Document doc = doImport(stream, new File(inputFile).getParent());
        stream.close();
        setBaseURLFor(doc);
        time = System.currentTimeMillis() - time;
        mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() - mem;
        // Heap change in kilobytes; growth gets a leading plus, e.g. 2048000 bytes gives "+2000",
        // while a garbage collection during import can make it negative.
        String memStr = String.valueOf(mem / 1024);
        if (mem > 0) {
            memStr = "+" + memStr;
        }
        JFOConfig.instance().getLogger().info("Import done in " + time + "ms  [Heap :" + memStr + "kb]");

        return doc;
    }

    /**
     * Imports the document read from <code>source</code> and returns
     * a reference to the resulting Document.
     *
     * @param source InputStream
     * @return Document
     * @throws IOException
     */
    public final Document importDocument(InputStream source) throws IOException {
        JFOConfig.instance().getLogger().info("Importing " + getType().toUpperCase() + " from stream.");
        long time = System.currentTimeMillis();
        long mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
        // Stream imports have no file directory, and the caller keeps ownership of the stream.
        Document doc = doImport(source, null);
        setBaseURLFor(doc);
        time = System.currentTimeMillis() - time;
        mem = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() - mem;
        JFOConfig.instance().getLogger().info("Import done in " + time + "ms  [Memory increase:" + mem + " b]");
        return doc;
    }

    /**
     * Returns the document type supported by the importer
     *
     * @return String
     */
    public abstract String getType();

    /**
     * Returns <code>true</code> if the importer supports font mapping.
     *
     * @return boolean
     */
    public abstract boolean supportsFontMapping();

    /**
     * Returns the ImportParameters.
     *
     * @return ImportParameters
     */
    public ImportParameters getParameters() {
        return parameters;
    }

    /**
     * Sets the ImportParameters.
     *
     * @param parameters The ImportParameters to set
     */
    public void setParameters(ImportParameters parameters) {
        // A null argument is replaced by default parameters so later code never needs to check for
        // null.
        if (parameters == null) {
            parameters = new ImportParameters();
        }
        this.parameters = parameters;
    }

    /**
     * Returns all image-files written by this input document import,
     * @return all image-files written by this input document import. Returns a zero-length array for no external image files.
     */
    public File[] getWrittenImages() {
        return (File[])(File[])writtenImages.toArray(new File[writtenImages.size()]);
    }


    /**
     * Subclasses implement this method to import a document
     *
     * @param source  InputStream
     * @param fileDir String
     * @return Document
     * @throws IOException
     */
    protected abstract Document doImport(InputStream source, String fileDir) throws IOException;

    /**
     * Writes <code>picture</code> to a file and returns it's URL.
     * This method adds the file to <code>writtenImages</code>.
     * If an image transcoder is configured for the file, it is transcoded after writing
     * and the <code>URL</code> of the resulting file is returned.
     * @param picture         InputStream image data.
     * @param skipIfExists    boolean don't write if the file already exists
     * @param id              image meta data.
     * @return transcoded image-file-url or null in case of an Exception.
     */
    public String writeImageFile(InputStream picture, boolean skipIfExists, ImageMetaData id) {
        File directory = getImagePath();
        if (!directory.exists())
            directory.mkdirs();
        //Suppress skipping if image id is not known
        skipIfExists &= id.getImageId() != null;
        File file = null;
        try {
            file = id.getImageId() == null ?
                File.createTempFile("image", '.' + id.getFileSuffix(), directory) :
                new File(directory, id.getImageId() + '.' + id.getFileSuffix());
            // The id becomes part of the file name; a name such as "../x" would resolve outside
            // the image directory and is refused.
            if (!isInsideDirectory(directory, file)) {
                throw new IOException("Image file " + file + " is not located in " + directory);
            }
            if (!file.exists() || !skipIfExists)
            {
                OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                StreamUtil.pipe(picture, os);
                os.close();
            }
            // Recorded even when an existing file was kept, so getWrittenImages lists every file
            // the document refers to.
            writtenImages.add(file);

            //Transcode
            ImageTranscoder pc = JFOConfig.instance().getImageTranscoderForFile(file.getAbsolutePath());
            if (pc != null) {
                String converted = pc.transcodeFile(file.getAbsolutePath(), skipIfExists, id);
                if (converted != null) {
                    // When the transcoder returns a new file, its URL is returned instead of the
                    // original, and both files stay in the written set.
                    file = new File(converted);
                    writtenImages.add(file);
                }
            }

            return file.toURL().toExternalForm();
        } catch (Exception e) {
            JFOConfig.instance().getLogger().error("Exception while storing image to file " + file + '.', e);
        }

        return null;
    }

    private static boolean isInsideDirectory(File directory, File file) throws IOException {
        String base = directory.getCanonicalPath();
        // The trailing separator stops a sibling such as "images2" from matching the prefix of
        // "images".
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    protected File getImagePath() {
        File directory = parameters.getImagePathFile();
        if (directory == null)
            directory = new File("images");
        return imageDirectoryFor(directory);
    }

    /**
     * If the image path is an existing file, a temporary directory beside it is created once and
     * returned for every later call with the same path.
     */
    protected File imageDirectoryFor(File directory) {
        if (directory.exists() && directory.isFile()) {
            File requested = directory;
            if (fallbackImagePath != null && requested.equals(fallbackRequested)) {
                return fallbackImagePath;
            }
            try {
                directory = File.createTempFile("images", "", directory.getParentFile());
                directory.delete();
                directory.mkdirs();
                fallbackRequested = requested;
                fallbackImagePath = directory;
            } catch (Exception e) {
                JFOConfig.instance().getLogger().fatal(e.getMessage(), e);
            }
            JFOConfig.instance().getLogger().error("Image-Directory " + requested.getAbsolutePath() + " is a file. Using " + directory.getAbsolutePath() +
                " for images.");
        }
        return directory;
    }

    private void setBaseURLFor(Document doc) {
        File imagePath = getImagePath();
        // The base URL is set only for an absolute image path; the default relative "images"
        // directory leaves the document unchanged.
        if (imagePath != null && imagePath.isAbsolute()) {
            try {
                doc.setBaseURL(imagePath.toURL().toExternalForm());
            } catch (MalformedURLException ex) {
                JFOConfig.instance().getLogger().error(ex.toString(), ex);
            }
        }
    }

}
