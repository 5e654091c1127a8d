/*
 * An fo:page-sequence-master whose children are single, repeatable and alternatives page master
 * references; it works out which simple page masters those children reach. Unnamed masters get a
 * generated name from a counter shared by all instances.
 */
package de.vc.jfo.pagination;

import de.vc.util.Measure;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PageSequenceMaster extends PaginationObjectWithElements implements PageMaster {

    public PageSequenceMaster() {
        this(null);
    }

    public PageSequenceMaster(String masterName) {
        super("fo:page-sequence-master");
        setMasterName(masterName);
    }

    public void add(SinglePageMasterReference element) {
        addElement(element);
    }

    public void add(RepeatablePageMasterAlternatives element) {
        addElement(element);
    }

    public void add(RepeatablePageMasterReference element) {
        addElement(element);
    }

    public String getMasterName() {
        return getAttrAsString("master-name");
    }

    public void setMasterName(String name) {
        // A null name becomes "psm" plus the shared counter, which then goes up: the first unnamed
        // master gets psm0, the next psm1.
        if (name == null) { name = "psm" + psmCounter++; }
        setAttribute("master-name", name);
    }

    public Measure getBodyWidth(int pageNumber) {
        throw new UnsupportedOperationException("Not implemented currently.");
    }

    public Measure getBodyHeight(int pageNumber) {
       throw new UnsupportedOperationException("Not implemented currently.");
    }

    /**
     * pageNumber is not consulted: this returns entry 0 of getUsedSimplePageMasters, or null when
     * that array is empty.
     */
    public SimplePageMaster getSimplePageMaster(int pageNumber) {
        SimplePageMaster[] spms = getUsedSimplePageMasters();
        return spms == null || spms.length == 0 ? null : spms[0];
    }

    /**
     * Each reference child adds the masters its referenced master uses, and so does each
     * conditional reference inside an alternatives child; the HashSet drops repeats as judged by
     * equals, so the array order is not defined.
     */
    public SimplePageMaster[] getUsedSimplePageMasters() {
        Set spms = new HashSet();
        if (getElements() == null) {
            return new SimplePageMaster[0];
        }
        Iterator it = getElements().iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // A NullPointerException, such as from a reference that resolves to no master, ends
            // the handling of that child, and the loop goes on with the next one.
            try {
            if (next instanceof PageMasterReference) {
                spms.addAll(Arrays.asList(((PageMasterReference)next).getReferencedPageMaster().getUsedSimplePageMasters()));
            } else  if (next instanceof RepeatablePageMasterAlternatives) {
                Iterator cpmr = ((RepeatablePageMasterAlternatives) next).getElements(ConditionalPageMasterReference.class).iterator();
                while (cpmr.hasNext()) {
                    ConditionalPageMasterReference cpm = (ConditionalPageMasterReference) cpmr.next();
                    spms.addAll(Arrays.asList(cpm.getReferencedPageMaster().getUsedSimplePageMasters()));
                }
            }
            } catch (NullPointerException ex) {};
        }
        return (SimplePageMaster[])spms.toArray(new SimplePageMaster[spms.size()]);
    }
    private static int psmCounter = 0;
}
