/*
 * Drives the command-line entry point through the shared helper. Each run works on a copy of a
 * sample RTF in a fresh temporary folder, and the test then reads the files that run leaves
 * behind. Several runs are chained on the same folder: conversions to PDF, PostScript and text,
 * printing sent to a file by a system property, and a configuration file that changes both logging
 * and font mapping.
 */
package de.vc.jfo.tools;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * The batch commands, run as a user runs them.
 */
public class CommanderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File dir;

    @Before
    public void setUp() throws Exception {
        // Every command is run with this folder, and its outputs are then looked up in it by bare
        // names such as sample.pdf.
        dir = tmp.getRoot();
        resource("rtf/sample.rtf", dir);
    }

    @Test
    public void convertToPdfPsAndText() throws Exception {
        commander(dir, "-convert", "sample.rtf", "-pdf");
        String text = new PdfTextExtractor(new PdfReader(new File(dir, "sample.pdf").getPath())).getTextFromPage(1);
        assertContainsText(text, "Beta paragraph in Arial");
        assertContainsText(text, "Cell four");
        // The PDF run also writes the pictures it extracts into an images folder beside the
        // output, and at least one file must be there.
        assertTrue(new File(dir, "images").list().length > 0);

        commander(dir, "-convert", "sample.rtf", "-ps");
        assertTrue(read(new File(dir, "sample.ps")).startsWith("%!PS"));

        commander(dir, "-convert", "sample.rtf", "-txt");
        assertContainsText(read(new File(dir, "sample.txt")), "Beta paragraph in");
    }

    @Test
    public void printToTheDefaultPrinter() throws Exception {
        commander(dir, "-Djfo.printer.file=printed.ps", "-convert", "sample.rtf", "-print");
        String ps = read(new File(dir, "printed.ps"));
        assertTrue(ps.startsWith("%!PS-Adobe-3.0"));
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is
        // exactly the number of page markers; one marker means a one-page print.
        assertEquals(1, ps.split("%%Page: ", -1).length - 1);
        // the picture of the page body is printed too
        assertTrue(ps.contains("colorimage"));
    }

    @Test
    public void configurationFileGivesRenderersAndFontMapping() throws Exception {
        // the sample shipped beside the README, logging warnings only
        String conf = read(new File("../jfo-config.xml")).replace("<logger priority=\"INFO\"/>", "<logger priority=\"WARN\"/>");
        Files.write(new File(dir, "conf.xml").toPath(), conf.getBytes("ISO-8859-1"));
        String out = commander(dir, "-convert", "sample.rtf", "-fo", "-conf", "conf.xml");
        // After the priority is swapped to WARN, the captured output must keep the evaluation
        // notice but lose the progress line.
        assertTrue(out, out.contains("JFO is running in evaluation mode"));
        assertFalse(out, out.contains("Start transforming"));
        String family = null;
        for (Element b : fo(parse(new File(dir, "sample.fo")), "block"))
            if (containsText(b.getTextContent(), "Beta paragraph"))
                family = b.getAttribute("font-family");
        // The shipped configuration maps the Arial paragraph's font to Helvetica.
        assertEquals("Helvetica", family);

        // A configuration name that does not exist still lets the run return its output, and that
        // output must carry the not-found message.
        assertTrue(commander(dir, "-convert", "sample.rtf", "-conf", "missing.xml").contains("Config file not found."));
    }
}
