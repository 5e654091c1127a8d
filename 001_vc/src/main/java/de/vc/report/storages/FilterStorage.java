package de.vc.report.storages;

import de.vc.report.Report;
import de.vc.report.ReportContext;
import de.vc.report.ReportException;
import de.vc.report.ReportStorage;

/**
 * Filtering storage strategy. Passes reports on to the decorated
 * storage strategy. Sub classes may filter or add information before
 * delegating to the {@link #storage storage}.
 */
public class FilterStorage extends ReportStorage {

  protected ReportStorage storage;

  public FilterStorage(ReportStorage storage) {
    super();
    // Rejecting null here means storeReport never has to check the delegate.
    if (storage == null) throw new NullPointerException("Storage may not be null");
    this.storage = storage;
  }

  public void storeReport(Report report, ReportContext ctx) throws ReportException {
    // Subclasses override this to filter or change reports before calling the delegate.
    storage.storeReport(report, ctx);
  }

  protected void init() throws ReportException {
    init(storage);
  }

  protected void finish() throws ReportException {
    finish(storage);
  }
}
