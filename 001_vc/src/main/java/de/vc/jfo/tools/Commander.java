/*
 * Command-line entry point that either starts the wizard GUI, merges two XSL-FO documents, or
 * converts source files to a chosen output format. main dispatches on the first argument.
 * commandConvert first collects positional source files, then parses options and validates the
 * paths. It hands the work to a ReportEngine when an XML data source is given, and to a Converter
 * otherwise. commandMerge reads two documents, appends the second to the first and writes the
 * result. usage ends with System.exit(0), so any call to it ends the program.
 */
package de.vc.jfo.tools;

import de.vc.jfo.Document;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.gui.Wizard;
import de.vc.jfo.importer.ImportParameters;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.report.FOReportBuilder;
import de.vc.report.ReportEngine;
import de.vc.report.ReportStorage;
import de.vc.report.sources.xml.XMLDataSource;
import de.vc.report.storages.SingleFileStorage;
import de.vc.report.storages.pdf.PDFMergeStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Main Class which can be called by System.
 * If no parameter is given a Wizard will be started.
 */
public class Commander {

  /**
   * Performs an RTF 2 FO conversion on a specified set of input files. Additionally, you can convert two XSL-FO files
   * into one. If no parameter is given a GUI is started to show all possible options.
   *
   */
  public static void main (String[] args) throws Exception {

    // do Wizard
    if (args.length < 1) {
      // With no arguments the GUI path returns without the System.exit(0) that ends the batch
      // paths below.
      System.out.println("Starting GUI...");
      System.out.println("use -help to see options for batch call.");
      Wizard.run();
      return;
    }

    // Lowercasing lets "-MERGE" match here; the options inside each command are compared with
    // equalsIgnoreCase instead.
    String command = args[0].toLowerCase();

    // command merge?
    if (command.equals("-merge") && args.length >= 4)
      commandMerge(args);

    else if (command.equals("-convert") && args.length >= 2)
      commandConvert(args);

    else if (command.equals("-help") && args.length >= 2)
      usage();

    else {
      // "-help" only matches with at least one further argument; "-help" on its own lands here, so
      // this hint prints before usage.
      System.out.println("Please specify one of these commands: -convert | -merge");
      usage();
    }
    // commandConvert catches its own exceptions, so a failed conversion still reaches this exit
    // with status 0; exceptions from commandMerge propagate out of main before it.
    System.exit(0);
  }


  private static void commandConvert (String[] args) {
    try {

      printSystemInfo();

      int idx;
      List<File> sources = new ArrayList<File>();
      File outputDir = null, outputFile = null;
      OutputFormat format = OutputFormat.XSL_FO;
      File imageDir = null, dataSource = null;
      String fmFile = null, confFile = null;

      // Arguments are taken as sources until the first one starting with "-". Missing files are
      // reported and skipped, and idx advances in both branches. Example: "-convert a.rtf gone.rtf
      // -pdf" keeps [a.rtf] and leaves idx at 3, pointing at "-pdf".
      for(idx = 1; idx < args.length && !args[idx].startsWith("-"); ) {
        File f = new File(args[idx]);
        if (f.exists())
          sources.add(new File(args[idx++]));
        else {
          System.out.println("File '" + args[idx] + "' not found");
          idx++;
        }

      }
      // Also reached when every listed source was missing.
      if (sources.isEmpty()) {
        System.out.println("No input file specified.");
        System.exit(0);
      }

      // default image and output folder is directory of source file
      File first = sources.get(0);
      // Defaults come from the first source, set before option parsing so -dir and -i can override
      // them. For example, /docs/a.rtf gives outputDir /docs and imageDir /docs/images; a later
      // -dir does not move imageDir.
      outputDir = new File(first.getAbsolutePath()).getParentFile();
      imageDir = new File(outputDir, "images");

      // Options are applied in order, so the last format flag wins. A leftover argument without
      // "-" after the options ends up as an unknown parameter.
      for( ; idx < args.length; idx++) {
        String next = args[idx];

        if (next.equalsIgnoreCase("-xsl"))
          format = OutputFormat.XSL_STYLESHEET;

        else if (next.equalsIgnoreCase("-fo"))
          format = OutputFormat.XSL_FO;

        else if (next.equalsIgnoreCase("-pdf"))
          format = OutputFormat.PDF;

        else if (next.equalsIgnoreCase("-pdfform"))
          format = OutputFormat.PDF_FORM;

        else if (next.equalsIgnoreCase("-ps"))
          format = OutputFormat.PS;

        else if (next.equalsIgnoreCase("-print"))
          format = OutputFormat.PRINT;

        else if (next.equalsIgnoreCase("-txt"))
          format = OutputFormat.TXT;

        // image dir
        else if (next.equalsIgnoreCase("-i")) {
          // The value options (-i, -fm, -conf, -dir, -out-file, -ds) need a following argument.
          // ++idx consumes it so the loop's idx++ steps past it; otherwise usage exits.
          if (idx+1 < args.length)
            imageDir = new File(args[++idx]);
          else
            usage();
        }

        // font mapping file
        else if (next.equalsIgnoreCase("-fm")) {
          if (idx+1 < args.length)
            fmFile = args[++idx];
          else
            usage();
        }

        // config file
        else if (next.equalsIgnoreCase("-conf")) {
          if (idx+1 < args.length)
            confFile = args[++idx];
          else
            usage();
        }

        // output dir
        else if (next.equalsIgnoreCase("-dir")) {
          if (idx+1 < args.length)
            outputDir = new File(args[++idx]);
          else
            usage();
        }

        // output file
        else if (next.equalsIgnoreCase("-out-file")) {
          if (idx+1 < args.length) {
            // The single-source check runs only when a value follows. The option resets outputDir
            // to the file's parent, so a -dir given earlier is replaced, while a later -dir
            // changes outputDir but not outputFile.
            if (sources.size() != 1) {
              System.out.println("Option -out-file expects exactly one input file.");
              System.exit(0);
            }
            outputFile = new File(args[++idx]);
            outputDir = outputFile.getAbsoluteFile().getParentFile();
          }
          else
            usage();
        }

        // data source
        else if (next.equalsIgnoreCase("-ds")) {
          if (idx+1 < args.length) {
            if (sources.size() != 1) {
              System.out.println("Option -ds expects exactly one input file.");
              System.exit(0);
            }
            // -ds, like -out-file, requires exactly one source, because the report path below only
            // uses sources.get(0).
            dataSource = new File(args[++idx]);
            if (!dataSource.exists()) {
              System.out.println("Data source file '" + dataSource.getAbsolutePath() + "' not found.");
              System.exit(0);
            }
          }
          else
            usage();
        }

        else {
          System.out.println("Unknown parameter " + next);
          usage();
        }
      }
      // A missing output directory is created here; the result of mkdirs is not checked.
      if (!outputDir.exists())
        outputDir.mkdirs();

      else if (!outputDir.isDirectory()) {
        System.out.println("Ouput directory must not be a file.");
        System.exit(0);
      }

      // The image directory may be absent; it is only rejected when it exists as a plain file.
      if (imageDir.exists() &&  !imageDir.isDirectory()) {
        System.out.println("Image directory must not be a file.");
        System.exit(0);
      }

      // The config is loaded before any FontMapper or renderer is created below, so its settings
      // are in place for them.
      if (confFile != null) {
        File f = new File(confFile);
        if (f != null) {
          if (!new File(confFile).exists()) {
            System.out.println("Config file not found.");
            System.exit(0);
          }

          // load config file
          JFOConfig.loadFrom(f.toURI().toURL());
        }
      }

      if (fmFile != null && !new File(fmFile).exists()) {
        System.out.println("Font mapping file not found.");
        System.exit(0);
      }

      // use ReportEngine if we have a data source
      if (dataSource != null) {

        // Report path: the first source is the template, filled from the XML data source.
        ImportParameters p = new ImportParameters();

        // do we have to create a FontMapper?
        if (fmFile != null)
          p.setFontMapper(new FontMapper(fmFile));

        FOReportBuilder builder = new FOReportBuilder(sources.get(0).getAbsolutePath(), p);
        Renderer r = RendererFactory.instance().getRenderer(format);

        if (r == null) {
          System.out.println("No renderer found for format " + format);
          System.exit(0);
        }

        builder.setOutputFormat(format, r);

        XMLDataSource ds = new XMLDataSource(dataSource.getAbsolutePath());

        // Default name appends the suffix to the full source name, e.g. report.rtf becomes
        // "report.rtf." plus the format suffix. Converter.createOutputFile strips the extension
        // instead. outputDir is non-null here because it was set from the first source.
        if (outputFile == null) {
          String basename = sources.get(0).getName()+"."+format.getFileSuffix();
          outputFile = outputDir != null ? new File(outputDir, basename) : new File(basename);
        }

        // PDF output goes to PDFMergeStorage; every other format goes to a SingleFileStorage on
        // outputFile.
        ReportStorage s = format == OutputFormat.PDF
            ? (ReportStorage)(new PDFMergeStorage(outputFile.getAbsolutePath()))
            : (ReportStorage)(new SingleFileStorage(outputFile));
        ReportEngine engine = new ReportEngine(ds, builder, s);
        engine.run();
      }

      // standard conversion
      else {
        Converter c = new Converter(format);
        c.setOutputDir(outputDir);
        c.setImageDir(imageDir);

        // do we have to create a FontMapper?
        if (fmFile != null)
          c.setFontMapper(new FontMapper(fmFile));

        // An explicit outputFile is attached only to the first source; -out-file already forces a
        // single source.
        for (int i = 0; i < sources.size(); i++)
          if (i == 0 && outputFile != null)
            c.addInputFile(sources.get(i), outputFile);

          else
            c.addInputFile(sources.get(i));

        c.run();
      }
    }
    catch (Exception e) {
      // Exceptions are only printed, so main still exits with status 0.
      e.printStackTrace();
    }

  }

  /**
   * Positions 1–3 are fixed (first file, second file, result file); only "-norestart" is accepted
   * after them, and anything else calls usage, which exits.
   */
  private static void commandMerge (String[] args) throws Exception {
    File fo1 = new File(args[1]);
    File fo2 = new File(args[2]);
    File result = new File(args[3]);
    // Defaults to true; -norestart sets it to false, which per the usage text keeps page numbering
    // running across the appended document.
    boolean restart = true;

    int idx = 4;
    while (idx < args.length) {
      String opt = args[idx].toLowerCase();

      if (opt.equals("-norestart"))
        restart = false;

      else
        usage();

      idx++;
    }

    // The timing covers reading both files, appending and writing.
    long t1 = System.currentTimeMillis();

    System.out.println("Reading " + fo1.getAbsolutePath() + "...");
    Document doc1 = Document.Factory.createFrom(new FileInputStream(fo1));

    System.out.println("Reading " + fo2.getAbsolutePath() + "...");
    Document doc2 = Document.Factory.createFrom(new FileInputStream(fo2));

    // doc2 is appended into doc1, so doc1 holds the merged result that is written below.
    doc1.append(doc2, restart);

    System.out.println("Writing " + result + "...");
    doc1.writeTo(new FileOutputStream(result));

    long t2 =  System.currentTimeMillis();
    System.out.println("Done in " + (t2-t1)+"ms.");
  }

  private static void printSystemInfo () {
    System.out.println("Java Version :" + System.getProperty("java.version"));
    System.out.println("Java Home    :" + System.getProperty("java.home"));
    System.out.println("User dir     :" + System.getProperty("user.dir"));
  }

  /**
   * Always terminates the JVM, so callers inside option parsing never continue after it.
   */
  public static void usage () {
    System.out.println("Usage: java " + Commander.class.getName());
    System.out.println("    -merge <file1> <file2> <output-dir> [-norestart]");
    System.out.println("    -convert <source>* [-dir <output-dir>|-out-file <output-file>] [-i <imagedir>] [-fo|pdf|ps|print|txt|xsl] [-fm <mappingfile>|-conf <configfile>] [-ds <datasource>]");
    System.out.println("");
    System.out.println("-merge        Appends <file2> to <file1> and writes result into <output>");
    System.out.println("  -norestart   Page-Numbering is no restarted in new document.");
    System.out.println("");
    System.out.println("-convert      Converts <source> to FO and stores result into <output>");
    System.out.println("  <source>     One or more source(s). Wildcards allowed, e.g. *.rtf");
    System.out.println("  -dir         <output-dir> Output directory.");
    System.out.println("  -i           Sets a image directory");
    System.out.println("  -fo          Output is XSL-FO (default)");
    System.out.println("  -pdf         Output is Portable Document Format");
    System.out.println("  -ps          Output is Postscript");
    System.out.println("  -print       Output is default printer");
    System.out.println("  -txt         Output is plaint text");
    System.out.println("  -xsl         Output is a XSL stylesheet");
    System.out.println("  -fm          Use given font-mapping file");
    System.out.println("  -ds          Use given XML as data source");
    System.out.println("  -conf        Use given config file (includes font-mapping)");
    System.exit(0);
  }
}
