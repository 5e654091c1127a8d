package de.vc.jfo.pagination;

import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Values;
import de.vc.util.Measure;

import java.util.ArrayList;
import java.util.List;

/**
 * Page master for fo:simple-page-master; it is its own single page sequence, so every page number
 * maps to this instance.
 */
public class SimplePageMaster extends FormattingObject implements PageMaster {
    /**
     * Preset page geometry in millimeters, with one margin value applied to all four page sides.
     */
    public static class PageDescription {
        // all measures in millimeters
        private double width, height;
        private double margin;

        private PageDescription(double width,
                                double height,
                                double margin) {
            this.width = width;
            this.height = height;
            this.margin = margin;
        }

    }

    /**
     * These presets are public and non-final, so reassigning one changes the size of every page
     * master created from it afterwards.
     */
    public static PageDescription DIN_A0 = new PageDescription(841, 1189, 100);
    public static PageDescription DIN_A1 = new PageDescription(591, 841, 70);
    public static PageDescription DIN_A2 = new PageDescription(420, 591, 50);
    public static PageDescription DIN_A3 = new PageDescription(297, 420, 35);
    public static PageDescription DIN_A4 = new PageDescription(210, 297, 25);
    public static PageDescription DIN_A5 = new PageDescription(148, 210, 17.5);
    public static PageDescription DIN_A6 = new PageDescription(105, 148, 12.5);
    /**
     * Unlike the A series this is a narrow format, 99 by 210 mm, with a 5 mm margin.
     */
    public static PageDescription DIN_C4 = new PageDescription(99, 210, 5);


    /**
     * Shared across all instances and not synchronized; it only feeds generated master names, so
     * concurrent construction can yield duplicate names.
     */
    private static int spmCounter = 0;
    /**
     * The body region always exists, while the four outer regions are created on first access.
     */
    private RegionBody regionBody = new RegionBody(this);
    private RegionBefore regionBefore = null;
    private RegionAfter regionAfter = null;
    private RegionStart regionStart = null;
    private RegionEnd regionEnd = null;

    /**
     * A null name makes setMasterName generate a unique "spm" name.
     */
    public SimplePageMaster() {
        this((String) null);
    }

    /**
     * Page size comes from the preset; margins are set only when the preset margin is positive, so
     * a zero margin leaves the page margins untouched.
     */
    public SimplePageMaster(PageDescription pageDesc) {
        this(new Measure(Measure.MM, pageDesc.width),
             new Measure(Measure.MM, pageDesc.height));
        if (pageDesc.margin > 0) {
            getMargin().setMarginBottom(new Measure(Measure.MM, pageDesc.margin));
            getMargin().setMarginLeft(new Measure(Measure.MM, pageDesc.margin));
            getMargin().setMarginRight(new Measure(Measure.MM, pageDesc.margin));
            getMargin().setMarginTop(new Measure(Measure.MM, pageDesc.margin));
        }
    }

    public SimplePageMaster(String masterName) {
        super("fo:simple-page-master");
        setMasterName(masterName);
    }

    /**
     * Constructor. Initializes the page master with a generated name and a size.
     *
     * @param width  page width
     * @param height page height
     */
    public SimplePageMaster(Measure width, Measure height) {
        // Chaining to the no-arg constructor gives the master a generated name before the size
        // attributes are written.
        this();
        setHeight(height);
        setWidth(width);

    }

    /**
     * margH applies to left and right, margV to top and bottom.
     */
    public SimplePageMaster(Measure width, Measure height, Measure margH, Measure margV) {
        this(width, height);
        getMargin().setMarginLeft(margH);
        getMargin().setMarginRight(margH);
        getMargin().setMarginTop(margV);
        getMargin().setMarginBottom(margV);

    }

    public SimplePageMaster getSimplePageMaster(int pageNumber) {
        return this;
    }

    /**
     * Each region is cloned with the clone as its new parent, so the copy does not share region
     * objects with this master; null regions stay null.
     */
    public Object clone() throws CloneNotSupportedException {
        SimplePageMaster clone = (SimplePageMaster) super.clone();
        clone.regionBefore = (RegionBefore) cloned(regionBefore, clone);
        clone.regionStart = (RegionStart) cloned(regionStart, clone);
        clone.regionEnd = (RegionEnd) cloned(regionEnd, clone);
        clone.regionAfter = (RegionAfter) cloned(regionAfter, clone);
        clone.regionBody = (RegionBody) cloned(regionBody, clone);
        return clone;
    }

    /**
     * Returns a copy of this page master, or this instance if cloning fails.
     */
    public SimplePageMaster cloned() {
        try {
            return (SimplePageMaster) clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            return this;
        }
    }

    public LayoutMasterSet getLayoutMasterSet() {
        // Assumes the parent is a LayoutMasterSet; any other parent type throws
        // ClassCastException.
        return (LayoutMasterSet) getParent();
    }

    public Margin getMargin() {
        return super.getMargin();
    }

    @Override
    public void setMargin(Margin margin) {
        super.setMargin(margin);
    }

    /**
     * Returns the master-name.
     *
     * @return master name attribute of the pagemaster
     */
    public String getMasterName() {
        return getAttrAsString("master-name");
    }

    /**
     * Sets the page-width attribute.
     *
     * @param w page-width value
     */
    public void setWidth(Measure w) {
        // Stored as a centimeter string with four decimals, e.g. 210 mm becomes 21.0000 cm, so
        // later reads go back through parsing.
        setAttribute("page-width", w.toString(Measure.CM, 4));
    }

    /**
     * Sets the page-height attribute.
     *
     * @param h page-height value
     */
    public void setHeight(Measure h) {
        setAttribute("page-height", h.toString(Measure.CM, 4));
    }

    /**
     * Returns the page-width attribute of page master.
     *
     * @return the page-width value
     */
    public Measure getPageWidth() {
        return getMeasureValue("page-width");
    }

    /**
     * Returns the page-height attribute of page master.
     *
     * @return the page-height value
     */
    public Measure getPageHeight() {
        return getMeasureValue("page-height");
    }

    /**
     * The outer region getters create the region on first call, so calling one only to test it
     * still adds a region object.
     */
    public RegionBefore getRegionBefore() {
        if (regionBefore == null)
            regionBefore = new RegionBefore(this);
        return regionBefore;
    }

    public RegionAfter getRegionAfter() {
        if (regionAfter == null)
            regionAfter = new RegionAfter(this);
        return regionAfter;
    }

    public RegionEnd getRegionEnd() {
        if (regionEnd == null)
            regionEnd = new RegionEnd(this);
        return regionEnd;
    }

    public RegionStart getRegionStart() {
        if (regionStart == null)
            regionStart = new RegionStart(this);
        return regionStart;
    }

    public RegionBody getRegionBody() {
        return regionBody;
    }

    public void removeRegionStart() {
        regionStart = null;
    }

    public void removeRegionEnd() {
        regionEnd = null;
    }

    public void removeRegionBefore() {
        regionBefore = null;
    }

    public void removeRegionAfter() {
        regionAfter = null;
    }

    /**
     * Set the name of the page master.
     *
     * @param name name of the master layout; a name is generated if null
     */
    public void setMasterName(String name) {
        // Generated names are spm0, spm1 and so on, in construction order.
        if (name == null)
            name = "spm" + spmCounter++;
        setAttribute("master-name", name);
    }

    /**
     * Sets the extent of the region after and the bottom margin of the body accordingly.
     */
    public void setRegionAfter(Measure height, Measure space) {
        // The body's bottom margin must cover the after region plus the gap, e.g. extent 15 mm and
        // space 5 mm give a 20 mm body margin.
        getRegionBody().getMargin().setMarginBottom(height.add(space));
        getRegionAfter().setExtent(height);
    }

    public void setRegionBefore(Measure height, Measure space) {
        getRegionBody().getMargin().setMarginTop(height.add(space));
        getRegionBefore().setExtent(height);
    }

    public void setRegionStart(Measure width, Measure space) {
        getRegionBody().getMargin().setMarginLeft(width.add(space));
        getRegionStart().setExtent(width);
    }

    public void setRegionEnd(Measure width, Measure space) {
        getRegionBody().getMargin().setMarginRight(width.add(space));
        getRegionEnd().setExtent(width);
    }

    /**
     * Returns the width available for the body, or null if no page width is set.
     */
    public Measure getBodyWidth(int pageNumber) {
        // Width = page width minus left and right page margins minus start and end extents, e.g.
        // 210 - 25 - 25 - 20 - 0 = 140 mm.
        Measure m = getPageWidth();
        if (m == null)
            return null;
        m = m.subtract(getMargin().getMarginLeft())
            .subtract(getMargin().getMarginRight());
        // getRegionStart and getRegionEnd never return null, so these checks always pass and also
        // create both regions as a side effect.
        if (getRegionStart() != null)
            m = m.subtract(getRegionStart().getExtent());
        if (getRegionEnd() != null)
            m = m.subtract(getRegionEnd().getExtent());
        return m;
    }

    /**
     * Returns the height available for the body, or null if no page height is set.
     */
    public Measure getBodyHeight(int pageNumber) {
        // Height subtracts the body's own top and bottom margins instead of the before and after
        // extents, since setRegionBefore and setRegionAfter already fold those extents into the
        // body margins.
        Measure m = getPageHeight();
        if (m == null)
            return null;
        m = m.subtract(getMargin().getMarginTop())
            .subtract(getMargin().getMarginBottom());
        if (getRegionBody() != null)
            m = m.subtract(getRegionBody().getMargin().getMarginTop())
                .subtract(getRegionBody().getMargin().getMarginBottom());
        return m;
    }

    /**
     * Sets the height of the top Region and sets the
     * top margin of the body accordingly.
     *
     * @param topMargin    top margin of the page
     * @param extend       extent of the region before
     * @param bottomMargin space between the region before and the body
     */
    public void setRegionTopSize(Measure topMargin, Measure extend, Measure bottomMargin) {
        // The body's top margin is the extent plus the gap below it; the page's own top margin is
        // set separately and is not added in.
        getMargin().setMarginTop(topMargin);
        getRegionBefore().setExtent(extend);
        getRegionBody().getMargin().setMarginTop(extend.add(bottomMargin));
    }

    /**
     * Returns the simple page masters used by this page master.
     */
    public SimplePageMaster[] getUsedSimplePageMasters() {
        // A simple master uses only itself.
        return new SimplePageMaster[]{this};
    }

    /**
     * Returns the writing mode of the simple page master
     *
     * @return writing mode
     */
    public Values.WritingMode getWritingMode() {
        return (Values.WritingMode) getObjectValue("writing-mode", false, Values.WritingMode.class, Values.WRITING_MODE_LR_TB);
    }

    public void setWritingMode(Values.WritingMode mode) {
        setAttribute("writing-mode", mode);
    }

    /**
     * Regions that were created but never given any attribute are left out of the output; the body
     * is always included.
     */
    public List getElements() {
        List l = new ArrayList(5);
        l.add(regionBody);
        if (regionBefore != null && !regionBefore.getAttributeMap().isEmpty())
            l.add(regionBefore);
        if (regionAfter != null && !regionAfter.getAttributeMap().isEmpty())
            l.add(regionAfter);
        if (regionStart != null && !regionStart.getAttributeMap().isEmpty())
            l.add(regionStart);
        if (regionEnd != null && !regionEnd.getAttributeMap().isEmpty())
            l.add(regionEnd);
        return l;
    }

    /**
     * Replaces the matching region slot with the given child; returns false and changes nothing
     * for any other object.
     */
    public boolean addUnsafe(Object child) {
        if (child instanceof RegionAfter)
            regionAfter = (RegionAfter) child;
        else if (child instanceof RegionBefore)
            regionBefore = (RegionBefore) child;
        else if (child instanceof RegionBody)
            regionBody = (RegionBody) child;
        else if (child instanceof RegionEnd)
            regionEnd = (RegionEnd) child;
        else if (child instanceof RegionStart)
            regionStart = (RegionStart) child;
        else
            return false;
        return true;
    }

}
