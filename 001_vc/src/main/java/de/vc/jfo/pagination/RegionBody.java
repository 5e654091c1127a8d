/*
 * The fo:region-body of a simple page master. It takes no children, and its border, padding,
 * margin and background accessors pass through to FormattingObject. Column count, column gap,
 * display alignment and writing mode are kept as attributes, and reading them gives defaults when
 * they are unset.
 */
package de.vc.jfo.pagination;

import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;

import java.util.List;

public class RegionBody extends FormattingObject {
    /**
     * Attribute names shared by the matching setters and getters.
     */
    private static final String ATTR_columns = "column-count";
    private static final String ATTR_gapSize = "column-gap";
    private static final String ATTR_dispAlign = "display-align";

    RegionBody(SimplePageMaster parent) {
        super("fo:region-body", parent);
    }

    RegionBody() {
        this(null);
    }

    public List getElements() {
        return null;
    }

    public boolean hasBorder() {
        return super.hasBorder();
    }

    public Border getBorder() {
        return super.getBorder();
    }

    public void setBorder(Border border) {
        super.setBorder(border);
    }

    public Padding getPadding() {
        return super.getPadding();
    }

    public void setPadding(Padding padding) {
        super.setPadding(padding);
    }
    public Margin getMargin() {
        return super.getMargin();
    }
    public void setMargin (Margin margin) {
        super.setMargin(margin);
    }

    public Background getBackground() {
        return super.getBackground();
    }

    public void setBackground(Background bg) {
        super.setBackground(bg);
    }

    /**
     * Values below 1 are raised to 1, so setColumns(0) or setColumns(-3) both store 1.
     */
    public void setColumns(int value) {
        if (value < 1) {
            value = 1;
        }
        super.setAttribute(ATTR_columns, value);
    }

    /**
     * Reads column-count as an Integer, giving 1 when the attribute is unset.
     */
    public int getColumns() {
        return ((Integer) super.getObjectValue(ATTR_columns, Integer.class, new Integer(1))).intValue();
    }

    public void setGapSize(Measure value) {
        setAttribute(ATTR_gapSize, value);
    }

    public Measure getGapSize() {
        return Util.nonNull(getMeasureValue(ATTR_gapSize));
    }
    
    public void setDisplayAlign(Values.DisplayAlignment align) {
        setAttribute(ATTR_dispAlign, align);
    }
    
    /**
     * Falls back to DISPLAY_ALIGN_BEFORE when display-align has no value.
     */
    public Values.DisplayAlignment getDisplayAlign() {
        return (Values.DisplayAlignment) getObjectValue(ATTR_dispAlign, false, Values.DisplayAlignment.class, Values.DISPLAY_ALIGN_BEFORE);
    }

    /**
     * Falls back to WRITING_MODE_LR_TB when writing-mode has no value.
     */
    public Values.WritingMode getWritingMode() {
        return (Values.WritingMode) getObjectValue("writing-mode", false, Values.WritingMode.class, Values.WRITING_MODE_LR_TB);
    }

    public void setWritingMode(Values.WritingMode mode) {
        setAttribute("writing-mode", mode);
    }

    /**
     * Accepts no children, matching getElements returning null.
     */
    public boolean addUnsafe(java.lang.Object value) {
        return false;
    }
}
