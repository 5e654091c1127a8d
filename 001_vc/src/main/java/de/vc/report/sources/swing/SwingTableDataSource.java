package de.vc.report.sources.swing;

import de.vc.report.DataSource;
import de.vc.report.ReportData;
import de.vc.report.ReportException;

import javax.swing.table.TableModel;

/**
 * A swing table model used as data source. A report is created for each row of the {@link TableModel}
 */
public class SwingTableDataSource extends DataSource {

  private TableModel swingModel;
  private String[] columnNames;


  /**
   * Creates a datasource backed by a swing {@link TableModel}
   * @param swingModel model to work upon
   */
  public SwingTableDataSource(TableModel swingModel) {
    this.swingModel = swingModel;
    // The array is sized from the model's column count, so a model with no columns leaves it empty
    // and the loop below never runs.
    columnNames = new String[this.swingModel.getColumnCount()];
    if(swingModel.getColumnCount()==0) return;
    for (int col = 0; col < swingModel.getColumnCount(); col++) {
      columnNames[col] = swingModel.getColumnName(col);
    }
  }

  /**
   * Creates a datasource backed by a swing {@link TableModel}
   * @param swingModel model to work upon
   * @param fillinNames list of column names to override the model's column names
   */
  public SwingTableDataSource(TableModel swingModel, String[] fillinNames) {
    this.swingModel = swingModel;
    columnNames = fillinNames;
  }

  protected void deliverData() throws ReportException {
    // A null model or one with no rows or columns delivers nothing rather than failing.
    if(this.swingModel==null || this.swingModel.getRowCount()<=0 || this.swingModel.getColumnCount()<=0)
      return;

    for (int row=0; row<this.swingModel.getRowCount(); row++) {
        ReportData data = new ReportData();
        for (int col=0; col<this.swingModel.getColumnCount(); col++) {
          // Ids count from one: the first row gets "#1", the third "#3".
          data.setId("#"+(row+1));
          // Columns beyond the supplied name array are skipped, so a shorter fillinNames list
          // silently drops trailing columns.
          if(col<columnNames.length)
            data.setValue(columnNames[col], ""+this.swingModel.getValueAt(row, col));
        }
        super.deliver(data);
    }
  }

  protected int getDataCount() {
    return this.swingModel.getRowCount();
  }
}
