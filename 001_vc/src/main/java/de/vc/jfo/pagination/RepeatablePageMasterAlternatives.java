/*
 * An fo:repeatable-page-master-alternatives container whose typed add accepts only conditional
 * page master references.
 */
package de.vc.jfo.pagination;

public class RepeatablePageMasterAlternatives extends PaginationObjectWithElements {

    public RepeatablePageMasterAlternatives() {
        super("fo:repeatable-page-master-alternatives");
    }

    public void add(ConditionalPageMasterReference element) {
        addElement(element);
    }
}
