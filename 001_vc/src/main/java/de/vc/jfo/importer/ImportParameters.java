package de.vc.jfo.importer;

import java.io.File;

/**
 * Container for parameters for <code>Importer.importDocument</code> methods.
 *
 */
public class ImportParameters {
    private de.vc.jfo.tools.FontMapper fontMapper = null;

    /**
     * A null path means the importer falls back to a relative "images" directory.
     */
    private File imagePath = null;

     /**
     * Returns the fontMapper.
     *
     * @return de.vc.jfo.tools.FontMapper
     */
    public de.vc.jfo.tools.FontMapper getFontMapper() {
        return fontMapper;
    }

    /**
     * Sets the fontMapper.
     *
     * @param fontMapper The fontMapper to set
     */
    public void setFontMapper(de.vc.jfo.tools.FontMapper fontMapper) {
        this.fontMapper = fontMapper;
    }


    /**
     * Sets the image path.
     * @param imagePath an absolute or relative path for graphic files.
     */
    public void setImagePath(String imagePath) {
        // A null string clears the path rather than creating a File.
        this.imagePath = imagePath == null ? null : new File(imagePath);
    }


    /**
     * Sets the image path.
     * @param imagePath an absolute or relative path for graphic files.
     */
    public void setImagePath(File imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Returns the absolute image path.
     * @return the absolute image path or <code>null</code>.
     */
    public String getImagePath() {
        // Resolved against the working directory at call time, so a relative path can give
        // different results later.
        return imagePath == null ? null : imagePath.getAbsolutePath();
    }

    /**
     * Returns the (absolute, or relative) image path.
     * @return the image path file or <code>null</code>.
     */
    public File getImagePathFile() {
        return imagePath;
    }
}
