/*
 * Completes one parsed table row: finish applies row height and keep-together, trims surplus
 * cells, sets cell properties, shifts for alignment and merges horizontally, in that order. If
 * placeholders are pending, it then expands the row into one row per data index. The table gathers
 * every row's right boundaries with addAllBoundaries and passes a column list back to
 * setColumnSpanning, which turns the boundaries into column spans.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.RTFProperties;
import de.vc.io.rtf.parser.TableCellProperties;
import de.vc.io.rtf.parser.TableRowProperties;
import de.vc.jfo.FormattingObject;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.TableContent;
import de.vc.jfo.flow.TableRow;
import de.vc.jfo.tools.Util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Handles the Table Row for RTF conversions.
 *
 */
class RTFTableRow extends TableRow  {
	/**
	 * Starts as the parsed left indent and is replaced by the offset computed for right or centre
	 * alignment.
	 */
	int leftIndent = 0;
	boolean hasColSpans = false;

	void finish(final ImporterContext iContext, RTFProperties props) {
		applyRowProperties(iContext, props);

		// drop cells that have no cell properties
		while (props.tableRow.cellProps.size() < elementCount()) {
			// Trailing cells beyond the parsed cell definitions are dropped, so the positional
			// pairing in applyCellProperties never runs out of properties.
			removeLast();
		}
		// An emptied row removes itself from its parent and skips every later step.
		if (isEmpty()) {
			// gar nicht erst hinzufügen
			getParent().removeElement(this);
			return;
		}
		applyCellProperties(iContext, props);
		applyCellOffsetForAlign(props);
		// Merging runs after the alignment shift, so the surviving cell inherits an already
		// shifted boundary.
		if (hasColSpans)
			mergeHorizontal();

		Collection repeatedValues = iContext.documentBuilder.getContainerContext().getRepeatedValuePlaceholders();

		// This row acts as a template: the resolver builds one copy per data index and they
		// replace the row, which must be the parent's last element. Zero values leave no row at
		// all.
		if (!repeatedValues.isEmpty()) {
			RepeatedContainerResolver resolver = new RepeatedTRowResolver(this, repeatedValues);
			FormattingObject resolvedRows[] = resolver.resolve();

			TableContent tableContent = (TableContent)getParent();
			tableContent.removeLast(); // removing placeholder row
			tableContent.addElements(resolvedRows);
		}
	}

	/**
	 * Duplicate boundaries collapse in the set.
	 */
	void addAllBoundaries(final Set boundarySet) {
		final Iterator it = getElements().iterator();
		while (it.hasNext())
			boundarySet.add(new Integer(((RTFTableCell) it.next()).rightBoundary));
	}
	/**
	 * Expects globalColumns ascending and holding the left edge and every cell's right boundary.
	 * Example: columns 0, 1000, 2000, 3000, indent 1000, cells ending at 2000 and 3000: the
	 * padding cell spans 1 and each cell spans 1.
	 */
	void setColumnSpanning(final int[] globalColumns) {
		if (globalColumns.length < 1)
			return;
		int globalIdx = 0;
		RTFTableCell leftPaddingCell = null;
		if (leftIndent > globalColumns[0]) {
			while (leftIndent > globalColumns[globalIdx])
				globalIdx++;
			leftPaddingCell = new RTFTableCell();
			leftPaddingCell.add(new Block());
			leftPaddingCell.setColumnsSpanned(globalIdx);
		}
		int lastGlobalIdx = globalIdx;
		for (int localIdx = 0; localIdx < elementCount() && localIdx < elementCount(); localIdx++) {
			RTFTableCell cell = (RTFTableCell) getCell(localIdx);
			// advance to the global column of the cell's right border
			while (globalColumns[globalIdx] < cell.rightBoundary)
				globalIdx++;
			cell.setColumnsSpanned(globalIdx - lastGlobalIdx);
			lastGlobalIdx = globalIdx;
		}
		// The padding cell is inserted only after the loop, so getCell indices keep matching the
		// real cells.
		if (leftPaddingCell != null)
			super.add(0, leftPaddingCell);
	}

	/**
	 * Checks whether all cells of this row will be merged with the cells of the previous row
	 * of the table.
	 *
	 * @return          true if the row will be fully merged
	 */
	boolean isMergeAll() {
		// An empty row counts as fully merged.
		final Iterator it = getElements().iterator();
		while (it.hasNext()) {
			final Object next = it.next();
			if(!(next instanceof RTFTableCell) || !((RTFTableCell) next).verticalMergeWithPrev)
				return false;
		}
		return true;
	}

	/**
	 * Row height property.
	 *
	 * @param iContext
	 */
	private void applyRowProperties(final ImporterContext iContext, final RTFProperties props) {
		final TableRowProperties rp = props.tableRow;
		// A height of zero sets no height, and the sign of any other height is dropped.
		if (rp.height != 0) {

			int maxTopBorder = 0;
			int maxBottomBorder = 0;
			if(iContext.getCMode().tableRowHeightInclBorder) {
				for (final Iterator it = rp.cellProps.iterator(); it.hasNext();) {
					final TableCellProperties cp = (TableCellProperties) it.next();

					if (cp.borderTop != null && cp.borderTop.width > maxTopBorder)
						maxTopBorder = cp.borderTop.width;
					if (cp.borderBottom != null && cp.borderBottom.width > maxBottomBorder)
						maxBottomBorder = cp.borderBottom.width;
				}
			}

			// Half of the summed largest top and bottom border widths is added, using integer
			// division: a height of 400 with borders of 15 and 20 gives 417 before the conversion
			// to centimetres.
			setHeight(Util.twipsToCM(Math.abs(rp.height) + (maxBottomBorder + maxTopBorder) / 2));
		}
		if (rp.keepTogether)
			setAttribute(iContext.propertyMapper.getKeepTogetherAttribute(props), "always");
	}

	private void applyCellProperties(final ImporterContext iContext, final RTFProperties props) {
		final TableRowProperties tr = props.tableRow;

		RTFTableCell next = null;
		TableCellProperties p = null;
		// Cells and properties pair by position and stop at the shorter list.
		for (final Iterator cells = getElements().iterator(), cellProps = tr.cellProps.iterator();
			cells.hasNext() && cellProps.hasNext();) {
			next = (RTFTableCell) cells.next();
			p = (TableCellProperties) cellProps.next();
			next.applyCellProperties(iContext, p, tr);
			next.applyAutoTextColor();
		}
	}

	/**
	 * Row alignment and indent.
	 *
	 */
	private void applyCellOffsetForAlign(final RTFProperties props) {
		final TableRowProperties rp = props.tableRow;
		leftIndent = rp.leftIndent;
		// Alignment applies only with a positive body width; the table width is the last cell's
		// right boundary.
		int bodyWidth = props.section.pageWidth - props.section.pageMarginLeft - props.section.pageMarginRight;
		if (bodyWidth > 0) {
			int tableWidth = rp.getLastCellProperties().rightBoundary;
			switch (rp.alignment) {
				case RTFProperties.ALIGNMENT_LEFT : //left aligned, nothing to do
					break;
				case RTFProperties.ALIGNMENT_RIGHT :
					leftIndent = bodyWidth - tableWidth + rp.halfSpaceBetweenCells;
					break;
				// Example: a body of 9000 and a table of 6000, centred, give an indent of 1500,
				// which shifts each boundary by 1500 from an original indent of 0.
				case RTFProperties.ALIGNMENT_CENTER :
					leftIndent = (bodyWidth - tableWidth) / 2;
					break;
			}
		}
		final int diff = leftIndent - rp.leftIndent;
		if (diff != 0)
			for (final Iterator it = getElements().iterator(); it.hasNext();)
				 ((RTFTableCell) it.next()).rightBoundary += diff;
	}

	private void mergeHorizontal() {
		// Walks right to left so that removing a cell leaves lower indices valid. Chains fold into
		// the leftmost cell, which takes the last boundary and the attributes, while the content
		// of each removed cell is discarded. The first cell's own flag is never checked.
		int idx = elementCount() - 1;
		RTFTableCell current = (RTFTableCell) getCell(idx);
		while (idx > 0) {
			RTFTableCell previous = (RTFTableCell) getCell(idx - 1);
			if (current.mergeHorizontalWithPrev) {
				remove(idx);
				// merge cells
				previous.rightBoundary = current.rightBoundary;
				previous.copyAttributes(current);
			}
			idx--;
			current = previous;
		}
	}

}
