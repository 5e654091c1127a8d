package de.vc.report.storages;

import de.vc.report.Report;
import de.vc.report.ReportContext;
import de.vc.report.ReportException;
import de.vc.report.ReportStorage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Store the report in a single file. Storing more than one report
 * results in an exception.
 */
public class SingleFileStorage extends ReportStorage {
  private File file;

  public SingleFileStorage(File file) {
    this.file = file;
  }

  public SingleFileStorage(String file) {
    this(new File(file));
  }

  public void storeReport(Report report, ReportContext ctx) throws ReportException {
    // Only index 0 is accepted, so a second report fails rather than overwriting the file.
    if (ctx.getIndexOfReport() > 0)
      throw new ReportException("Single file storage cannot handle more than one file");
    OutputStream os = null;
    try {
      os = new BufferedOutputStream(new FileOutputStream(file));
      // The stream is closed whether writing succeeds or fails.
      try {
        report.writeReport(os);
      } finally {
        os.close();
      }
    } catch (IOException ex) {
      throw new ReportException("IOException while storing report", ex);
    }
  }
}
