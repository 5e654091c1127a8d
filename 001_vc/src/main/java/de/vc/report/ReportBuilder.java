package de.vc.report;

/**
 * Turns the data of one report into a {@link Report}.
 */
public abstract class ReportBuilder {

  /**
   * Builds the report and sets the file extension of the context.
   */
  protected abstract Report buildReport(ReportData data, ReportContext context) throws ReportException;

  /**
   * Called once after the run.
   */
  protected abstract void dispose();
}
