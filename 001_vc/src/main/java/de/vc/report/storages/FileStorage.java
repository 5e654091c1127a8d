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
 * Simple file storage. Stores passed {@link Report report} in the given
 * directory. The name of a file is built from a (optional) filePrefix, the
 * index of the report, and an (optional) fileSuffix, separated by a "." for the
 * extension and the file extension of the report context.
 * by default file names start counting reports with index 1. This can be
 * changed by either setting the {@link #setIndexOffset(int) indexOffset} or
 * giving an own implementation for this storage strategy in order to change the
 * filename structure in the {@link #storeReport storeReport} method.<br>
 * <br>
 * 
 * If any error occures during the write process, an exception is thrown.
 */
public class FileStorage extends ReportStorage {

  /** Directory where all report files are written */
  private String directory;

  private String filePrefix;

  private String fileSuffix;

  /** Number to add to the report's index to get the filename index */
  private int indexOffset = 1;

  /**
   * Creates a new storage object storing all files in the given directory
   * 
   * @param directory
   *          where to store all reports in
   */
  public FileStorage(String directory) {
    this(directory, null, null);
  }

  /**
   * Creates a new storage object storing all files in the given directory
   * 
   * @param directory
   *          where to store all reports in
   * @param filePrefix
   *          prefix to prepend to a file's name
   * @param fileSuffix
   *          suffix to append to a file's name
   */
  public FileStorage(String directory, String filePrefix, String fileSuffix) {
    super();
    setDirectory(directory);
    setFilePrefix(filePrefix);
    setFileSuffix(fileSuffix);
  }

  public void storeReport(Report report, ReportContext info) throws ReportException {
    // Name is prefix, report index plus offset, suffix and extension; with prefix "r", index 0,
    // offset 1, no suffix and extension "pdf" this gives "r1.pdf".
    File store = new File(directory, (filePrefix == null ? "" : filePrefix) + (info.getIndexOfReport() + indexOffset)
        + (fileSuffix == null ? "" : fileSuffix) + "." + info.getFileExtension());
    OutputStream os = null;
    try {
      os = new BufferedOutputStream(new FileOutputStream(store));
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

  protected void init() throws ReportException {
    super.init();
    // The directory is created with any missing parents; an existing directory is accepted as is.
    File dir = new File(getDirectory());
    // Failing here stops before any report is written into a missing location.
    if (!dir.exists() && !dir.mkdirs()) {
      throw new ReportException("Couldn't create report directory " + getDirectory());
    }
  }

  public String getDirectory() {
    return directory;
  }

  public String getFilePrefix() {
    return filePrefix;
  }

  public String getFileSuffix() {
    return fileSuffix;
  }

  public int getIndexOffset() {
    return indexOffset;
  }

  public void setDirectory(String directory) {
    this.directory = directory;
  }

  public void setFilePrefix(String filePrefix) {
    this.filePrefix = filePrefix;
  }

  public void setFileSuffix(String fileSuffix) {
    this.fileSuffix = fileSuffix;
  }

  public void setIndexOffset(int indexOffset) {
    this.indexOffset = indexOffset;
  }

}
