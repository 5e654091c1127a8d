/*
 * The fo:region-start static region; the no-argument constructor leaves the parent null.
 */
package de.vc.jfo.pagination;

public class RegionStart extends StaticRegion {

    RegionStart(SimplePageMaster parent) {
        super("fo:region-start", parent);
    }

    RegionStart() {
        this(null);
    }
}
