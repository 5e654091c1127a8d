package de.vc.report;

/**
 * Signals an error while reports are produced. It is unchecked, so sources, builders and storages
 * may throw it from any method; the first one ends the {@link ReportEngine#run() run}.
 */
public class ReportException extends RuntimeException {

  /**
   * Unchecked, so throws clauses elsewhere are not enforced.
   */
  public ReportException(String message) {
    super(message);
  }

  public ReportException(String message, Throwable cause) {
    super(message, cause);
  }
}
