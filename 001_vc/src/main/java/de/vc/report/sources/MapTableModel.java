package de.vc.report.sources;

import de.vc.report.ReportTableModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A table model filled cell by cell: {@link #setCell(String, String)} fills the pending row by
 * column name, {@link #commitRow()} adds it to the table.
 */
public class MapTableModel extends ReportTableModel {

  private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

  /** Column names in the order they first appear. */
  private Set<String> columnNames = new LinkedHashSet<String>();

  private Map<String, String> pendingRow = new HashMap<String, String>();

  public void setCell(String columnName, String value) {
    // Names are trimmed and lower-cased here and on lookup, so " City" and "city" are one column.
    String name = columnName.trim().toLowerCase();
    pendingRow.put(name, value);
    // Setting a column twice keeps one name in its first position, with the later value.
    columnNames.add(name);
  }

  public void commitRow() {
    rows.add(pendingRow);
    // A fresh map, so later setCell calls do not change the committed row. Cells not set in a row
    // read as null.
    pendingRow = new HashMap<String, String>();
  }

  public String[] definedColumns() {
    return columnNames.toArray(new String[columnNames.size()]);
  }

  public boolean hasMoreRows() {
    return getRowIndex() + 1 < rows.size();
  }

  protected Object doGetValueOfCell(String columnName) {
    return rows.get(getRowIndex()).get(columnName.trim().toLowerCase());
  }

  protected void doReset() {
  }

  protected void doSelectNextRow() {
  }
}
