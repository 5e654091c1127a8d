/*
 * Checks the report data layer. Map-backed and list-backed table models must agree on column
 * order, row order, missing cells and name lookup, and must reload after their data is disposed.
 * Report values and table lookup by column ignore case and surrounding blanks.
 */
package de.vc.report;

import static org.junit.Assert.*;

import de.vc.report.sources.ListTableModel;
import de.vc.report.sources.MapTableModel;
import de.vc.report.sources.csv.CSVTableModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ReportRulesTest {

    private static List<Object> column(ReportTableModel model, String name) {
        List<Object> values = new ArrayList<Object>();
        // reset() rewinds the model, so each call reads the column starting from the first row.
        model.reset();
        while (model.hasMoreRows()) {
            model.selectNextRow();
            values.add(model.getValueOfCell(name));
        }
        return values;
    }

    @Test
    public void tableModelRowOrderAndReset() throws Exception {
        MapTableModel map = new MapTableModel();
        map.setCell("Title", "One");
        map.commitRow();
        map.setCell("title", "Two");
        map.setCell("length", "2:00");
        map.commitRow();
        // This cell is set after the last commit and must never appear as a row.
        map.setCell("title", "not committed");
        ListTableModel list = new ListTableModel(new String[] { "title", "length" });
        list.addRow(new String[] { "One" });
        list.addRow(new String[] { "Two", "2:00" });
        for (ReportTableModel model : new ReportTableModel[] { map, list }) {
            assertEquals(Arrays.asList("title", "length"), Arrays.asList(model.definedColumns()));
            // The lookup name is upper case with a trailing blank, so column names are trimmed and
            // compared without case.
            assertEquals(Arrays.asList("One", "Two"), column(model, "TITLE "));
            // The first row never set length, so it reads null in both models.
            assertEquals(Arrays.asList(null, "2:00"), column(model, "length"));
            model.disposeData();
            // After disposeData, the next reset loads the rows again.
            assertEquals(Arrays.asList("One", "Two"), column(model, "title"));
        }
        // data is disposed only after a reset has loaded it
        new CSVTableModel("missing.csv", new String[] { "id" }, 0, "id").disposeData();
    }

    @Test
    public void keysIgnoreCase() {
        ReportData data = new ReportData();
        // Keys are trimmed and compared without case, and a key whose value is null still counts
        // as present.
        data.setValue(" CD-Title ", "Phaedra");
        data.setValue("cd-label", null);
        data.setValues(null);
        assertEquals("Phaedra", data.getValue("cd-title"));
        assertTrue(data.hasValue("CD-LABEL"));
        assertFalse(data.hasValue("cd-year"));
        ListTableModel tracks = new ListTableModel(new String[] { "Track-Title" });
        data.addTableModel(tracks);
        assertSame(tracks, data.getTableModelByColName("track-title"));
        assertNull(data.getTableModelByColName("cd-title"));
    }
}
