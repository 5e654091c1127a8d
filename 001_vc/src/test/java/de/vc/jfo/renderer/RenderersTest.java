/*
 * Runs Converter over the sample RTF for each output format and checks the text in the produced
 * file. The renderer is either passed in or picked by RendererFactory. Some tests reload the
 * factory through JFOConfig.loadFrom, read log lines captured from System.err, or set the
 * jfo.printer.file property. setUp and tearDown redirect and restore System.err, clear that
 * property and call loadFrom(null), so these settings are undone after every test.
 */
package de.vc.jfo.renderer;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.tools.Converter;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.PrintStream;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.tree.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The renderer jobs: each output format through the renderer that the factory picks, printing,
 * renderers and settings from a configuration file, and the XEP and Ibex renderers on their
 * stand-ins.
 */
public class RenderersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File in, out;
    /** What commons-logging's SimpleLog writes to System.err. */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    /**
     * Kept so that tearDown can put back the real stream that setUp replaces before each test.
     */
    private final PrintStream err = System.err;

    @Before
    public void setUp() throws Exception {
        in = tmp.newFolder("in");
        out = new File(tmp.getRoot(), "out");
        // With autoflush on, each log line reaches the buffer at once, so checks made right after
        // a conversion see it.
        System.setErr(new PrintStream(log, true));
    }

    @After
    public void tearDown() {
        System.setErr(err);
        System.clearProperty("jfo.printer.file");
        // Called after every test, so a configuration file loaded by one test does not stay in the
        // shared RendererFactory.instance() for the next.
        JFOConfig.loadFrom(null);
    }

    /** Converts sample.rtf as Commander -convert does; a null renderer is the factory's pick. */
    private File convert(OutputFormat format, Renderer renderer) throws Exception {
        Converter c = new Converter(format);
        c.setOutputDir(out);
        c.setRenderer(renderer);
        c.addInputFile(resource("rtf/sample.rtf", in));
        c.run();
        // The expected name is the input's base name plus the format's suffix; fop1Formats reads
        // RTF output from sample-out.rtf instead.
        return new File(out, "sample." + format.getFileSuffix());
    }

    private static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        return new PdfTextExtractor(reader).getTextFromPage(1);
    }

    private static int count(String text, String part) {
        // A split with limit -1 keeps trailing empty pieces, so n matches always give n+1 pieces.
        // For example, "a<td b<td" gives "a", " b" and "", which counts as 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    private File file(String name, String content) throws Exception {
        File f = new File(in, name);
        FileWriter w = new FileWriter(f);
        w.write(content);
        w.close();
        return f;
    }

    @Test
    public void html() throws Exception {
        String html = read(convert(OutputFormat.HTML, null));
        assertTrue(html.startsWith("<html>"));
        assertContainsText(html, "Beta paragraph in Arial.");
        assertEquals(1, count(html, "<table"));
        assertEquals(4, count(html, "<td"));
        assertContainsText(html, ">Cell four</div>");
        assertContainsText(html, ">Second bullet</span>");
        assertTrue(html.contains("<img src=\"file:"));
    }

    @Test
    public void fop1Formats() throws Exception {
        String pcl = read(convert(OutputFormat.PCL, null));
        assertTrue(pcl.startsWith("\u001b%-12345X@PJL"));
        assertContainsText(pcl, "Beta paragraph in Arial");

        convert(OutputFormat.RTF, null);
        String rtf = read(new File(out, "sample-out.rtf"));
        assertTrue(rtf.startsWith("{\\rtf1"));
        assertContainsText(rtf, "Cell four");

        // The area tree holds text as separate word elements, so joining them with spaces rebuilds
        // the sentence before the containment check.
        org.w3c.dom.Document areas = parse(convert(OutputFormat.XML_TREE_FOP, null));
        assertEquals("areaTree", areas.getDocumentElement().getTagName());
        StringBuilder words = new StringBuilder();
        org.w3c.dom.NodeList w = areas.getElementsByTagName("word");
        for (int i = 0; i < w.getLength(); i++)
            words.append(w.item(i).getTextContent()).append(' ');
        assertContainsText(words.toString(), "Beta paragraph in Arial.");

        FOP1Renderer fop = new FOP1Renderer();
        // This PDF/A-1b output comes from a FOP1Renderer given its own config file, not from the
        // factory's pick. The XMP metadata must then name part 1 and conformance B.
        fop.setConfigFile(resource("fop-pdfa.xml", in).getAbsolutePath());
        File pdf = convert(OutputFormat.PDF_A_1B, fop);
        assertContainsText(pdfText(pdf), "Beta paragraph in Arial");
        String meta = new String(new PdfReader(pdf.getAbsolutePath()).getMetadata(), "UTF-8");
        assertTrue(meta.contains("<pdfaid:part>1</pdfaid:part>"));
        assertTrue(meta.contains("<pdfaid:conformance>B</pdfaid:conformance>"));
    }

    @Test
    public void printerJobFactoryGivesTheJob() throws Exception {
        File printer = new File(tmp.getRoot(), "printer.ps");
        // Points default printing at a file, so the final assertFalse shows that the job factory
        // set below was used instead.
        System.setProperty("jfo.printer.file", printer.getPath());
        // a PrinterJobFactory set through the API gives the job, here one printing to another file
        File own = new File(tmp.getRoot(), "own.ps");
        final FileOutputStream os = new FileOutputStream(own);
        Renderer r = RendererFactory.instance().getRenderer(OutputFormat.PRINT);
        r.setPrinterJobFactory(new PrinterJobFactory() {
            public PrinterJob createPrinterJob() {
                PrinterJob job = PrinterJob.getPrinterJob();
                try {
                    // Uses the first stream print service that turns a pageable into PostScript
                    // and writes into own.ps. Checked exceptions are rethrown unchecked because
                    // createPrinterJob declares none.
                    job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                            DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0].getPrintService(os));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                return job;
            }
        });
        convert(OutputFormat.PRINT, r);
        // The stream is closed before reading so the header check sees the complete file.
        os.close();
        assertTrue(read(own).startsWith("%!PS-Adobe-3.0"));
        assertFalse(printer.exists());
    }

    @Test
    public void configurationWithoutRenderersRegistersNone() throws Exception {
        // a file without renderers registers none
        assertTrue(JFOConfig.loadFrom(file("empty.xml", "<configuration/>").toURI().toURL()));
        // After loading a file that lists no renderers, the global factory holds zero
        // configurations.
        assertEquals(0, RendererFactory.instance().getConfigurations().length);
    }

    @Test
    public void xepAndIbexOnStandIns() throws Exception {
        assertTrue(JFOConfig.loadFrom(file("jfo-config.xml", "<configuration><renderers>"
                + "<renderer class=\"de.vc.jfo.renderer.FOP1Renderer\"/>"
                + "<renderer class=\"de.vc.jfo.renderer.Ibex3Renderer\" priority=\"2\"/>"
                + "<renderer class=\"de.vc.jfo.renderer.XEP4Renderer\" priority=\"3\" config-file=\"xep.xml\"/>"
                + "</renderers></configuration>").toURI().toURL()));
        RendererFactory f = RendererFactory.instance();
        // Of the three entries, the factory hands out the XEP4Renderer one, with priority 3, for
        // PDF.
        Renderer xep = f.getRenderer(OutputFormat.PDF);
        assertTrue(xep instanceof XEP4Renderer);
        assertContainsText(pdfText(convert(OutputFormat.PDF, null)), "Beta paragraph in Arial.");
        // The renderer's log line reaches the redirected System.err, which shows that the
        // config-file attribute was passed on.
        assertTrue(log.toString().contains("XEP stand-in configured from xep.xml"));
        assertContainsText(read(convert(OutputFormat.PS, null)), "(Cell four) show");

        // getRenderers returns every PDF-capable renderer, and index 1 is the Ibex3Renderer entry
        // with priority 2.
        Renderer ibex = f.getRenderers(OutputFormat.PDF)[1];
        assertTrue(ibex instanceof Ibex3Renderer);
        // The buffer is cleared so the next check sees only lines from this conversion.
        log.reset();
        assertContainsText(pdfText(convert(OutputFormat.PDF, ibex)), "Cell four");
        assertTrue(log.toString(), log.toString().contains("Ibex stand-in, configuration (none)"));
    }

    @Test
    public void compositeRendersEachFormatThroughItsRenderer() throws Exception {
        // One composite instance serves HTML, PDF and FO, passing each on to a renderer for that
        // format.
        CompositeRenderer c = RendererFactory.instance().newCompositeRenderer();
        assertTrue(read(convert(OutputFormat.HTML, c)).startsWith("<html>"));
        assertContainsText(pdfText(convert(OutputFormat.PDF, c)), "Cell four");
        assertTrue(read(convert(OutputFormat.XSL_FO, c)).contains("<fo:root"));
    }

    @Test
    public void xmlTreeViewerShowsTheFoTree() throws Exception {
        // The viewer opens a Swing frame, so the test is skipped when there is no display.
        assumeFalse(GraphicsEnvironment.isHeadless());
        convert(OutputFormat.XSL_FO, new XMLTreeViewer());
        javax.swing.JTree tree = null;
        // The viewer window is found among all frames and disposed so that it does not outlive the
        // test.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof de.vc.xml.swing.JTreeSaxViewer && frame.isShowing()) {
                tree = ((de.vc.xml.swing.JTreeSaxViewer) frame).getTree();
                frame.dispose();
            }
        }
        assertNotNull(tree);
        // The model's root sits above the document, so its first child is the fo:root element.
        TreeNode root = ((TreeNode) tree.getModel().getRoot()).getChildAt(0);
        assertEquals("<fo:root>", root.toString());
        assertEquals("<fo:layout-master-set>", root.getChildAt(0).toString());
        assertTrue(root.getChildAt(1).toString().startsWith("<fo:page-sequence "));
    }
}
