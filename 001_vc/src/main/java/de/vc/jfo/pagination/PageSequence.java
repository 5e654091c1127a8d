/*
 * An fo:page-sequence holding an optional title, static contents keyed by lower-cased flow name,
 * and one flow, which getElements lists in that order. The page master is linked by name:
 * setPageMaster writes the master-reference attribute and, when a Document is reachable, adds the
 * master to that document's layout-master-set. getPageMaster resolves the name there again and
 * keeps the transient field as a fallback. The document is found through
 * NodeUtilities.getParentOrSelf from the parent, so a sequence built without one still works but
 * registers no master.
 */
package de.vc.jfo.pagination;

import de.vc.jfo.Document;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.flow.Flow;
import de.vc.jfo.flow.StaticContent;
import de.vc.xml.NodeUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PageSequence extends FormattingObject {

    /**
     * Keys are flow names in lower case, so lookups ignore case; the map stays null until the
     * first static content is added.
     */
    private Map flowName2staticContents;
    private Title title;
    private Flow flow;
    /**
     * Transient; getPageMaster returns it only when the document lookup finds nothing.
     */
    private transient PageMaster pageMaster;

    public PageSequence() {
        super("fo:page-sequence");
    }

    /**
     * Hands the new sequence to doc.add; doc must not be null.
     */
    public PageSequence(Document doc) {
        this();
        doc.add(this);
    }

    public PageSequence(PageMaster pageMaster) {
        this();
        setPageMaster(pageMaster);
    }

    /**
     * Calls this(doc) first so the document is known when setPageMaster runs, which lets the
     * master be added to its layout-master-set.
     */
    public PageSequence(Document doc, PageMaster pageMaster) {
        this(doc);
        setPageMaster(pageMaster);
    }

    public PageSequence(PageMaster pageMaster, int initialPageNr) {
        this();
        setPageMaster(pageMaster);
        setInitialPageNumber(new Integer(initialPageNr));
    }

    public PageSequence(Document doc, PageMaster pageMaster, int initialPageNr) {
        this(doc, pageMaster);
        setInitialPageNumber(new Integer(initialPageNr));
    }

    /**
     * Clones the page sequence. The clone is a shallow copy: object references are not cloned,
     * except the {@link Flow}, {@link StaticContent} and {@link Title} objects. Otherwise you
     * would get a mix-up in your initial document.
     */
    public Object clone() throws CloneNotSupportedException {
        PageSequence clone = (PageSequence) super.clone();
        if (flow != null) {
            clone.flow = (Flow) flow.clone();
        }
        if (title != null) {
            clone.title = (Title) title.clone();
        }
        if (flowName2staticContents != null) {
            Iterator it = flowName2staticContents.values().iterator();
            // The clone gets its own map, filled with copies of each static content that are
            // re-parented to the clone and keyed again by lower-cased flow name.
            clone.flowName2staticContents = new HashMap();
            while (it.hasNext()) {
                StaticContent next = (StaticContent) it.next();
                StaticContent scClone = (StaticContent) next.clone();
                scClone.setParent(clone);
                clone.flowName2staticContents.put(next.getFlowName().toLowerCase(), scClone);
            }
        }
        return clone;
    }


    public void setForcePageCount(Values.ForcePageCount value) {
        setAttribute("force-page-count", value);
    }

    /**
     * Sets the page number of the first page of this page sequence.
     */
    public void setInitialPageNumber(Integer nr) {
        super.setAttribute("initial-page-number", nr);
    }

    public Integer getInitialPageNumber() {
        return (Integer) super.getObjectValue("initial-page-number", Integer.class);
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Title getTitle() {
        return title;
    }

    /**
         * Adds a static content under its flow name. The static content is strongly bound to this
         * page-sequence so the parent of the static content is set to this page sequence. If you
         * want to release the static content you will need to set the parent to null.
         *
         * @return false if the flow name of the content is not set
         */
    public boolean addStaticContent(StaticContent content) {
        // A content whose flow name equals an existing key when lower-cased replaces that entry,
        // e.g. "Header" replaces "header".
        if (content.getFlowName() == null) {
            getLogger().error("Attribute flow-name not set for static-content");
            return false;
        } else {
            getStaticContents().put(content.getFlowName().toLowerCase(), content);
            content.setParent(this);
            return true;
        }
    }

    /**
     * The region is set on the content before it is stored; addStaticContent still refuses it if
     * the content has no flow name afterwards.
     */
    public void addStaticContent(Values.Region region, StaticContent content) {
        content.setRegion(region);
        addStaticContent (content);
    }

    public void addStaticContent(String flowName, StaticContent content) {
        content.setFlowName(flowName);
        addStaticContent (content);
    }

    public StaticContent getStaticContent(Values.Region region) {
        if (region != null) {
            return getStaticContent(region.getXMLProperty());
        } else {
            return null;
        }
    }

    /**
     * Returns null when no static content was ever added or the name is null; the name is
     * lower-cased to match the map keys.
     */
    public StaticContent getStaticContent(String flowName) {
        if (flowName2staticContents == null || flowName == null) { return null; }
        return (StaticContent) flowName2staticContents.get(flowName.toLowerCase());
    }

    public void setContentBefore(StaticContent content) {
        // Passing null removes the entry. If no map exists yet, null does nothing.
        if (content == null) {
            if (flowName2staticContents != null) { flowName2staticContents.remove (Values.REGION_BEFORE.getXMLProperty()); }
        } else {
            addStaticContent(Values.REGION_BEFORE, content);
        }
    }

    /**
     * Never returns null: when the region has no content yet, a new empty StaticContent is
     * created, passed to addStaticContent for that region and returned, so a plain read can add an
     * entry.
     */
    public StaticContent getContentBefore() {
        StaticContent content = getStaticContent(Values.REGION_BEFORE);
        if (content == null) {
            content = new StaticContent();
            addStaticContent(Values.REGION_BEFORE, content);
        }
        return content;
    }

    public void setContentAfter(StaticContent content) {
        if (content == null) {
            if (flowName2staticContents != null) { flowName2staticContents.remove (Values.REGION_AFTER.getXMLProperty()); }
        } else {
            addStaticContent(Values.REGION_AFTER, content);
        }
    }

    /**
     * Same lazy creation as getContentBefore, for the after region.
     */
    public StaticContent getContentAfter() {
        StaticContent content = getStaticContent(Values.REGION_AFTER);
        if (content == null) {
            content = new StaticContent();
            addStaticContent(Values.REGION_AFTER, content);
        }
        return content;
    }

    public void setContentStart(StaticContent content) {
        if (content == null) {
            if (flowName2staticContents != null) { flowName2staticContents.remove (Values.REGION_START.getXMLProperty()); }
        } else {
            addStaticContent(Values.REGION_START, content);
        }
    }

    public StaticContent getContentStart() {
        StaticContent content = getStaticContent(Values.REGION_START);
        if (content == null) {
            content = new StaticContent();
            addStaticContent(Values.REGION_START, content);
        }
        return content;
    }

    public void setContentEnd(StaticContent content) {
        if (content == null) {
            if (flowName2staticContents != null) { flowName2staticContents.remove (Values.REGION_END.getXMLProperty()); }
        } else {
            addStaticContent(Values.REGION_END, content);
        }
    }

    public StaticContent getContentEnd() {
        StaticContent content = getStaticContent(Values.REGION_END);
        if (content == null) {
            content = new StaticContent();
            addStaticContent(Values.REGION_END, content);
        }
        return content;
    }

    /**
     * The flow is created on first access with flow-name xsl-region-body, so callers, including
     * getElements, always get one.
     */
    public Flow getFlow() {
        if (flow == null) {
            flow = new Flow(this);
            flow.setAttribute("flow-name", "xsl-region-body");
        }
        return flow;
    }

    /**
     * Builds a fresh list on each call: the title if set, then all static contents in map order,
     * then the flow, which is created here if missing.
     */
    public List getElements() {
        List l = new ArrayList(5);
        if (getTitle() != null) { l.add(getTitle()); }
        if (flowName2staticContents != null) {
            l.addAll(flowName2staticContents.values());
        }
        l.add(getFlow());
        return l;
    }

    /**
     * Null clears the master-reference attribute and the cached master; without a document the
     * master is only remembered, not added to any layout-master-set.
     */
    public void setPageMaster(PageMaster master) {
        setMasterReference(master == null ? null : master.getMasterName());
        if (master != null && getDocument() != null) {
            getDocument().getLayoutMasterSet().add(master);
        }
        this.pageMaster = master;
    }

    /**
     * A match found by master-reference in the document's layout-master-set wins and refreshes the
     * cached field; with no document or no match, the cached master is returned, which may be
     * null.
     */
    public PageMaster getPageMaster() {
        PageMaster pm = null;
        if (getDocument() != null) { pm = getDocument().getLayoutMasterSet().getMaster(getMasterReference()); }
        if (pm == null) {
            pm = pageMaster;
        } else {
            pageMaster = pm;
        }
        return pm;
    }

    public Document getDocument() {
        return (Document) NodeUtilities.getParentOrSelf(getParent(), Document.class);
    }

    /**
     * Position among the document's page sequences, or -1 when there is no document or the
     * sequence is not in that list.
     */
    public int getIndex() {
        if (getDocument() == null) {
            return -1;
        }
        return getDocument().getPageSequences().indexOf(this);
    }

    /**
     * Routes a child by type: a flow replaces the current one, a title is set, and a static
     * content goes to the setter for its region. Returns false for other types, for a static
     * content without a region, or for one whose region is none of the four handled.
     */
    public boolean addUnsafe(java.lang.Object value) {
        if (value instanceof Flow) {
            flow = ((Flow) value);
        } else if (value instanceof Title) {
            setTitle((Title) value);
        } else if (value instanceof StaticContent) {
            StaticContent c = (StaticContent) value;
            if (c.getRegion() == null) {
                return false;
            } else if (c.getRegion().equals(Values.REGION_AFTER)) {
                setContentAfter(c);
            } else if (c.getRegion().equals(Values.REGION_BEFORE)) {
                setContentBefore(c);
            } else if (c.getRegion().equals(Values.REGION_END)) {
                setContentEnd(c);
            } else if (c.getRegion().equals(Values.REGION_START)) {
                setContentStart(c);
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    public String getMasterReference() {
        return getAttrAsString("master-reference");
    }

    void setMasterReference(String masterName) {
        setAttribute("master-reference", masterName);
    }

    /**
     * Creates the map on first use; methods that must not create it check the field for null
     * instead.
     */
    private Map getStaticContents() {
        if (flowName2staticContents == null) {
            flowName2staticContents = new HashMap();
        }
        return flowName2staticContents;
    }
}
