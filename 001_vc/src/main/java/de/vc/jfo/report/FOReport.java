package de.vc.jfo.report;

import de.vc.jfo.Document;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.Renderer;
import de.vc.report.Report;
import de.vc.report.ReportContext;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wraps a report that is produced by transforming a RTF template using the
 * JFO library into a arbitrary output (XSL:FO, RTF, PDF...).
 */
public class FOReport extends Report {
    /**
     * Fields are set once in the constructor and never changed, so a report keeps the renderer and
     * format that were chosen when it was built.
     */
    private Document doc;
    private OutputFormat format;
    private Renderer renderer;
    /**
     * Creates a new instance.
     * @param doc the document that representes the report.
     * @param ctx the context in that the report runs (report parameters etc.)
     * @param renderer the renderer used to write the document
     * @param format output format in that the report is generated
     */
    FOReport(ReportContext ctx, Document doc, Renderer renderer, 
            OutputFormat format) {
        super(ctx);
        this.doc = doc;
        this.renderer = renderer;
        this.format = format;
    }
    /**
     * Rendering happens on every call, so writing the same report to two streams renders the
     * document twice with the same renderer and format.
     */
    public void writeReport(OutputStream output) throws IOException {
        doc.render(renderer, format, output);
    }
    /**
     * Returns the XSL:FO document that represent this report.
     * @return the report.
     */
    public Document getFODocument() {
        return doc;
    }
    /**
     * Returns the rendered  output format of this report.
     */
    public OutputFormat getOutputFormat() {
        return format;
    }
    /**
     * Returns the renderer object that was used to perform the transformation
     * from RTF to the final output format.
     */
    public Renderer getRenderer() {
        return renderer;
    }
}
