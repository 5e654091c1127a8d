package de.vc.report;

/**
 * A table of a report's data, read row by row. The row index starts at -1: {@link #reset()}
 * loads the data and goes before the first row, {@link #selectNextRow()} moves to the next one.
 * Subclasses fill in the <code>do...</code> methods.
 */
public abstract class ReportTableModel {

  /**
   * -1 is before the first row; call selectNextRow before reading a cell.
   */
  private int rowIndex = -1;

  /** Set by reset, so data is only disposed after it was loaded. */
  private boolean loaded = false;

  protected ReportTableModel() {
  }

  public abstract String[] definedColumns();

  public abstract boolean hasMoreRows() throws ReportException;

  public void reset() throws ReportException {
    rowIndex = -1;
    doReset();
    // Set only after doReset succeeds, so a failed load is never disposed.
    loaded = true;
  }

  public void selectNextRow() throws ReportException {
    // Advanced before the hook, so doSelectNextRow sees the new row's index.
    rowIndex++;
    doSelectNextRow();
  }

  public Object getValueOfCell(String columnName) throws ReportException {
    return doGetValueOfCell(columnName);
  }

  /**
   * Releases the data loaded by the last reset; the defined columns stay.
   */
  public void disposeData() throws ReportException {
    // Nothing to release without a reset. A second call does nothing.
    if (!loaded) return;
    loaded = false;
    rowIndex = -1;
    doDisposeData();
  }

  protected int getRowIndex() {
    return rowIndex;
  }

  protected abstract void doReset() throws ReportException;

  protected abstract void doSelectNextRow() throws ReportException;

  protected abstract Object doGetValueOfCell(String columnName) throws ReportException;

  protected void doDisposeData() throws ReportException {
  }
}
