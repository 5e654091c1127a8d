/*
 * Loads this module's configuration, checks that the PDF renderer is an FOP0205Renderer, and then
 * drives it four ways: a Document from an FO file rendered to PDF, the renderer writing PostScript
 * straight to a stream, the same Document rendered as PDF_FORM, and an RTF file run through the
 * Converter. Each PDF check compares the first page's extracted text with the blanks removed.
 */
package de.vc.jfo.renderer;

import static org.junit.Assert.*;

import de.vc.jfo.Document;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.tools.Converter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * FOP 0.20.5 in place of FOP 1.1, registered by this module's jfo-config.xml.
 */
public class FOP0205RendererTest {

    /**
     * One A4 page with a single Helvetica block, fed in both as a file and as a stream.
     */
    private static final String FO = "<fo:root xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><fo:layout-master-set>"
            + "<fo:simple-page-master master-name=\"page\" page-width=\"21cm\" page-height=\"29.7cm\" margin=\"2cm\">"
            + "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
            + "<fo:page-sequence master-reference=\"page\"><fo:flow flow-name=\"xsl-region-body\">"
            + "<fo:block font-family=\"Helvetica\">Rendered by FOP 0.20.5</fo:block>"
            + "</fo:flow></fo:page-sequence></fo:root>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The text of the first page without blanks: iText drops the ones of FOP 0.20.5. */
    private static String pdfText(File pdf) throws Exception {
        return new PdfTextExtractor(new PdfReader(pdf.getAbsolutePath())).getTextFromPage(1).replaceAll("\\s", "");
    }

    @Test
    public void foFileToPdfPsAndPdfForm() throws Exception {
        // The path is relative, so the test must run with the module directory as the working
        // directory.
        assertTrue(JFOConfig.loadFrom(new File("jfo-config.xml").toURI().toURL()));
        Renderer r = RendererFactory.instance().getRenderer(OutputFormat.PDF);
        assertTrue(r instanceof FOP0205Renderer);

        File foFile = tmp.newFile("doc.fo");
        Files.write(foFile.toPath(), FO.getBytes("UTF-8"));
        Document doc = Document.Factory.createFrom(new FileInputStream(foFile));
        File pdf = tmp.newFile("doc.pdf");
        // commons-logging's SimpleLog writes to System.err
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Autoflush makes sure each message is in the buffer by the time the log is checked.
        System.setErr(new PrintStream(log, true));
        try {
            assertTrue(doc.render(r, OutputFormat.PDF, pdf));
        } finally {
            // Restoring in finally keeps a failed render from leaving later test output captured.
            System.setErr(err);
        }
        // "Rendered by FOP 0.20.5" with its blanks stripped.
        assertEquals("RenderedbyFOP0.20.5", pdfText(pdf));
        // FOP's messages reach the product's log through the avalon adapter
        assertTrue(log.toString(), log.toString().contains("building formatting object tree"));

        File ps = tmp.newFile("doc.ps");
        FileOutputStream out = new FileOutputStream(ps);
        r.render(new ByteArrayInputStream(FO.getBytes("UTF-8")), out, OutputFormat.PS);
        // Closing before reading makes sure all the PostScript bytes are in the file.
        out.close();
        // ISO-8859-1 maps each byte to one char, so the checks see the raw PostScript.
        String postscript = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
        assertTrue(postscript.startsWith("%!PS-Adobe-3.0"));
        // Each word comes out as its own string followed by the "t" operator, so the words are
        // checked one by one.
        assertTrue(postscript.contains("(Rendered) t") && postscript.contains("(0.20.5) t"));

        // PDF forms go through the ExtendedPDFRenderer stand-in
        File form = tmp.newFile("form.pdf");
        assertTrue(doc.render(r, OutputFormat.PDF_FORM, form));
        assertEquals("RenderedbyFOP0.20.5", pdfText(form));

        // an RTF file converted as Commander -convert ... -pdf does
        Converter c = new Converter(OutputFormat.PDF);
        c.setOutputDir(tmp.getRoot());
        c.setImageDir(tmp.getRoot());
        c.addInputFile(new File("../001_vc/src/test/resources/rtf/sample.rtf"));
        c.run();
        // The Converter names the output after the input, so sample.rtf becomes sample.pdf, and
        // only a phrase is checked.
        assertTrue(pdfText(new File(tmp.getRoot(), "sample.pdf")).contains("JFO-Evaluation"));
    }
}
