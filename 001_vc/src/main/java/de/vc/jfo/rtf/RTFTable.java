/*
 * Builds an import-time table whose rows report column boundaries in twips. finish merges all
 * boundaries into one sorted list, makes a TableColumn for each gap and sets the left margin from
 * the smallest boundary. It then assigns column spans, merges vertically merged cells into row
 * spans, applies cell spacing and can turn the left margin into a leading dummy column. Only the
 * first finish call does any work, because the finished flag guards it.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.TableRowProperties;
import de.vc.jfo.SwappingFObj;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.FlowObjectWithElements;
import de.vc.jfo.flow.Table;
import de.vc.jfo.flow.TableCell;
import de.vc.jfo.flow.TableColumn;
import de.vc.jfo.flow.TableContent;
import de.vc.jfo.flow.TableRow;
import de.vc.jfo.tools.Util;
import de.vc.util.Measure;
import de.vc.xml.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Table Implementation with support to merge cells
 */

class RTFTable extends Table {

    /**
     * mergeRows runs only when this flag is set.
     */
    boolean hasRowSpans = false;
    boolean finished = false;
    /**
     * The nesting level given at construction; left dummy cells are added only when it is 1.
     */
    private int level;

    /**
     * @param level   Table nesting level. Depth of the table in the parse.
     */
    public RTFTable(int level) {
        this.level = level;

        setAttribute("display-align", Values.DISPLAY_ALIGN_AUTO);
        setBorderCollapse(BORDER_COLLAPSE_COLLAPSE);
        setAttribute("table-layout", "fixed");
    }

    /**
     * Adjusts the columns of the table according to the column boundaries found.
     */
    void finish(ImporterContext iContext) {
        if (finished)
            return;

        // Dummy cells apply only to a level-1 table, and only when the compatibility mode's
        // table-align strategy is "dummy-cell".
        final boolean leftDummyCells = level == 1 && "dummy-cell".equalsIgnoreCase(iContext.getCMode().tableAlignStrategy);

        // Rows are collected from both body and header; findRow searches each element deeply,
        // because the row may be wrapped in another node.
        List allRows = new ArrayList(getBody().elementCount() + getHeader().elementCount());
        allRows.addAll(getBody().getElements());
        allRows.addAll(getHeader().getElements());
        Iterator it = allRows.iterator();

        // find all column boundaries
        Set allBoundaries = new HashSet();
        while (it.hasNext()) {
            RTFTableRow row = findRow((Node) it.next());

            row.addAllBoundaries(allBoundaries);
            // A row's left indent counts as a boundary too, so the table's left edge is part of
            // the grid.
            allBoundaries.add(new Integer(row.leftIndent));

        }

        // A table with no boundaries cannot have columns, so it is removed from its parent and
        // marked finished.
        if (allBoundaries.size() == 0) {
            iContext.getLogger().warn("Table with no columns found, removing it...");
            getParent().removeElement(this);
            finished = true;
            return;
        }

        int[] columnList = new int[allBoundaries.size()];
        int idx = 0;
        for (it = allBoundaries.iterator(); it.hasNext(); ) {
            columnList[idx++] = ((Integer) it.next()).intValue();
        }
        // The HashSet has already removed duplicate boundaries, but its order is undefined, so the
        // array is sorted.
        Arrays.sort(columnList);

        // make columns from boundaries
        int previous = columnList[0];
        for (idx = 1; idx < columnList.length; idx++) {
            int current = columnList[idx];
            add(new TableColumn(Util.twipsToCM(current - previous)));
            previous = current;
        }

        // The smallest boundary becomes the table's left margin and may be negative.
        int leftMargin = columnList[0];

        if (leftMargin < 0 && leftDummyCells) {
            iContext.logWarningOnce("Document contains table with negative left margin (" + Util.twipsToCM(leftMargin) + ") " + "but renderer  (" + iContext.config.getCompatibilityMode() + ") doesn't support this properly.");
        }


        Shape frame = (Shape) iContext.documentBuilder.getContainer(Shape.class);
        // Inside a relatively positioned shape, the shape's absolute left position is subtracted,
        // so the margin is measured from the shape.
        if (frame != null && frame.hasRelativePosition()) {
            leftMargin = leftMargin
                    - frame.getAbsLeftPos(iContext.documentBuilder.getContainerContext().getParentFOContext(), iContext.getParserState().props);
        }

        getMargin().setMarginLeft(Util.twipsToCM(leftMargin));

        // With "negated-left", the right margin mirrors the left one: a left margin of -100 twips
        // gives a right margin of +100 twips.
        if ("negated-left".equalsIgnoreCase(iContext.getCMode().rightTableMarginStrategy)) {
            getMargin().setMarginRight(Util.twipsToCM(-leftMargin));
        }

        // pre-analyze the rows
        // mark left-most cell to correct table width if border had been imported
        Measure maxLeftBorderWidth = null;
        it = getBody().getElements().iterator();
        while (it.hasNext()) {
            RTFTableRow row = findRow((Node) it.next());
            if (row.leftIndent == columnList[0]) {
                RTFTableCell cell = (RTFTableCell) row.get(0);
                if (maxLeftBorderWidth == null || (cell != null && cell.hasBorder() && cell.getBorder().getLeftWidth() != null && cell.getBorder().getLeftWidth()
                        .isGreater(maxLeftBorderWidth))) {
                    maxLeftBorderWidth = cell.getBorder().getLeftWidth();
                }
            }
            row.setColumnSpanning(columnList);
        }

        it = getHeader().getElements().iterator();
        while (it.hasNext()) {
            RTFTableRow row = findRow((Node) it.next());
            row.setColumnSpanning(columnList);
        }

        // The left margin is reduced by the widest border times the adjust factor. For example, a
        // 1pt border with a factor of 0.5 moves the margin 0.5pt left.
        if (maxLeftBorderWidth != null && iContext.getCMode().tableLeftMarginBorderAdjust != 0) {
            getMargin()
                    .setMarginLeft(getMargin().getMarginLeft().subtract(maxLeftBorderWidth.multiply(iContext.getCMode().tableLeftMarginBorderAdjust)));
        }

        if (hasRowSpans) {
            mergeRows(getBody());
            mergeRows(getHeader());
        }

        // remove empty table content containers
        if (getBody().elementCount() == 0 || getColumns().size() == 0) {

            // The header is moved into the body only when the body is empty and the table has
            // columns.
            if (getHeader().elementCount() > 0 && getColumns().size() > 0) {
                // restore header rows to body, if there are no body rows
                getBody().addElements(getHeader().getElements());
                setHeader(null);
            }
            else {
                if (getParent() instanceof SwappingFObj) {
                    // remove last empty Table
                    ((SwappingFObj) getParent()).removeLast();
                }
                else if (getParent() instanceof FlowObjectWithElements) {
                    ((FlowObjectWithElements) getParent()).removeLast();
                }
                // append an empty Block in place of the table
                Block emptyBlock = new Block("\n");
                emptyBlock.setLinefeedTreatment(Values.LINEFEET_TREATMENT_PRESERVE);
                getParent().addElement(emptyBlock);
            }
        }

        // handle border separation
        TableRowProperties rowP = iContext.getCurrentProperties().tableRow;
        final int hSpace = rowP.cellSpacingLeft + rowP.cellSpacingRight;
        final int vSpace = rowP.cellSpacingBottom + rowP.cellSpacingTop;

        if (hSpace > 0 || vSpace > 0) {
            if (!iContext.getCMode().supportBorderSeparation) {
                iContext.logWarningOnce("Cellspacing / border-separation is suppressed in compatibility mode " + iContext.config.getCompatibilityMode());
            }
            else {
                // When both sums are equal, for example 50+50 and 50+50, a single
                // border-separation of 100 twips is set.
                if (hSpace == vSpace) {
                    // einfach nur border separation
                    setAttribute("border-separation", Util.twipsToCM(hSpace));
                }
                else {
                    // inline / block setzen
                    setAttribute("border-separation.inline-progression-direction", Util.twipsToCM(hSpace));
                    setAttribute("border-separation.block-progression-direction", Util.twipsToCM(vSpace));
                }
            }
        }

        // This runs last, because it relies on the final left margin computed above.
        if (leftDummyCells) {
            insertLeftDummyCells();
        }
        finished = true;
    }

    /**
     * Iterates thru all cells and merges them together with rowspan
     */
    void mergeRows(TableContent content) {
        if (content.elementCount() < 2) {
            return;
        }
        int rowIdx = content.elementCount() - 1;
        Set markRemove = new HashSet();
        while (rowIdx > 0) {

            RTFTableRow row = (RTFTableRow) content.getRow(rowIdx);
            if (row.isMergeAll()) {
                row.getParent().removeElement(row);
                rowIdx--;
                continue;
            }

            // gridColIdx adds up column spans, so cells are matched by their grid position rather
            // than their index in the row.
            for (int colIdx = 0, gridColIdx = 0; colIdx < row.elementCount(); gridColIdx += row.getCell(colIdx).getColumnsSpanned(), colIdx++) {
                RTFTableCell cell = (RTFTableCell) row.getCell(colIdx);
                if (cell.verticalMergeWithPrev) {
                    increaseRowSpan(content, rowIdx - 1, gridColIdx, cell.getRowsSpanned(), cell);
                    markRemove.add(cell);
                }
            }
            rowIdx--;

        }
        for (Iterator it = markRemove.iterator(); it.hasNext(); ) {
            RTFTableCell cell = (RTFTableCell) it.next();
            cell.getParent().removeElement(cell);
        }
    }

    /**
     * Finds the cell that starts at the given grid column and increases its row span. It takes the
     * bottom border of the lower cell, because the merged cell's bottom edge is now that cell's
     * edge. If no cell starts at that column, nothing changes.
     */
    private static void increaseRowSpan(TableContent content, int rowIdx, int gridColIdx, int amount, TableCell bottomCell) {
        RTFTableRow row = (RTFTableRow) content.getRow(rowIdx);
        for (int colIdx = 0, gridIdx = 0; colIdx < row.elementCount(); ) {
            RTFTableCell cell = (RTFTableCell) row.getCell(colIdx++);

            if (gridIdx == gridColIdx) {
                cell.setRowsSpanned(cell.getRowsSpanned() + amount);

                cell.getBorder().setBottomColor(bottomCell.getBorder().getBottomColor());
                cell.getBorder().setBottomStyle(bottomCell.getBorder().getBottomStyle());
                cell.getBorder().setBottomWidth(bottomCell.getBorder().getBottomWidth());
                return;
            }

            gridIdx += cell.getColumnsSpanned();

        }
    }

    int getLevel() {
        return level;
    }

    private void divideBorders() {
    }

    private void insertLeftDummyCells() {
        // Only a positive left margin is turned into a leading column of the same width. Every row
        // gets an empty first cell, and the margins are cleared because the new column now holds
        // the offset.
        Measure marginLeft = getMargin().getMarginLeft();
        if (marginLeft == null || marginLeft.getValue(Measure.POINTS) <= 0) {
            return;
        }

        insertPaddingCells(getBody());
        if (hasHeader()) {
            insertPaddingCells(getHeader());
        }
        if (hasFooter()) {
            insertPaddingCells(getFooter());
        }
        add(0, new TableColumn(marginLeft));

        getMargin().setMarginLeft(null);
        getMargin().setMarginRight(null);
    }

    private void insertPaddingCells(TableContent content) {
        if (content == null || content.elementCount() == 0) {
            return;
        }
        for (Iterator it = content.getElements().iterator(); it.hasNext(); ) {
            // Elements that contain no TableRow are skipped.
            TableRow row = (TableRow) Util.deepSearchNode((Node) it.next(), TableRow.class);
            if (row == null) {
                continue;
            }
            row.add(0, new TableCell(new Block()));
        }
    }

    private RTFTableRow findRow(Node node) {
        return (RTFTableRow) Util.deepSearchNode(node, RTFTableRow.class);
    }
}

// RTFTable
