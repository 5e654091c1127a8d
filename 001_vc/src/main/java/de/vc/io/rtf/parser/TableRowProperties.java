/*
 * Collects a table row's properties while a row definition is read: cell settings build up in
 * uncommitedCell until nextCell appends it to cellProps and starts the next cell from a copy of
 * defaultCell.
 */
package de.vc.io.rtf.parser;

import java.util.ArrayList;
import java.util.List;

public class TableRowProperties implements Cloneable
{
	// ---------- MODIFIERS ----------
	public int leftIndent = 0;
	public int halfSpaceBetweenCells = 0;
	public boolean isHeader = false;
	public boolean keepTogether = false;
	public int alignment = 0;
	public int height = 0;
	public List/* <TableCellProperties> */ cellProps = new ArrayList (8);
	public int cellSpacingTop = 0;
	public int cellSpacingLeft = 0; 
	public int cellSpacingRight = 0;
	public int cellSpacingBottom = 0;
	
	TableCellProperties uncommitedCell = new TableCellProperties ();
	TableCellProperties defaultCell = new TableCellProperties ();
   
	public TableRowProperties copy()
	{
		// A field-by-field clone: the copy shares cellProps and both cell objects with this row.
		try	{ return (TableRowProperties) super.clone(); }
		catch (CloneNotSupportedException ex ){ throw new InternalError(); }
	}
	
	// ---------- OPERATIONS ----------
	void nextCell()
	{
		cellProps.add (uncommitedCell);
		uncommitedCell = defaultCell.copy();
	}
	
	public TableCellProperties getLastCellProperties()
	{
		// Throws IndexOutOfBoundsException when no cell has been committed yet, because the index
		// is then -1.
		return (TableCellProperties) cellProps.get (cellProps.size()-1);
	}
}
