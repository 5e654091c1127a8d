package de.vc.jfo.report;

import de.vc.report.ReportException;
import de.vc.report.ReportTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the rows of a report table model up front and keeps the cell
 * contents column by column, keyed by the normalized column name, so they
 * can be inserted into the RTF template column-wise.
 */
class ReportTableAdapter {
    
    private Map name2cells = new HashMap();
    /**
     * Creates a new adapter instace and fill's it with the cell contents of
     * the report table model.
     */
    ReportTableAdapter(ReportTableModel model) throws ReportException {
        // One list per defined column, created lazily on the first row; a table with no rows
        // leaves every entry null.
        String[] colNames = model.definedColumns();
        List[] cells = new List[colNames.length];

        // Rewinds the model so rows are read from the first one even if it was iterated before.
        model.reset();
        while (model.hasMoreRows()) {
            model.selectNextRow();
            for (int i = 0; i < colNames.length; i++) {
                if (cells[i] == null) {
                    cells[i] = new ArrayList();
                }
                cells[i].add(model.getValueOfCell(colNames[i]));
            }
        }

        // now convert it into array format and reduce memory consumption
        for (int i = 0; i < colNames.length; i++) {
            // Columns with no rows map to an empty array, never null, so getCells returns null
            // only for unknown names.
            name2cells.put(ReportDataAdapter.normalizedKey(colNames[i]),
                    cells[i] == null ? new Object[0] : cells[i].toArray());
        }
        // The model's data is released after copying; the model must not be read for rows again
        // afterwards.
        model.disposeData();
    }
    /**
     * Returns the names of the columns for which data is available.
     */
    Set getColumnNames() {
        // Keys are normalized names, so callers see trimmed, lowercase column names.
        return name2cells.keySet();
    }
    /**
     * Returns the cell contents for the column with the given name in a
     * array form.
     */
    Object[] getCells(String column) {
        return (Object[])name2cells.get(ReportDataAdapter.normalizedKey(column));
    }
}
