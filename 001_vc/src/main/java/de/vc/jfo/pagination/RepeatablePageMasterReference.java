/*
 * An fo:repeatable-page-master-reference; the package-private no-argument constructor creates it
 * without a page master.
 */
package de.vc.jfo.pagination;

public class RepeatablePageMasterReference extends PageMasterReference {

    public RepeatablePageMasterReference(PageMaster pageMaster) {
        super("fo:repeatable-page-master-reference", pageMaster);
    }

    RepeatablePageMasterReference() {
        this(null);
    }
}
