package de.vc.report;

import de.vc.util.log.LogUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Produces reports: the data source delivers records, the builder turns each into a report and
 * the storage keeps it, one record at a time. The first error ends the run.
 */
public class ReportEngine {

  private static final Log LOG = LogFactory.getLog(ReportEngine.class);

  private DataSource dataSource;

  private ReportBuilder builder;

  private ReportStorage storage;

  /**
   * Read from the data source at each run start; -1 if unknown.
   */
  private int numberOfReports;

  private int index;

  public ReportEngine(DataSource dataSource, ReportBuilder builder, ReportStorage storage) {
    if (dataSource == null) throw new NullPointerException("Data source is null");
    if (builder == null) throw new NullPointerException("Report builder is null");
    if (storage == null) throw new NullPointerException("Report storage is null");
    this.dataSource = dataSource;
    this.builder = builder;
    this.storage = storage;
  }

  public void run() throws ReportException {
    numberOfReports = dataSource.getDataCount();
    index = 0;
    storage.init();
    // deliver works only from here until the engine is unset in the finally block.
    dataSource.setEngine(this);
    boolean delivered = false;
    try {
      dataSource.deliverData();
      delivered = true;
    } finally {
      // Unset even after a failure, so later deliver calls throw IllegalStateException.
      dataSource.setEngine(null);
      try {
        storage.finish();
      } catch (RuntimeException e) {
        // after a failed run the first error is the one passed on
        if (delivered) throw e;
        // After a failed delivery, the finish error is only logged and the delivery exception
        // propagates.
        LogUtil.logError(LOG, "Error while finishing the report storage", e);
      } finally {
        // Runs even if finish throws.
        builder.dispose();
      }
    }
  }

  /**
   * Builds and stores the report of one record.
   */
  void produceReport(ReportData data) throws ReportException {
    ReportContext context = new ReportContext(index, numberOfReports);
    storage.storeReport(builder.buildReport(data, context), context);
    // Incremented only after storing, so the log counts from 1.
    index++;
    LogUtil.logInfo(LOG, "Report " + index + " stored");
  }

  public static Log getLog() {
    return LOG;
  }
}
