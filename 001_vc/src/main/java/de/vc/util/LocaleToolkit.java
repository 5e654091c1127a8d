package de.vc.util;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class LocaleToolkit {

    /**
     * Maps Integer lcid to Locale; built on first use inside the synchronized lcid2locale method.
     */
    private static Map lcid2locale;

/**
 * Sorts the given Locale[] array by their getDisplayName() Strings.
 */
    public static void sortByDisplayName(Locale[] locale) {
        Arrays.sort(locale, new Comparator() {
                    public int compare(Object o1, Object o2) {
                        // Display names are in the default locale, so the order depends on it.
                        return ((Locale)o1).getDisplayName().compareTo(((Locale)o2).getDisplayName());
                    }
                });
    }

    /**
     * Create a locale from String representation (e.g. "de" or "de_DE" or "fr_CA").
     */
    public static Locale parseLocale(String lcv) {
        // "de_DE" gives language "de", country "DE". An empty string makes nextToken throw
        // NoSuchElementException, and a fourth token is ignored.
        StringTokenizer t = new StringTokenizer(lcv, "_");
        return new Locale(
                   t.nextToken().toLowerCase(),
                   t.hasMoreTokens() ? t.nextToken().toUpperCase() : "",
                   t.hasMoreTokens() ? t.nextToken() : ""); // variante...
    }

    /**
     * Returns the "standard" locale for the given lcid, read from the lcid2iso639.properties resource.
     * <code>defLocale</code> are returned if no matching locale is found.
     * @see #parseLocale
     */
    public static synchronized Locale lcid2locale(int lcid, Locale defLocale) {
        if (lcid2locale == null) {
            Properties p = new Properties();
            try {
                // Resource is looked up next to this class; if it is missing, the stream is null
                // and load throws NullPointerException, not IOException.
                p.load(LocaleToolkit.class.getResourceAsStream("lcid2iso639.properties"));
            } catch (IOException ex) {
                throw new RuntimeException(ex.getMessage());
            }
            lcid2locale = new HashMap();
            for (Iterator it = p.entrySet().iterator(); it.hasNext();) {
                Map.Entry e =(Map.Entry)it.next();
                String k = e.getKey().toString();
                String v = e.getValue().toString().trim();
                // Keys are hexadecimal: "407" maps to lcid 1031.
                Integer id = Integer.valueOf(k, 16);
                lcid2locale.put(id, parseLocale(v));
            }
        }
        // The result stays cached for the lifetime of the class.
        Locale locale = (Locale)lcid2locale.get(new Integer(lcid));
        return locale == null ? defLocale : locale;
    }

}
