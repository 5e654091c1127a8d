/*
 * Row-specific resolver: a TableCell value replaces the content and attributes of the cell that
 * holds the placeholder, and the cell can absorb the cells after it to keep its span. An overload
 * of resolveCurrentIndex that takes the importer context also rewrites the horizontal borders of
 * the data rows according to the configured policy.
 */
package de.vc.jfo.rtf;

import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.flow.TableCell;
import de.vc.jfo.tools.Util;
import de.vc.xml.Node;
import de.vc.xml.NodeUtilities;

import java.util.Collection;
import java.util.Iterator;

class RepeatedTRowResolver extends RepeatedContainerResolver {

	RepeatedTRowResolver(final FormattingObject container, final Collection values) {
		super(container, values);
	}

	@Override
	protected boolean doResolve(final RepeatedValuePlaceholder placeholder, final Object userValue, final Node parentNode, final int placeholderIndex) {
		RTFTableCell tableCell = (RTFTableCell)NodeUtilities.getParentOrSelf(parentNode, RTFTableCell.class);

		// user repeats TableCells
		if(userValue instanceof TableCell) {
			TableCell sourceCell = (TableCell) userValue;
			RTFTableRow tableRow = (RTFTableRow)NodeUtilities.getParent(tableCell, RTFTableRow.class);

			// The removeAll below clears the whole cell, not only the placeholder.
			int columnIndex = tableCell.getIndex();
			int columnCount = tableRow.elementCount();

			// remove placeholder cell
			tableCell.removeAll();

			// add content from source cell
			if(!sourceCell.isEmpty())
				tableCell.addElements(sourceCell.getElements());

			// add attributes from source cell
			tableCell.copyAttributes(sourceCell);

			// increase cell width
			int additionalColumns = sourceCell.getColumnsSpanned()-1;

			// can't extend over last cell
			if(columnIndex + additionalColumns >= columnCount)
				additionalColumns = columnCount - columnIndex - 1;

			// Example: a cell at index 1 of 4 whose source spans 4 wants 3 extra columns, clamped
			// to 2; it takes cell 3's right boundary and index 2 is removed twice.
			if(additionalColumns > 0) {
				tableCell.rightBoundary = ((RTFTableCell)tableRow.getCell(columnIndex + additionalColumns)).rightBoundary;

				// following cells shift left after each removal
				for(int i=0;i<additionalColumns; i++)
					tableRow.remove(columnIndex + 1);
			}

			return true;
		}

		// 'normal' handling otherwise
		return false;
	}

	protected void resolveCurrentIndex(ImporterContext iContext) throws CloneNotSupportedException {
		super.resolveCurrentIndex();

		// The auto policy keeps the borders as copied from the template.
		int policy = iContext.config.getDataRowBorderPolicy();
		if(policy == RTF2FOConfig.DATA_ROW_BORDER_POLICY_AUTO) return;

		RTFTableRow tr = (RTFTableRow) super.getContainer();

		Iterator it = tr.getElements().iterator();
		while(it.hasNext()) {
			// Each element of the row is searched for the TableCell it holds, and that cell is
			// adjusted.
			TableCell cell = (TableCell)Util.deepSearchNode((Node)it.next(), TableCell.class);
			applyBorderPolicy(cell, policy);
		}
	}

	private void applyBorderPolicy(TableCell cell, int policy) {
		Border border = cell.getBorder();

		// The cell gets a copy before any change, so the Border object it held before stays
		// untouched.
		border = border.copy();
		cell.setBorder(border);

		boolean isLastRow = getContainerIndex()+1 == getElementCount();
		boolean isFirstRow = getContainerIndex() == 0;

		switch (policy) {
			// With three rows: NO_BORDER keeps only the first row's top and the last row's bottom
			// edge, TOP_BORDER gives rows 0 and 1 a bottom edge equal to their top, and
			// BOTTOM_BORDER gives rows 1 and 2 a top edge equal to their bottom.
			case RTF2FOConfig.DATA_ROW_BORDER_POLICY_NO_BORDER: {
				if(!isLastRow) border.setBottomStyle(Border.STYLE_NONE);
				if(!isFirstRow) border.setTopStyle(Border.STYLE_NONE);
			} break;
			case RTF2FOConfig.DATA_ROW_BORDER_POLICY_TOP_BORDER: {
				if(!isLastRow) {
					border.setBottomStyle(border.getTopStyle());
					border.setBottomColor(border.getTopColor());
					border.setBottomWidth(border.getTopWidth());
				}

			} break;
			case RTF2FOConfig.DATA_ROW_BORDER_POLICY_BOTTOM_BORDER: {
				if(!isFirstRow) {
					border.setTopStyle(border.getBottomStyle());
					border.setTopColor(border.getBottomColor());
					border.setTopWidth(border.getBottomWidth());
				}

			} break;
			default:
				break;
		}

		border.optimize();
	}

}
