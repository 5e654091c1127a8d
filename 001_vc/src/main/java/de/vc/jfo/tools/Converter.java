package de.vc.jfo.tools;

import de.vc.jfo.Document;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.importer.ImportParameters;
import de.vc.jfo.importer.Importer;
import de.vc.jfo.importer.ImporterFactory;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.rtf.RTFImporter;
import de.vc.jfo.rtf.XMLDirectivesRecognizer;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * Converts one or more input files to specified output format.
 */
public class Converter {

  // ==============================
  // Class Members
  // ==============================

  // Files to convert
  private Map<File, File> files = new HashMap<File, File>();

  private File outputDir, imageDir;

  private OutputFormat outputFormat;

  private Renderer renderer;

  private FontMapper fontMapper;

  private Set evtListeners = new HashSet();

  private boolean recognizeXmlDirectives = true;

  private boolean autoCompatibilityMode = true;

  // =============================
  // Class Constructors
  // =============================

  /**
   * Creates a new Converter object with given output format
   *
   */
  public Converter (OutputFormat outputFormat) {
    setOutputFormat(outputFormat);
  }

  // ==============================
  // public Methods
  // ==============================

  /**
   * Adds a single File to convert
   */
  public void addInputFile (File file) { addInputFile(file, null); }

  public void addInputFile (File file, File output) {
    // Only existing regular files are accepted. A file added again keeps its first output mapping.
    if (file.isFile() && !files.containsKey(file)) {
      files.put(file, output);
    }
  }

  /**
   * Adds a single File to convert
   */
  public void addInputFile (String file) { addInputFile(file, null); }

  public void addInputFile (String file, String output) {
    addInputFile(new File(file), output == null ? null : new File(output));
  }

  /**
   * Adds one or more files to convert.
   */
  public void addInputFiles (File[] files) {
    // A null or empty array is a no-op.
    if (files == null || files.length == 0)
      return;

    for (int i = 0; i < files.length; i++) {
      addInputFile(files[i]);
    }
  }

  /**
   * Removes one file from converter
   */
  public void removeInputFile (File file) {
    files.remove(file);
  }

  /**
   * Removes one file from converter
   */
  public void removeInputFile (String file) {
    removeInputFile(new File(file));
  }

  /**
   * Removes more than one file from converter
   */
  public void removeInputFiles (File[] files) {
    for (File f : files) {
      this.files.remove(f);
    }
  }

  /**
   * Removes all files from converter
   */
  public void removeAllInputFiles () { files.clear(); }

  /**
   * Starts the conversion process
   */
  public void run () {
    // initialize default instances
    RTF2FOConfig rtf2foConf = JFOConfig.instance().getRTF2FOConfig().copy();
    Log logger = JFOConfig.instance().getLogger();
    ImporterFactory ifac = ImporterFactory.instance();

    ConverterEvent evt = new ConverterEvent(this);
    long startTime = System.currentTimeMillis();

    // An explicitly set renderer takes precedence over the factory lookup. Either way, it must
    // support the format, or run returns before any file is touched.
    Renderer r = renderer;
    if (r == null) {
      r = RendererFactory.instance().getRenderer(outputFormat);
      if (r == null) {
        logger.error("Output format " + outputFormat + " is not supported by registered renderers");
        return;
      }
    }

    if (!r.supportsFormat(outputFormat)) {
      logger.error("Renderer " + r.getDisplayName() + " doesn't " +
          "support format " + outputFormat);
      return;
    }

    if (outputDir != null && !outputDir.exists())
      outputDir.mkdirs();

    // Only the run-local rtf2foConf obtained via copy() is changed here. Only a non-null
    // preference from the renderer overrides the mode.
    if (isAutoCompatibilityMode() && r.getPreferredRTF2FOCompatibilityMode() != null) {
      rtf2foConf.setCompatibilityMode(r.getPreferredRTF2FOCompatibilityMode());
    }

    logger.debug("Start converting " + files.size() + " file(s) to " + outputFormat + " using Renderer "
              + r.getDisplayName() + " " + r.getClass());

    evt.setTotalFileCount(files.size());
    evt.setState(ConverterEvent.STATE_PRE_CONVERSION);
    fireEvent(evt);

    // The index is zero-based and follows map iteration order. Files that are skipped still
    // consume an index.
    int index = 0;
    for (Map.Entry<File,File> entry : files.entrySet()) {
      evt.setCurrentFileIndex(index++);
      File f = entry.getKey();
      evt.setSourceFile(f);

      logger.info("Start transforming " + f + " into " + outputFormat);

      String type = ifac.getType(f.getName());

      if (type == null) {
        logger.warn("File type of file " + f + " unknown. File is skipped!");
        continue;
      }

      Importer i = ifac.createFor(type);

      if (i == null) {
        logger.warn("No XSL-FO importer available for file " + f);
        continue;
      }

      ImportParameters params = new ImportParameters();

      // transfer params
      if (fontMapper != null)
        params.setFontMapper(fontMapper);

      // Without an image dir, each file uses an "images" folder beside itself.
      params.setImagePath(imageDir != null ? imageDir : new File(f.getParentFile(), "images"));
      i.setParameters(params);

      // some special init code for RTF importer
      if (i instanceof RTFImporter) {
        // The directives recognizer is added only for RTF importers and only for stylesheet
        // output.
        addDirectivesRecognizer((RTFImporter)i);
        ((RTFImporter)i).setConfiguration(rtf2foConf);
      }

      try {
        File outputFile = null;

        // do stream or file output?
        if (outputFormat.isFileOutput()) {
          // user has given explicit target?
          outputFile = entry.getValue();

          // no explicit target?
          if (outputFile == null)
            outputFile = createOutputFile(f);
        }

        // For each file, events follow this order: PRE_IMPORT, POST_IMPORT, PRE_RENDERING,
        // POST_RENDERING. The POST events carry the elapsed milliseconds, and the PRE events carry
        // 0.
        evt.setTargetFile(outputFile);
        evt.setUsedTime(0);
        evt.setState(ConverterEvent.STATE_PRE_IMPORT);
        fireEvent(evt);

        // call to importer
        long time = System.currentTimeMillis();
        Document doc = i.importDocument(f.getAbsolutePath());

        evt.setState(ConverterEvent.STATE_POST_IMPORT);
        evt.setUsedTime(System.currentTimeMillis() - time);
        fireEvent(evt);

        evt.setState(ConverterEvent.STATE_PRE_RENDERING);
        evt.setUsedTime(0);
        fireEvent(evt);

        time = System.currentTimeMillis();
        boolean rendered = false;

        // without an output file the renderer gets no stream
        rendered = (outputFile != null)
            ? doc.render(r, outputFormat, outputFile)
            : doc.render(r, outputFormat, (OutputStream)null);

        evt.setState(ConverterEvent.STATE_POST_RENDERING);
        evt.setUsedTime(System.currentTimeMillis() - time);
        fireEvent(evt);

        if (rendered) {
          if (outputFile != null) {
            logger.info("Transform finished. Output file: " + outputFile);
          }
        }
        else
          logger.info("Converting failed.");
      }
      // catch any exception occuring for current file
      catch (Throwable e) {
          // Throwable is caught per file, so one failing file does not stop the rest of the batch.
          logger.error("Exception while converting " + f, e);
      }
    }

    // The final event clears the file fields and carries the total run time.
    evt.setTargetFile(null);
    evt.setSourceFile(null);
    evt.setUsedTime(System.currentTimeMillis()-startTime);
    evt.setState(ConverterEvent.STATE_POST_CONVERSION);
    fireEvent(evt);
  }

  public File getImageDir () { return imageDir; }

  public File getOutputDir () { return outputDir; }

  public void setOutputDir (File outputDir) { this.outputDir = outputDir; }

  public void setImageDir (File imageDir) { this.imageDir = imageDir; }

  public OutputFormat getOutputFormat () { return outputFormat; }

  public Renderer getRenderer () { return renderer; }

  public void setOutputFormat (OutputFormat outputFormat) { this.outputFormat = outputFormat; }

  public void setRenderer (Renderer renderer) { this.renderer = renderer; }

  public FontMapper getFontMapper () { return fontMapper; }

  /**
   * Decides if JFO should search for certain XML directives within the RTF file.
   */
  public boolean isRecognizeXmlDirectives () { return recognizeXmlDirectives; }

  /**
   * Enables automatic RTF2FO compatibility mode.
   * The RTF to XSL-FO compatibility mode describes which behavior JFO can show during import of RTF.
   * This flag enables automatic change of compatibility mode. It's only used if a
   * preference has been set by a renderer.
   */
  public boolean isAutoCompatibilityMode () { return autoCompatibilityMode; }

  public void setFontMapper (FontMapper fontMapper) { this.fontMapper = fontMapper; }

  /**
   * Decides if JFO should search for certain XML directives within the RTF file.
   */
  public void setRecognizeXmlDirectives (boolean recognizeXmlDirectives) { this.recognizeXmlDirectives = recognizeXmlDirectives; }

  /**
   * Enables automatic RTF2FO compatibility mode.
   * The RTF to XSL-FO compatibility mode describes which behavior JFO can show during import of RTF.
   * This flag enables automatic change of compatibility mode. It's only used if a
   * preference has been set by a renderer.
   */
  public void setAutoCompatibilityMode (boolean autoCompatibilityMode) { this.autoCompatibilityMode = autoCompatibilityMode; }

  /**
   * Adds a ConvertEventListener which will informed about conversion process
   * state through event calls during process.
   */
  public void addConvertEventListener (ConverterEventListener l) {
    evtListeners.add(l);
  }

  public void removeConvertEventListener (ConverterEventListener l) {
    evtListeners.remove(l);
  }

  // ==============================
  // Protected Methods
  // ==============================

  /**
   * Externalized calculation of output file.
   * Overwrite this method to adopt the way of output file calculation.
   *
   * @param inputFile Input file
   * @return Generated output file name
   */
  protected File createOutputFile (File inputFile) {
    String name = inputFile.getName();
    // idxSfx > 0 leaves names with only a leading dot, such as ".rtf", unchanged.
    int idxSfx = name.lastIndexOf('.');
    if (idxSfx > 0)
      name = name.substring(0, idxSfx);

    // ensures our output file has a suffix different from our source file
    if (inputFile.getName().toLowerCase().endsWith(outputFormat.getFileSuffix()))
      name += "-out";

    // Without an output dir, the output goes next to the input file.
    File outputFolder = (outputDir == null ? inputFile.getParentFile() : outputDir);

    // creates the file
    return new File(outputFolder, name + "." + outputFormat.getFileSuffix());
  }

  /**
   * Listeners run synchronously on the converting thread, in HashSet order. An exception thrown by
   * a listener propagates to the caller of fireEvent.
   */
  protected void fireEvent (ConverterEvent evt) {
    Iterator it = evtListeners.iterator();

    while (it.hasNext())
      ((ConverterEventListener)it.next()).processConverterEvent(evt);
  }

  // ==============================
  // Private Methods
  // ==============================

  /**
   * Concerning configuration RecognizeXmlDirectives this method
   * adds a XMLDirectivesRecognizer to importer instance
   */
  private void addDirectivesRecognizer (RTFImporter i) {

    // Both the flag and stylesheet output are required before the recognizer is attached.
    if (isRecognizeXmlDirectives()) {
      // don't do this for non-stylesheet output
      if (outputFormat.equals(OutputFormat.XSL_STYLESHEET))
        i.addFieldListener(new XMLDirectivesRecognizer());
    }
  }
}
