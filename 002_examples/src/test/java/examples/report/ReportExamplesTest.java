/*
 * Runs each report example's main method and reads page one of the PDFs it writes into a shared
 * reports folder. setUp deletes that folder first, so the file count reflects a single run. For
 * each of the three CDs, the report must contain the CD's title and one of its own tracks but no
 * track of the next CD. The database variant can be skipped when no server is reachable. The
 * Java-source variant is also checked for an embedded watermark image of a fixed width.
 */
package examples.report;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

import de.vc.report.ReportException;

import java.io.File;
import java.sql.SQLException;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Runs the report examples in the working directory 002_examples, as the README does.
 */
public class ReportExamplesTest {

    private static final File REPORTS = new File("docs-out/report/reports");

    /** Title line, a track of its own and a track of the next CD. */
    private static final String[][] CDS = {
            { "Kraftwerk: Die Mensch-Maschine", "Die Roboter", "The Gate" },
            { "Enigma: The Screen Behind the Mirror", "Gravity of Love", "Phaedra" },
            { "Tangerine Dream: Phaedra", "Sequent C'", "Neonlicht" } };

    @Before
    public void setUp() throws Exception {
        FileUtils.deleteDirectory(REPORTS);
    }

    private static String text(String name) throws Exception {
        return new PdfTextExtractor(new PdfReader(new File(REPORTS, name).getPath())).getTextFromPage(1);
    }

    private static void assertReports(String suffix) throws Exception {
        for (int i = 0; i < CDS.length; i++) {
            // Report files are numbered from 1 in the order of CDS; for example, the second CD
            // from the CSV source is music-2-csv.pdf.
            String text = text("music-" + (i + 1) + suffix + ".pdf");
            assertContainsText(text, CDS[i][0]);
            assertContainsText(text, CDS[i][1]);
            assertFalse(text, containsText(text, CDS[i][2]));
        }
        // The folder must hold exactly one report per CD, which rules out extra files from the
        // same run.
        assertEquals(CDS.length, REPORTS.list().length);
    }

    @Test
    public void xmlSource() throws Exception {
        ReportXMLSource.main(null);
        assertReports("-xml");
    }

    @Test
    public void mixedXmlSource() throws Exception {
        ReportMixedXMLSource.main(null);
        assertReports("-mixed-xml");
    }

    @Test
    public void csvSource() throws Exception {
        ReportCSVSource.main(null);
        assertReports("-csv");
    }

    @Test
    public void dbSource() throws Exception {
        try {
            ReportDBSource.main(null);
        } catch (ReportException e) {
            // skipped when no database server runs, except in CI (.ci/run sets JFO_DB)
            assumeFalse(System.getenv("JFO_DB") == null && e.getCause() instanceof SQLException
                    && String.valueOf(((SQLException) e.getCause()).getSQLState()).startsWith("08"));
            // Reached only when the assumption did not skip the test, so any other failure is
            // passed on unchanged.
            throw e;
        }
        assertReports("-db");
    }

    @Test
    public void javaSourceWithWatermark() throws Exception {
        ReportJavaSource.main(null);
        for (int i = 1; i <= 2; i++) {
            String name = "music-" + i + "-java.pdf";
            assertContainsText(text(name), "Reports in this run: 2");
            PdfReader reader = new PdfReader(new File(REPORTS, name).getPath());
            PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
            // The first XObject in the page resources is taken as the watermark; it must be an
            // image 300 pixels wide.
            PdfDictionary watermark = (PdfDictionary) PdfReader.getPdfObject(images.get((PdfName) images.getKeys().iterator().next()));
            assertEquals(PdfName.IMAGE, watermark.get(PdfName.SUBTYPE));
            assertEquals(300, watermark.getAsNumber(PdfName.WIDTH).intValue());
        }
        assertContainsText(text("music-2-java.pdf"), "Gravity of love");
        // This example writes two reports rather than three, and nothing else may be in the
        // folder.
        assertEquals(2, REPORTS.list().length);
    }
}
