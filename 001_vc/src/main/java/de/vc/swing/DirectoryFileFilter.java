/*
 * Limits a file chooser to directories, through one lazily created instance.
 */
package de.vc.swing;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories only.
 */
public class DirectoryFileFilter extends FileFilter {

    private static DirectoryFileFilter instance;

    /**
     * Synchronized so that concurrent first calls still share a single filter.
     */
    public static synchronized DirectoryFileFilter instance() {
        if (instance == null) {
            instance = new DirectoryFileFilter();
        }
        return instance;
    }

    public boolean accept(File f) {
        return f.isDirectory();
    }

    public String getDescription() {
        return "Directories";
    }
}
