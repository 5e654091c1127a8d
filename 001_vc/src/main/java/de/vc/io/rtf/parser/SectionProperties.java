/*
 * Holds page size, margins, header and footer offsets, column layout, break type and border
 * settings for a section, with defaults set by the field initialisers. The border methods derive
 * each border's distance in one of two ways, depending on borderReferenceText. Either they use the
 * border's own space, plus the header or footer height when the border surrounds them, or they use
 * the margin or header/footer extent minus that space. Per-column widths and right spacings are
 * stored lazily through 1-based setters and cleared whenever setColumns changes the count.
 */
package de.vc.io.rtf.parser;

/**
 * The class collects information that apply to the current section.
 *
 * @see RTFProperties
 */


public class SectionProperties implements Cloneable {
    public final static int SECTION_BREAK_NONE = 0;
    public final static int SECTION_BREAK_COLUMN = 1;
    public final static int SECTION_BREAK_PAGE = 2;
    public final static int SECTION_BREAK_EVEN = 3;
    public final static int SECTION_BREAK_ODD = 4;

    /**
     * With these defaults the content area is 12240 - 1800 - 1800 = 8640 wide and 15840 - 1440 -
     * 1440 = 12960 high.
     */
    public int pageHeight = 15840;
    public int pageWidth = 12240;
    public int pageMarginLeft = 1800;
    public int pageMarginRight = 1800;
    public int pageMarginTop = 1440;
    public int pageMarginBottom = 1440;
    public int headerOffset = 720;
    public int footerOffset = 720;
    public Integer restartPageNumber = null;
    public boolean titlePage = false;
    public boolean facingPages = false;
    public boolean marginMirror = false;
    public boolean endnotesIncluded = true;
    public int verticalAlignment = RTFProperties.ALIGNMENT_TOP;

    /**
     * Private so that setColumns can clear the per-column arrays whenever the count changes.
     * applyDefaults assigns it directly and leaves the arrays as they are.
     */
    private int columns = 1;
    int defaultColumnSpacing = 720;
    public int breakType = SECTION_BREAK_PAGE;
    public int[] columnWidth;
    public int[] columnSpaceRight;
    
    public boolean borderReferenceText = false;
    public boolean borderSurroundsHeader = false;
    public boolean borderSurroundsFooter = false;

    public RTFBorderProperties borderTop;
    public RTFBorderProperties borderBottom;
    public RTFBorderProperties borderLeft;
    public RTFBorderProperties borderRight;
    
    /**
     * These two need borderRight and borderLeft to be set, unlike the top and bottom variants,
     * which treat a missing border as space 0. Example without borderReferenceText: margin 1800
     * and space 300 give 1500.
     */
    public int rightBorderSpace() {
        return borderReferenceText ? borderRight.space : pageMarginRight - borderRight.space;
    }

    public int leftBorderSpace() {
        return borderReferenceText ? borderLeft.space : pageMarginLeft - borderLeft.space;
    }

    public int topBorderSpace(int headerHeight) {
        int borderSpace = borderTop == null ? 0 : borderTop.space;
        
        // Example with the defaults and no border: headerHeight 720 gives 720 + 720 - 0 = 1440,
        // which is the top margin.
        return borderReferenceText ?
                (borderSurroundsHeader ? borderSpace + headerHeight : borderSpace) :
                headerHeight + headerOffset - borderSpace;
    }

    /**
     * Uses the gap between the top margin and the header offset as header height. With
     * borderReferenceText off, the result therefore equals pageMarginTop minus the border space.
     */
    public int topBorderSpace() {
        return topBorderSpace(pageMarginTop - headerOffset);
    }

    public int bottomBorderSpace(int footerHeight) {
        int borderSpace = borderBottom == null ? 0 : borderBottom.space;

        return borderReferenceText ?
                (borderSurroundsFooter ? borderSpace + footerHeight : borderSpace) :
                footerHeight + footerOffset - borderSpace;
    }

    public int bottomBorderSpace() {
        return bottomBorderSpace(pageMarginBottom - footerOffset);
    }

    public void resetAfterSectionBreak() {
        this.breakType = SECTION_BREAK_PAGE;
    }

    public int getContentWidth() { return pageWidth - pageMarginLeft - pageMarginRight; }
    public int getContentHeight() { return pageHeight - pageMarginTop - pageMarginBottom; }

    /**
     * Header and footer offsets go back to 720 rather than taking defSection's values. Borders,
     * title page, facing pages and the per-column arrays are not touched.
     */
    public void applyDefaults(SectionProperties defSection) {
        pageHeight = defSection.pageHeight;
        pageWidth = defSection.pageWidth;
        pageMarginBottom = defSection.pageMarginBottom;
        pageMarginLeft = defSection.pageMarginLeft;
        pageMarginRight = defSection.pageMarginRight;
        pageMarginTop = defSection.pageMarginTop;
        columns = defSection.columns;
        footerOffset = 720;
        headerOffset = 720;
        defaultColumnSpacing = defSection.defaultColumnSpacing;
        verticalAlignment = defSection.verticalAlignment;
        breakType = SECTION_BREAK_PAGE;
        restartPageNumber = null;
    }
    
    public void setColumns(int columns) {
        this.columns = columns;
        columnSpaceRight = null;
        columnWidth = null;
    }
    
    public int getColumns() {
        return columns;
    }

    public void setColumnWidth(int column, int width) {
        // Columns are numbered from 1, and numbers outside 1..columns are ignored silently. The
        // array is sized to the column count at first use.
        if (column < 1 || column > columns) return;

        if (columnWidth == null)
            columnWidth = new int[columns];

        columnWidth[column - 1] = width;
    }

    public void setColumnSpaceRight(int column, int space) {
        if (column < 1 || column > columns) return;

        if (columnSpaceRight == null)
            columnSpaceRight = new int[columns];

        columnSpaceRight[column - 1] = space;
    }

    /**
     * Averages the right spacing of every column except the last, rounding half up. For example,
     * spaces 700 and 801 over three columns give 1501 / 2 = 750.5, which becomes 751. Columns
     * never set count as 0.
     */
    public int getAverageColumnSpacing() {
        if (columns < 2) return 0;

        if (columnSpaceRight == null)
            return defaultColumnSpacing;

        int sum = 0;
        for (int i = 0; i < columns - 1; i++)
            sum += columnSpaceRight[i];

        return (int)(0.5 + sum / (double) (columns - 1));
    }

    /**
     * Becomes true on the first in-range setColumnWidth call and stays true until setColumns
     * clears the array.
     */
    public boolean hasVariableColumnWidths() {
        return columnWidth != null;
    }
}
