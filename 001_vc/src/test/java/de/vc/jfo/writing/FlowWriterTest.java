/*
 * Builds an A4 document through the flow writer: a centred bold heading, a left-aligned paragraph,
 * a table with a header row and nine body rows, and text after the table. The document is first
 * written as XSL-FO, which is parsed to check its structure and attributes. It is then rendered to
 * PDF, and the text on page one is checked.
 */
package de.vc.jfo.writing;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;

import de.vc.jfo.Document;
import de.vc.jfo.attributes.FontSupport;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.pagination.SimplePageMaster;
import de.vc.jfo.renderer.OutputFormat;
import de.vc.jfo.renderer.RendererFactory;
import de.vc.util.Measure;

import java.awt.Color;
import java.io.File;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Writes a document the way examples.writing.FlowWriting does.
 */
public class FlowWriterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void headingTableAndTextAfterIt() throws Exception {
        Document doc = new Document(SimplePageMaster.DIN_A4);
        FlowWriter writer = new FlowWriter(doc.getFirstPageSequence().getFlow());
        // Setting the family on the flow style makes it the font for what is written next, so the
        // heading inline must carry Helvetica.
        writer.getFlowStyle().setFontFamily("Helvetica");
        writer.newParagraph(Values.ALIGNMENT_CENTER);
        writer.write("Heading", 16, FontSupport.WEIGHT_BOLD);
        writer.newParagraph(24, Values.ALIGNMENT_LEFT);
        writer.write("A simple table:", 12, FontSupport.WEIGHT_NORMAL);
        // The cell style gives body cells a 2pt border, while the header cells get their 4pt top
        // border from the width argument passed to startTable.
        writer.setCellStyle(new CellStyle(2, Color.green));
        writer.startTable(new Measure[] { new Measure("1cm"), new Measure("5cm") }, new String[] { "No.", "Text" }, 4, Color.red);
        // Nine passes of this loop plus the header row give the ten table-row elements counted
        // below.
        for (int i = 1; i < 10; i++) {
            writer.write(i + ".");
            writer.nextTableCell();
            writer.write("row " + i, FontSupport.STYLE_ITALIC);
            writer.nextTableRow();
        }
        writer.endTable();
        writer.write("Text after table");

        File fo = new File(tmp.getRoot(), "flow.fo");
        doc.writeTo(fo);
        org.w3c.dom.Document xml = parse(fo);
        List<Element> rows = fo(xml, "table-row");
        assertEquals(10, rows.size());
        assertEquals("header-row", "table-header", rows.get(0).getParentNode().getLocalName());
        Element headerCell = fo(xml, "table-cell").get(0);
        assertEquals("4pt", headerCell.getAttribute("border-top-width"));
        // Index 2 is the first body cell, coming right after the two header cells.
        Element bodyCell = fo(xml, "table-cell").get(2);
        assertEquals("2pt", bodyCell.getAttribute("border-width"));
        assertTrue(rows.get(9).getTextContent().contains("row 9"));
        Element heading = fo(xml, "inline").get(0);
        assertEquals("Helvetica", heading.getAttribute("font-family"));
        assertEquals("bold", heading.getAttribute("font-weight"));
        List<Element> blocks = fo(xml, "block");
        // The last block must sit directly in the flow, which shows that endTable returned writing
        // to the flow level rather than leaving it inside the table.
        Element last = blocks.get(blocks.size() - 1);
        assertEquals("flow", last.getParentNode().getLocalName());
        assertEquals("Text after table", last.getTextContent());

        File pdf = new File(tmp.getRoot(), "flow.pdf");
        // The PDF is rendered from the same document object in memory, not from the FO written
        // above.
        assertTrue(doc.render(RendererFactory.instance().getRenderer(OutputFormat.PDF), OutputFormat.PDF, pdf));
        String text = new PdfTextExtractor(new PdfReader(pdf.getAbsolutePath())).getTextFromPage(1);
        assertTrue(text.contains("Heading") && text.contains("row 9") && text.contains("Text after table"));
    }
}
