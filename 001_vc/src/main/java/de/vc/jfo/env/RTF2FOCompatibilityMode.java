/*
 * Loads the RTF-to-FO compatibility modes from the class resource compatibility-modes.xml, one
 * mode per compatibility-mode child. Each mode is an object whose public fields hold that mode's
 * strategy strings, support flags and one numeric adjustment. listAll reads, sorts and caches the
 * array on first use, and modeForName and isModeAvailable search it by name. The public constants
 * are resolved through modeForName while the class initializes, so the resource must define every
 * name they use or loading the class fails.
 */
package de.vc.jfo.env;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;
import de.vc.config.XMLConfigToolkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;

public class RTF2FOCompatibilityMode {

  public static final RTF2FOCompatibilityMode W3C = modeForName("w3c");
  public static final RTF2FOCompatibilityMode FOP_0_20_5 = modeForName("fop-0.20.5");
  public static final RTF2FOCompatibilityMode FOP_1 = modeForName("fop-1");
  public static final RTF2FOCompatibilityMode FOP_1_1 = modeForName("fop-1.1");
  public static final RTF2FOCompatibilityMode IBEX_3 = modeForName("ibex-3");
  public static final RTF2FOCompatibilityMode AXF_3 = modeForName("axf-3");
  public static final RTF2FOCompatibilityMode XEP_4 = modeForName("xep-4");
  public static final RTF2FOCompatibilityMode XEP_4_0 = modeForName("xep-4.0");
  public static final RTF2FOCompatibilityMode XEP_4_4 = modeForName("xep-4.4");

  /**
   * Static initializers run in textual order, so the constants above have already called listAll
   * and filled this cache before this assignment runs. The assignment then sets the cache back to
   * null, so the first later call to listAll reads and parses the resource again.
   */
  private static RTF2FOCompatibilityMode[] modes = null;

  private String name, displayName;

  public String
          leadingSpaceStrategy,
          footerStrategy,
          tableAlignStrategy,
          rightTableMarginStrategy,
          optionalHyphenStrategy,
          blockFontStrategy,
          blockPositionRefPointBPD,
          cellMarginStrategy;

  public boolean
          supportBlockMargins,
          supportNegativeTableMargin,
          supportBorderSeparation,
          supportZIndex,
          inheritBlockMargins,
          supportPageBorder,
          supportRelativePos,
          supportBorderCollapse,
          supportFontStretching,
          tableRowHeightInclBorder;

  public double
          tableLeftMarginBorderAdjust;

  /**
   * Each key missing from the configuration falls back to the default given in its call, so a mode
   * element holding only a name gets every default strategy and flag; display-name falls back to
   * the name itself.
   */
  private RTF2FOCompatibilityMode(Configuration conf) throws ConfigurationException {
    name = conf.getString("name");
    displayName = conf.getString("display-name", name);
    leadingSpaceStrategy = conf.getString("leading-space-strategy", "preserve");
    footerStrategy = conf.getString("footer-strategy", "normal");
    tableAlignStrategy = conf.getString("table-align-strategy", "margin");
    optionalHyphenStrategy = conf.getString("optional-hyphen-strategy", "soft-hyphen");
    blockFontStrategy = conf.getString("block-font-strategy", "first-char");
    rightTableMarginStrategy = conf.getString("right-table-margin-strategy", "none");
    blockPositionRefPointBPD = conf.getString("block-position-ref-point-bpd", "content");
    cellMarginStrategy = conf.getString("cell-margin-strategy", "none");

    tableRowHeightInclBorder = conf.getBoolean("table-row-height-incl-border", true);
    supportBlockMargins = conf.getBoolean("support-block-margins", true);
    supportNegativeTableMargin = conf.getBoolean("support-negative-table-margin", false);
    supportBorderSeparation = conf.getBoolean("support-border-separation", true);
    supportZIndex = conf.getBoolean("support-z-index", true);
    inheritBlockMargins = conf.getBoolean("inherit-block-margins", true);
    supportPageBorder = conf.getBoolean("support-page-border", false);
    supportRelativePos = conf.getBoolean("support-relative-pos", true);
    supportBorderCollapse = conf.getBoolean("support-border-collapse", true);
    supportFontStretching = conf.getBoolean("support-font-stretching", true);

    tableLeftMarginBorderAdjust = conf.getDouble("table-left-margin-border-adjust", 0.5);
  }

  public String getName() {
    return name;
  }

  public String getDisplayName() {
    // With no display-name in the configuration, a mode named w3c shows as "w3c [w3c]".
    return displayName + " [" + getName() + "]";
  }

  public String toString() {
    return name;
  }

  /**
   * Hash and equality depend on the name alone, so the HashSet in listAll keeps only the first
   * mode read for each name.
   */
  public int hashCode() {
    return name.hashCode();
  }

  public boolean equals(Object o) {
    return ((RTF2FOCompatibilityMode) o).name.equals(name);
  }

  public static RTF2FOCompatibilityMode[] listAll() {
    if (modes == null) {
      try {
        Collection m = new HashSet();
        // Any exception while reading, parsing or building the modes is printed and rethrown as a
        // RuntimeException carrying only its message. When this happens during the constant
        // initializers above, it surfaces as an initialization error for the class.
        Configuration c = new XMLConfigToolkit().read(RTF2FOCompatibilityMode.class.getResourceAsStream("compatibility-modes.xml"));
        Configuration[] cm = c.getChildren("compatibility-mode");
        for (int i = 0; i < cm.length; i++) {
          m.add(new RTF2FOCompatibilityMode(cm[i]));
        }
        modes = (RTF2FOCompatibilityMode[]) m.toArray((RTF2FOCompatibilityMode[]) new RTF2FOCompatibilityMode[m.size()]);
        // Sorts by the composite display string, so modes with equal display names are ordered by
        // the name in brackets.
        Arrays.sort(modes, new Comparator() {
          public int compare(Object o1, Object o2) {
            return
                    ((RTF2FOCompatibilityMode) o1).getDisplayName().compareTo(
                    ((RTF2FOCompatibilityMode) o2).getDisplayName());
          }
        });
      }
      catch (Exception e) {
        e.printStackTrace();
        throw new RuntimeException(e.getMessage());
      }
    }
    return modes;
  }

  public static RTF2FOCompatibilityMode modeForName(String name) {
    RTF2FOCompatibilityMode[] modes = listAll();
    for (int i = 0; i < modes.length; i++) {
      // Matching here ignores case, while isModeAvailable compares exactly, so a name such as W3C
      // is found here but reported as unavailable there.
      if (modes[i].getName().equalsIgnoreCase(name)) return modes[i];
    }
    // An unknown name ends in an unchecked exception rather than a null return.
    throw new RuntimeException("Unsupported compatibility mode '" + name + "')");
  }

  public static boolean isModeAvailable(String name) {
    RTF2FOCompatibilityMode[] modes = listAll();
    for (int i = 0; i < modes.length; i++) {
      if (modes[i].getName().equals(name)) return true;
    }
    return false;
  }

}
