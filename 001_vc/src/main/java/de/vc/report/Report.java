package de.vc.report;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A finished report as built by a {@link ReportBuilder} and handed to a {@link ReportStorage}.
 */
public abstract class Report {

  private ReportContext context;

  /**
   * The context is stored as given, with no null check.
   */
  protected Report(ReportContext context) {
    this.context = context;
  }

  /**
   * Writes the report's bytes to the given stream.
   */
  public abstract void writeReport(OutputStream out) throws IOException;
}
