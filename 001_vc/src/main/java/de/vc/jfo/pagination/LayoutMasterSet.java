/*
 * An fo:layout-master-set that keeps page masters in its element list and looks them up by master
 * name; its parent is cast to the owning Document.
 */
package de.vc.jfo.pagination;

import de.vc.jfo.Document;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LayoutMasterSet extends PaginationObjectWithElements {

    public LayoutMasterSet(Document doc) {
        super("fo:layout-master-set", doc);
    }

    public LayoutMasterSet() {
        this(null);
    }

    public Document getDocument() {
        return (Document) getParent();
    }

    /**
     * A master that contains already reports as present is skipped, so adding the same master
     * twice keeps a single entry.
     */
    public void add(PageMaster pm) {
        if (contains(pm)) {
            return;
        }
        addElement(pm);
    }

    /**
     * Builds a new list holding only the PageMaster elements, which is empty when there are none;
     * changing it leaves this set untouched.
     */
    public List getPageMasters() {
        List pms = new ArrayList(2);
        if (getElements() == null) {
            return pms;
        }
        Iterator it = getElements().iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof PageMaster) {
                pms.add(next);
            }
        }
        return pms;
    }

    public boolean containsMaster(String masterName) {
        return getMaster(masterName) != null;
    }

    /**
     * Names match ignoring case, so "A4" finds a master named "a4"; the first match in element
     * order wins, and a null name or an empty set gives null.
     */
    public PageMaster getMaster(String masterName) {
        if (masterName == null || isEmpty()) {
            return null;
        }
        Iterator it = getElements().iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof PageMaster && ((PageMaster) next).getMasterName().equalsIgnoreCase(masterName)) {
                return (PageMaster) next;
            }
        }
        return null;
    }


}
