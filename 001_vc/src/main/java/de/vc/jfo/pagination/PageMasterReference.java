package de.vc.jfo.pagination;

import de.vc.jfo.FormattingObject;
import de.vc.xml.AttributeChangeListener;
import de.vc.xml.ValueChangeEvent;

import java.util.List;

public abstract class PageMasterReference extends FormattingObject implements AttributeChangeListener {

    private PageMaster referencedMaster;

    /**
     * Registers as a listener so that renaming the master later keeps master-reference in step.
     */
    public PageMasterReference(String tag, PageMaster pageMaster) {
        super(tag);
        referencedMaster = pageMaster;
        if (pageMaster != null) {
            setReferenceName(pageMaster.getMasterName());
            pageMaster.addAttributeChangeListener(this);
        }
    }

    /**
     * <p>Return the PageMaster that is used on the referenced page.</p><p>
     * The referenced master (the one that is used to construct this object) is returned if not null.
     * Otherwise it is resolved by looking up the simple-page-master with the referenced name
     * in the layout-master-set of the document.</p>
     *
     * @return the referenced page master or null if it cannot be resolved
     */
    public PageMaster getReferencedPageMaster() {
        if (referencedMaster != null) { return referencedMaster; }

        // A missing document or layout-master-set shows up as a NullPointerException and is turned
        // into a null result.
        try {
            // throws a NullPointerException if there is no document
            getDocument().getLayoutMasterSet();
            // The fallback lookup searches only simple-page-master nodes, so a sequence master
            // cannot be resolved by name this way.
            return (PageMaster) getDocument ().getLayoutMasterSet ().findNode("fo:simple-page-master", "master-name", (String) getAttribute("master-reference"));
        } catch (NullPointerException npe) {
            return null;
        }
    }

    /**
     * Page Master Reference does not support children.
     *
     * @return null
     */
    public List getElements() {
        return null;
    }

    public void valueChange(ValueChangeEvent evt) {
        // The attribute name is compared ignoring case; changes to other attributes are ignored.
        if ("master-name".equalsIgnoreCase(evt.getAttributeName())) {
            setReferenceName(evt.getNewValueAsString());
        }
    }

    /**
     * Always refuses children, matching the null from getElements.
     */
    public boolean addUnsafe(Object value) {
        return false;
    }

    private void setReferenceName(String masterName) {
        setAttribute("master-reference", masterName);
    }
}
