/*
 * Imports RTF templates with RTFImporter while a SimpleDataSource supplies the merge fields, then
 * writes the FO and checks the filled text. One test covers single values, a row repeated for each
 * column value, an IF inside that row, and a formula. The other covers an empty first value,
 * columns of different lengths, and a number picture under \lang1031.
 */
package de.vc.jfo.rtf;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;

import de.vc.jfo.rtf.listeners.SimpleDataSource;

import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class FieldFillingTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mergeFieldsRepeatedRowIfAndFormula() throws Exception {
        RTFImporter importer = new RTFImporter();
        SimpleDataSource data = new SimpleDataSource();
        data.setValue("Customer", "ACME Corp");
        data.setValue("count", "2");
        // The two columns have three values each, so the repeated row appears three times.
        data.setTableColumn("item", new Object[] { "Apple", "Pear", "Plum" });
        data.setTableColumn("price", new Object[] { "1.00", "2.00", "3.00" });
        importer.addFieldListener(data);
        File fo = new File(tmp.getRoot(), "fields.fo");
        importer.importDocument(resource("rtf/fields.rtf", tmp.getRoot()).getPath()).writeTo(fo);

        List<Element> blocks = fo(parse(fo), "block");
        assertContainsText(blocks.get(0).getTextContent(), "Customer: ACME Corp");
        assertContainsText(blocks.get(1).getTextContent(), "Count is two.");
        assertContainsText(blocks.get(2).getTextContent(), "Sum is 14.");

        // header row plus one row per item; an IF in the repeated row is evaluated per row
        List<Element> rows = fo(parse(fo), "table-row");
        assertEquals(4, rows.size());
        String[][] expected = { { "Apple", "1.00", "cheap" }, { "Pear", "2.00", "dear" }, { "Plum", "3.00", "dear" } };
        for (int i = 0; i < 3; i++) {
            for (String value : expected[i])
                assertContainsText(rows.get(i + 1).getTextContent(), value);
        }
        // Apple, at 1.00, takes the cheap branch of the IF in the row.
        assertContainsText(rows.get(1).getTextContent(), "Is cheap now");
    }

    @Test
    public void emptyShortAndLocalizedValuesHideNoOtherValue() throws Exception {
        File rtf = new File(tmp.getRoot(), "gaps.rtf");
        // A small RTF built in place: a customer field in a paragraph, one table row holding two
        // fields, and a total field with the number picture 0,00 after \lang1031.
        java.nio.file.Files.write(rtf.toPath(), ("{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}}\n"
                + "\\pard\\plain\\f0 Customer: {\\field{\\*\\fldinst { MERGEFIELD customer }}{\\fldrslt {x}}}\\par\n"
                + "\\trowd\\cellx3000\n\\pard\\intbl {\\field{\\*\\fldinst { MERGEFIELD note }}{\\fldrslt {x}}}"
                + "{\\field{\\*\\fldinst { MERGEFIELD item }}{\\fldrslt {x}}}\\cell\\row\n"
                + "\\pard\\lang1031 Total: {\\field{\\*\\fldinst { MERGEFIELD total \\\\# \"0,00\" }}{\\fldrslt {x}}}\\par\n}")
                .getBytes("ISO-8859-1"));
        RTFImporter importer = new RTFImporter();
        SimpleDataSource data = new SimpleDataSource();
        // The first customer value is empty, but the output must still show ACME Corp.
        data.setValue("customer", new Object[] { "", "ACME Corp" });
        // note has one value and item has two, so the row repeats twice and the second copy has no
        // note.
        data.setTableColumn("note", new Object[] { "n1" });
        data.setTableColumn("item", new Object[] { "Apple", "Pear" });
        // 1.234,5 with the picture 0,00 becomes 1234,50: the dot is dropped, the comma is the
        // decimal mark, and the decimals are padded to two places.
        data.setValue("total", "1.234,5");
        importer.addFieldListener(data);
        File fo = new File(tmp.getRoot(), "gaps.fo");
        importer.importDocument(rtf.getPath()).writeTo(fo);

        String text = parse(fo).getDocumentElement().getTextContent();
        assertContainsText(text, "Customer: ACME Corp");
        // German grouping dots are no decimal points
        assertContainsText(text, "Total: 1234,50");
        // the second row has no note, and its item still gets filled
        List<Element> rows = fo(parse(fo), "table-row");
        assertEquals(2, rows.size());
        assertContainsText(rows.get(1).getTextContent(), "Pear");
    }
}
