/*
 * Runs the report pipeline with data from an XML file via Commander, from Swing table models and
 * from a list. ReportEngine takes records from a data source, FOReportBuilder fills the fields.rtf
 * template for each record, and a ReportStorage keeps the results. The tests check that PDF output
 * of several records is merged into one file. They also check that a storage failure ends the run
 * but still finishes the wrapped storage, and that file storage writes one numbered FO file per
 * record.
 */
package de.vc.jfo.report;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;

import de.vc.jfo.renderer.OutputFormat;
import de.vc.report.Report;
import de.vc.report.ReportContext;
import de.vc.report.ReportData;
import de.vc.report.ReportEngine;
import de.vc.report.ReportException;
import de.vc.report.ReportStorage;
import de.vc.report.sources.ListDataSource;
import de.vc.report.sources.swing.SwingTableDataSource;
import de.vc.report.sources.swing.SwingTableModel;
import de.vc.report.storages.FileStorage;
import de.vc.report.storages.FilterStorage;
import de.vc.report.storages.pdf.PDFMergeStorage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.DefaultTableModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

public class ReportTest {

    /**
     * One record with scalar values given as value attributes and a two-row table of item and
     * price.
     */
    private static final String ACME = "<report-data><report-value name='customer' value='ACME Corp'/>"
            + "<report-value name='count' value='2'/><report-table>"
            + "<report-table-row><report-value name='item' value='Apple'/><report-value name='price' value='1.00'/></report-table-row>"
            + "<report-table-row><report-value name='item' value='Pear'/><report-value name='price' value='2.00'/></report-table-row>"
            + "</report-table></report-data>";

    /**
     * Gives the customer as element text rather than as a value attribute, so a data set holding
     * both records covers both forms.
     */
    private static final String BETA = "<report-data><report-value name='customer'>Beta Ltd</report-value>"
            + "<report-table><report-table-row><report-value name='item' value='Plum'/><report-value name='price' value='3.00'/>"
            + "</report-table-row></report-table></report-data>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File rtf;

    @Before
    public void setUp() throws Exception {
        rtf = resource("rtf/fields.rtf", tmp.getRoot());
    }

    private File xml(String records) throws Exception {
        File f = tmp.newFile();
        // Wraps the records in a report-data-set root; ACME + BETA gives a file with two records.
        Files.write(f.toPath(), ("<report-data-set>" + records + "</report-data-set>").getBytes("UTF-8"));
        return f;
    }

    @Test
    public void xmlDataToMergedPdfOrOneFoFile() throws Exception {
        // Commander -convert template.rtf -ds data.xml: PDF output merges the reports
        File pdf = new File(tmp.getRoot(), "fields.rtf.pdf");
        commander(tmp.getRoot(), "-convert", "fields.rtf", "-ds", xml(ACME + BETA).getPath(), "-pdf");
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        // With -pdf, the two records are merged into one file with one page per record, ACME
        // first.
        assertEquals(2, reader.getNumberOfPages());
        String acme = new PdfTextExtractor(reader).getTextFromPage(1);
        String beta = new PdfTextExtractor(reader).getTextFromPage(2);
        assertContainsText(acme, "Customer: ACME Corp");
        assertContainsText(acme, "Pear");
        assertContainsText(beta, "Customer: Beta Ltd");
        assertContainsText(beta, "Plum");
        // Beta's page must not show ACME's rows, so table data does not carry over from one record
        // to the next.
        assertFalse(containsText(beta, "Pear"));

        File fo = new File(tmp.getRoot(), "fields.rtf.fo");
        commander(tmp.getRoot(), "-convert", "fields.rtf", "-ds", xml(ACME).getPath(), "-fo");
        List<Element> rows = fo(parse(fo), "table-row");
        // For one record with -fo, the table has a header row plus ACME's two rows, so index 2 is
        // Pear.
        assertEquals(3, rows.size());
        assertContainsText(rows.get(2).getTextContent(), "Pear");

        // A missing data file is reported in the printed output, while commander still requires
        // exit code 0.
        assertTrue(commander(tmp.getRoot(), "-convert", "fields.rtf", "-ds", "missing.xml", "-pdf").contains("missing.xml' not found"));
    }

    @Test
    public void storageErrorEndsRunAndFinishesStorage() throws Exception {
        ListDataSource source = new ListDataSource();
        for (String customer : new String[] { "A", "B", "C" }) {
            ReportData data = new ReportData();
            data.setValue("customer", customer);
            source.add(data);
        }
        final List<Integer> stored = new ArrayList<Integer>();
        final ReportException error = new ReportException("disk full");
        File pdf = new File(tmp.getRoot(), "merged.pdf");
        // Records every index it receives and throws on the second report, index 1, before passing
        // it on.
        ReportStorage storage = new FilterStorage(new PDFMergeStorage(pdf.getAbsolutePath())) {
            public void storeReport(Report report, ReportContext ctx) {
                stored.add(ctx.getIndexOfReport());
                if (ctx.getIndexOfReport() == 1)
                    throw error;
                super.storeReport(report, ctx);
            }
        };
        FOReportBuilder builder = new FOReportBuilder(rtf.getAbsolutePath());
        builder.setOutputFormat(OutputFormat.PDF);
        try {
            new ReportEngine(source, builder, storage).run();
            fail();
        } catch (ReportException e) {
            assertSame(error, e);
        }
        // Only indexes 0 and 1 reached the storage: the run stopped at the error, and record C was
        // never stored.
        assertEquals(Arrays.asList(0, 1), stored);
        // the wrapped storage was finished: the merged PDF is complete with the first report
        assertEquals(1, new PdfReader(pdf.getAbsolutePath()).getNumberOfPages());
    }

    @Test
    public void swingTableModelsAsSourceAndTable() throws Exception {
        DefaultTableModel customers = new DefaultTableModel(
                new Object[][] { { "ACME Corp", "2" }, { "Beta Ltd", "3" } }, new Object[] { "Customer", "Count" });
        File dir = new File(tmp.getRoot(), "reports");
        FOReportBuilder builder = new FOReportBuilder(rtf.getAbsolutePath());
        // The output files are named r1.fo and r2.fo: the prefix r plus a record number counted
        // from 1.
        new ReportEngine(new SwingTableDataSource(customers), builder, new FileStorage(dir.getPath(), "r", null)).run();
        // Each table row becomes one record. ACME's count of 2 and Beta's count of 3 produce
        // different texts from the template.
        String[][] expected = { { "Customer: ACME Corp", "Count is two." }, { "Customer: Beta Ltd", "Count is not two." } };
        for (int i = 0; i < 2; i++) {
            List<Element> blocks = fo(parse(new File(dir, "r" + (i + 1) + ".fo")), "block");
            assertContainsText(blocks.get(0).getTextContent(), expected[i][0]);
            assertContainsText(blocks.get(1).getTextContent(), expected[i][1]);
        }
        // Exactly one file per table row is written, with nothing else added to the folder.
        assertEquals(2, dir.list().length);

        ReportData data = new ReportData();
        // A table model added to a record fills the template's repeated row, one output row per
        // model row.
        data.addTableModel(new SwingTableModel(new DefaultTableModel(
                new Object[][] { { "Apple", "1.00" }, { "Pear", "2.00" } }, new Object[] { "Item", "Price" })));
        ListDataSource source = new ListDataSource();
        source.add(data);
        new ReportEngine(source, builder, new FileStorage(dir.getPath(), "t", null)).run();
        List<Element> rows = fo(parse(new File(dir, "t1.fo")), "table-row");
        assertEquals(3, rows.size());
        assertContainsText(rows.get(1).getTextContent(), "Apple");
        // Pear, at 2.00, takes the other branch of the IF in the row.
        assertContainsText(rows.get(2).getTextContent(), "Is dear now");
    }
}
