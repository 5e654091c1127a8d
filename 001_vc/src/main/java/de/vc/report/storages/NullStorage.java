package de.vc.report.storages;

import de.vc.report.Report;
import de.vc.report.ReportContext;
import de.vc.report.ReportException;
import de.vc.report.ReportStorage;

/**
 * Discards every report; useful when only generation, not output, is wanted.
 */
public class NullStorage extends ReportStorage {

  /*
   * Nothing to do since the data sink is /dev/null
   */
  public void storeReport(Report report, ReportContext info) throws ReportException {
  }
}
