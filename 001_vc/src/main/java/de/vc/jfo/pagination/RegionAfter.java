/*
 * The fo:region-after static region; the no-argument constructor leaves the parent null.
 */
package de.vc.jfo.pagination;

public class RegionAfter extends StaticRegion {

    RegionAfter(SimplePageMaster parent) {
        super("fo:region-after", parent);
    }

    RegionAfter() {
        this(null);
    }
}
