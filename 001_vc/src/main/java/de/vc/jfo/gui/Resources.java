/*
 * Loads the "de.vc.jfo.gui.resources" bundle for the default locale on the first lookup and caches
 * it in a static field for later calls.
 */
package de.vc.jfo.gui;

import java.util.Locale;
import java.util.ResourceBundle;

public class Resources {

    private static ResourceBundle resources;

    /**
     * ResourceBundle throws MissingResourceException for an unknown key.
     */
    public static String getResource(String key) {
        return getResources().getString(key);
    }

    static ResourceBundle getResources() {
        if (resources == null) {
            resources = ResourceBundle.getBundle("de.vc.jfo.gui.resources", Locale.getDefault());
        }
        return resources;
    }
}
