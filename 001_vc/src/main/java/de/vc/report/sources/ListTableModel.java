/*
 * Serves rows held in memory. The base class moves the row index, so doReset and doSelectNextRow
 * have nothing to do.
 */
package de.vc.report.sources;

import de.vc.report.ReportTableModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A table model whose rows are arrays of values in the order of the column names.
 */
public class ListTableModel extends ReportTableModel {

  private String[] columnNames;

  private List<String[]> rows = new ArrayList<String[]>();

  public ListTableModel(String[] columnNames) {
    this.columnNames = columnNames;
  }

  public void addRow(String[] values) {
    rows.add(values);
  }

  public String[] definedColumns() {
    return columnNames;
  }

  /**
   * With the index at -1 and two rows this is true. After two selectNextRow calls the index is 1,
   * and 2 < 2 is false.
   */
  public boolean hasMoreRows() {
    return getRowIndex() + 1 < rows.size();
  }

  /**
   * Needs a prior selectNextRow, because get fails at index -1. A row shorter than the column list
   * gives null for the missing columns, and the first matching name wins.
   */
  protected Object doGetValueOfCell(String columnName) {
    String[] row = rows.get(getRowIndex());
    for (int i = 0; i < columnNames.length && i < row.length; i++) {
      if (columnNames[i].trim().equalsIgnoreCase(columnName.trim())) return row[i];
    }
    return null;
  }

  protected void doReset() {
  }

  protected void doSelectNextRow() {
  }
}
