package de.vc.report;

import org.apache.commons.logging.Log;

/**
 * Delivers the data of the reports. While a {@link ReportEngine} runs, each record handed to
 * {@link #deliver(ReportData)} is built and stored before the call returns.
 */
public abstract class DataSource {

  /**
   * Set only while ReportEngine.run is delivering; null otherwise.
   */
  private ReportEngine engine;

  protected DataSource() {
  }

  /**
   * Reads the data and calls deliver for each record.
   */
  protected abstract void deliverData() throws ReportException;

  protected void deliver(ReportData data) throws ReportException {
    if (engine == null) throw new IllegalStateException("Data is delivered only while a report engine runs");
    // Returns only after the record's report is built and stored, so each record is finished
    // before the next.
    engine.produceReport(data);
  }

  protected Log getLogger() {
    return ReportEngine.getLog();
  }

  /**
   * Returns the number of records, -1 if unknown.
   */
  protected int getDataCount() {
    return -1;
  }

  void setEngine(ReportEngine engine) {
    this.engine = engine;
  }
}
