package de.vc.report;

/**
 * Describes one report of a run: its 0-based index, the number of reports (-1 if unknown) and the
 * file extension set by the builder.
 */
public class ReportContext {

  /**
   * 0-based; runs from 0 to numberOfReports - 1 when the count is known.
   */
  private int indexOfReport;

  private int numberOfReports;

  /**
   * Null until the builder sets it in buildReport.
   */
  private String fileExtension;

  ReportContext(int indexOfReport, int numberOfReports) {
    this.indexOfReport = indexOfReport;
    this.numberOfReports = numberOfReports;
  }

  public int getIndexOfReport() {
    return indexOfReport;
  }

  public int getNumberOfReports() {
    return numberOfReports;
  }

  public String getFileExtension() {
    return fileExtension;
  }

  public void setFileExtension(String fileExtension) {
    this.fileExtension = fileExtension;
  }
}
