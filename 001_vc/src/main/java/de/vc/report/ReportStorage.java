package de.vc.report;

/**
 * Stores the finished reports. {@link #init()} runs before the first report, {@link #finish()}
 * after the last.
 */
public abstract class ReportStorage {

  public abstract void storeReport(Report report, ReportContext context) throws ReportException;

  /**
   * ReportEngine.run calls this once before delivery starts.
   */
  protected void init() throws ReportException {
  }

  /**
   * Called once at the end of a run, even after a failed delivery.
   */
  protected void finish() throws ReportException {
  }

  /**
   * Lets a storage in another package start the storage it wraps.
   */
  protected static void init(ReportStorage storage) throws ReportException {
    storage.init();
  }

  /**
   * Lets a storage in another package finish the storage it wraps.
   */
  protected static void finish(ReportStorage storage) throws ReportException {
    storage.finish();
  }
}
