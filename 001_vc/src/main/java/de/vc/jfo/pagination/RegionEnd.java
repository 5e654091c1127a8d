/*
 * The fo:region-end static region; the no-argument constructor leaves the parent null.
 */
package de.vc.jfo.pagination;

public class RegionEnd extends StaticRegion {

    RegionEnd(SimplePageMaster parent) {
        super("fo:region-end", parent);
    }

    RegionEnd() {
        this(null);
    }
}
