package de.vc.report.sources.swing;

import de.vc.report.ReportTableModel;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Swing table model implementing the report table model.
 * Column names in the swing model are read from {@link TableModel#getColumnName}.
 */
public class SwingTableModel extends ReportTableModel {

  private TableModel swingModel;
  private String[] columnNames = null;
  private Map columnName2columnNr = new HashMap();


  /**
   * Constructs a new swing table model backed on the given <code>swingModel</code>
   * @param swingModel
   */
  public SwingTableModel(TableModel swingModel) {
    this.swingModel = swingModel;
    columnNames = new String[swingModel.getColumnCount()];
    for (int col = 0; col < swingModel.getColumnCount(); col++) {
      columnNames[col] = swingModel.getColumnName(col);
    }
    fillNameMap();
  }

  /**
   * Constructs a new swing table model backed on the given <code>swingModel</code>
   * @param swingModel
   * @param fillinNames column names replacing the swing model's names
   */
  public SwingTableModel(TableModel swingModel, String[] fillinNames) {
    this(swingModel);
    // The first constructor already mapped the model's own names; the map is filled again for the
    // replacement names, and entries for the old names stay in it.
    this.columnNames = fillinNames;
    fillNameMap();
  }

  public String[] definedColumns() {
    return columnNames;
  }

  protected Object doGetValueOfCell(String columnName){
    // Lookup is case-insensitive because fillNameMap stores names in lower case; an unknown name
    // yields null instead of an exception.
    Integer column = (Integer)columnName2columnNr.get(columnName.toLowerCase());
    if (column == null) return null;
    // The value is turned into a string, so a null cell comes back as the text "null".
    return "" + swingModel.getValueAt(getRowIndex(), column.intValue());
  }

  protected void doReset() {
  }

  protected void doSelectNextRow() {
  }

  private void fillNameMap() {
    if (columnNames == null || columnNames.length < 1) return;
    for (int col = 0; col < columnNames.length; col++) {
      // A null name gets a placeholder in the array but no map entry, so that column cannot be
      // looked up by name.
      if (columnNames[col] == null)
        columnNames[col] = "__column" + col;
      else
        columnName2columnNr.put(columnNames[col].toLowerCase(), new Integer(col));
    }
  }

  /**
   * @return returns the swing table model backing this report table model
   */
  public TableModel getSwingModel() {
    return this.swingModel;
  }

  public boolean hasMoreRows() {
    // True while a row after the current index exists; with the index at 2 and 4 rows it returns
    // true, at 3 it returns false.
    return getRowIndex() + 1 < swingModel.getRowCount();
  }
}
