package de.vc.jfo.report;

import de.vc.jfo.Document;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.importer.ImportParameters;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.PlainRenderer;
import de.vc.jfo.renderer.Renderer;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.jfo.rtf.RTFImporter;
import de.vc.report.Report;
import de.vc.report.ReportBuilder;
import de.vc.report.ReportContext;
import de.vc.report.ReportData;
import de.vc.report.ReportException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The report builder to be used to generate a XSL:FO (document) based report. 
 */
public class FOReportBuilder extends ReportBuilder {
    
    /**
     * Default pairing: plain XSL:FO output with the plain renderer, until a setOutputFormat
     * overload replaces both together.
     */
    private OutputFormat outputFormat = OutputFormat.XSL_FO;
    
    private Renderer renderer = new PlainRenderer();
    
    /**
     * Exactly one of the file name and the byte array is set by the constructors; buildReport
     * prefers the bytes when they are non-null.
     */
    private String rtfTemplateFile;
    
    private byte[] rtfTemplateBytes;
    
    private ImportParameters importParams = new ImportParameters();
    
    private RTF2FOConfig rtf2foConfig;
    
    private boolean highlightUnpopulatedFields = false;
    /**
     * Instance that uses an RTF template and the plain XSL:FO renderer to 
     * produce the report.
     * @throws FileNotFoundException if the RTF template could not be found.
     */
    public FOReportBuilder(String rtfTemplate) throws FileNotFoundException {
        if (rtfTemplate == null) throw new NullPointerException("RTF template is null");
        // Existence is checked only here, at construction; a file deleted afterwards fails later
        // in buildReport as a ReportException.
        if (!new File(rtfTemplate).exists()) {
            throw new FileNotFoundException("RTF template " + rtfTemplate + 
                    " not found.");
        }
        this.rtfTemplateFile = rtfTemplate; 
    }
    /**
     * Instance that uses an RTF template and the plain XSL:FO renderer to 
     * produce the report.
     * @throws FileNotFoundException if the RTF template could not be found.
     */
    public FOReportBuilder(String rtfTemplate, ImportParameters params) 
    throws FileNotFoundException {
        this(rtfTemplate);
        // A null params argument replaces the default instance, unlike the other setters in this
        // class, which null-check their arguments.
        this.importParams = params;
    }
    /**
     * Instance that uses an RTF template given as bytes and the plain XSL:FO
     * renderer to produce the report.
     */
    public FOReportBuilder(byte[] rtfTemplate) {
        if (rtfTemplate == null) throw new NullPointerException("RTF template is null");
        this.rtfTemplateBytes = rtfTemplate; 
    }
    /**
     * Instance that uses an RTF template given as bytes and the plain XSL:FO
     * renderer to produce the report.
     */
    public FOReportBuilder(byte[] rtfTemplate, ImportParameters params) {
        this(rtfTemplate);
        this.importParams = params;
    }

    /**
     * Changes the output format and the renderer to be used for the report.
     * @param outputFormat the output ormat
     * @param renderer the report renerer that accepts the given output format.
     */
    public void setOutputFormat(OutputFormat outputFormat, Renderer renderer) {
        if (outputFormat == null) {
            throw new NullPointerException("Output format is null");
        }
        if (renderer == null) {
            throw new NullPointerException("Renderer is null");
        }
        this.outputFormat = outputFormat;
        this.renderer = renderer;
    }
    /**
     * Changes the output fomrat to one of the predefined ones and 
     * automatically selects a render that supports this format.
     * @param outputFormat the new output format to be used.
     */
    public void setOutputFormat(OutputFormat outputFormat) {
        if (outputFormat == null) {
            throw new NullPointerException("Output format is null");
        }
        this.outputFormat = outputFormat;
        // The field is assigned before the null check, so on failure the builder is left holding
        // the new format with a null renderer.
        this.renderer = RendererFactory.instance().getRenderer(outputFormat);
        if (this.renderer == null) {
            throw new IllegalArgumentException("Not renderer found that supports " +
                    "output format " + outputFormat.getShortName());
        }
    }
    /**
     * Returns whether fields without data are highlighted in the report.
     */
    public boolean isHighlightUnpopulatedFields() {
        return highlightUnpopulatedFields;
    }
    /**
     * Sets whether fields without data are highlighted in the report.
     */
    public void setHighlightUnpopulatedFields(boolean highlightUnpopulatedFields) {
        this.highlightUnpopulatedFields = highlightUnpopulatedFields;
    }
    /**
     * Sets the RTF2FO conversion configuration to be applied to the
     * RTFImporter instance used for the report producement.
     * @param rtf2foConfig the conversion configuration object
     */
    public void setRTF2FOConfig(RTF2FOConfig rtf2foConfig) {
        this.rtf2foConfig = rtf2foConfig;
    }
    /**
     * Sets the import parameters to be used by the RTFImporter instance to 
     * be used for the report producement.
     * @param importParams the new import parameters
     */
    public void setImportParameters(ImportParameters importParams) {
        this.importParams = importParams;
    }
    /**
     * Imports the RTF template, merges the report data into its fields and
     * wraps the resulting document as a report.
     */
    protected final Report buildReport(ReportData data, ReportContext metaData) 
    throws ReportException {
        // A fresh importer and data adapter per call keep builds from sharing field listeners or
        // parsed state.
        RTFImporter importer = new RTFImporter(importParams);
        if (this.rtf2foConfig != null) {
            importer.setConfiguration(this.rtf2foConfig);
        }
        ReportDataAdapter dataAdapter = new ReportDataAdapter(data, metaData);
        // Read when the report is built, so changing the flag affects only later builds.
        dataAdapter.setHighlightUnpopulatedFields(isHighlightUnpopulatedFields());
        importer.addFieldListener(dataAdapter);
        Document doc = null;
        try {
            // Bytes win over the file name; each build wraps them in a new stream, so the same
            // template can be used repeatedly.
            if (this.rtfTemplateBytes != null) {  
                ByteArrayInputStream bis = new ByteArrayInputStream(this.rtfTemplateBytes);
                doc = importer.importDocument(bis);
            } else {
                doc = importer.importDocument(this.rtfTemplateFile);
            }
        } catch (IOException ex) {
            // The cause is kept so callers can inspect the original I/O failure.
            throw new ReportException(ex.getMessage(), ex); 
        }
        // The context's extension follows the output format, for example the file suffix of XSL_FO
        // by default.
        metaData.setFileExtension(this.outputFormat.getFileSuffix());
        return new FOReport(metaData, doc, this.renderer, this.outputFormat);
    }

    protected void dispose() {
    }
    
}
