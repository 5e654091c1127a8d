package de.vc.jfo.importer;

import de.vc.jfo.env.JFOConfig;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Import manager singleton
 */
public class ImporterFactory {
    private static ImporterFactory instance = new ImporterFactory();
    private ResourceBundle resources;
    private String[] types;

    private ImporterFactory() {
        try {
            // If the bundle cannot be loaded, resources stays null and every later lookup throws a
            // NullPointerException.
            resources = ResourceBundle.getBundle("de.vc.jfo.importer.importer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns singleton instance
     *
     * @return ImporterFactory
     */
    public final static ImporterFactory instance() {
        return instance;
    }

    /**
     * Returns all supported document types
     *
     * @return String[]
     */
    public String[] getSupportedTypes() {
        // The list is read once and cached; the same array is returned to every caller.
        if (types == null)
            types = getResStringArray("importers");
        return types;
    }

    /**
     * Returns an Importer for specified type or
     * null if the importer can't be created
     *
     * @param type String
     * @return Importer
     */
    public Importer createFor(String type) {
        // ResourceBundle.getString throws MissingResourceException for an unknown key rather than
        // returning null, so an unknown type is caught here.
        String clazz;
        try {
            clazz = resources.getString(type + ".class");
        } catch (MissingResourceException mre) {
            return null;
        }
        if (clazz == null) {
            return null;
        }
        try {
            // The configured class needs a public no-argument constructor; any failure is logged
            // and gives null.
            return (Importer)Class.forName(clazz).newInstance();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        } catch (ClassNotFoundException iae) {
            JFOConfig.instance().getLogger().warn("Couldn't find Importer Class " + clazz + " for type " + type);
        } catch (InstantiationException ie) {
            ie.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the file suffixes supported for the
     * document type <code>type</code>
     *
     * @param type String
     * @return String[]
     */
    public String[] getFileSuffixes(String type) {
        return getResStringArray(type + ".filesuffixes");
    }

    /**
     * Returns the document type for the specified file
     * by comparing the file's suffixes with the
     * configured file suffixes. If the type of the
     * file is not supported null is returned.
     *
     * @param filename String
     * @return String
     */
    public String getType(String filename) {
        // Matching ignores case, and the first configured type whose suffix matches wins, so the
        // order in the "importers" entry decides overlaps.
        filename = filename.toLowerCase();
        String[] types = getSupportedTypes();
        for (int i = 0; i < types.length; i++) {
            String[] suffixes = getFileSuffixes(types[i]);
            for (int j = 0; j < suffixes.length; j++)
                if (filename.endsWith(suffixes[j].toLowerCase()))
                    return types[i];
        }
        return null;
    }

    private String[] getResStringArray(String key) {
        // Entries are whitespace-separated lists; an empty value gives a zero-length array.
        StringTokenizer st = new StringTokenizer(resources.getString(key));
        String[] rc = new String[st.countTokens()];
        int idx = 0;
        while (st.hasMoreTokens())
            rc[idx++] = st.nextToken();
        return rc;
    }

}
