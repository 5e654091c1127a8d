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
        assertContainsText(rows.get(1).getTextContent(), "Is cheap now");
    }
}
