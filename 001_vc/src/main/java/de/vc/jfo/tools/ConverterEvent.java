/*
 * Progress record that Converter.run creates once and mutates through the package-private setters
 * before each fireEvent call. A listener that keeps a reference will therefore see later values.
 * The state field holds one of the six STATE_ constants.
 */
package de.vc.jfo.tools;

import java.io.File;
import java.util.EventObject;

public final class ConverterEvent extends EventObject {

  private int totalFileCount;
  // Index of file to process
  private int currentFileIndex;
  private File sourceFile;
  private File targetFile;
  /**
   * Milliseconds spent in the phase just finished. It is reset to 0 at PRE states and holds the
   * whole run's duration at STATE_POST_CONVERSION.
   */
  private long usedTime;
  private int state;

  public static final int STATE_PRE_CONVERSION = 0;
  public static final int STATE_POST_CONVERSION = 1;
  public static final int STATE_PRE_IMPORT = 2;
  public static final int STATE_POST_IMPORT = 3;
  public static final int STATE_PRE_RENDERING = 4;
  public static final int STATE_POST_RENDERING = 5;

  ConverterEvent (Converter source) {
    super(source);
  }

  ConverterEvent (Converter source, int totalCount) {
    super(source);
    setTotalFileCount(totalCount);
  }

  public int getCurrentFileIndex () { return currentFileIndex; }

  public File getSourceFile () { return sourceFile; }

  public File getTargetFile () { return targetFile; }

  public int getTotalFileCount () { return totalFileCount; }

  public long getUsedTime () { return usedTime; }

  public int getState () { return state; }

  void setSourceFile (File sourceFile) { this.sourceFile = sourceFile; }

  void setTargetFile (File targetFile) { this.targetFile = targetFile; }

  void setTotalFileCount (int totalFileCount) { this.totalFileCount = totalFileCount; }

  void setCurrentFileIndex (int currentFileIndex) { this.currentFileIndex = currentFileIndex; }

  void setUsedTime (long usedTime) { this.usedTime = usedTime; }

  void setState (int state) { this.state = state; }
}
