/*
 * The fo:region-before static region; the no-argument constructor leaves the parent null.
 */
package de.vc.jfo.pagination;

public class RegionBefore extends StaticRegion {

    RegionBefore(SimplePageMaster parent) {
        super("fo:region-before", parent);
    }
    RegionBefore () {
        this(null);
    }

}
