/*
 * Runs the rtf2fo examples' main methods and inspects the FO, XSL and PDF files they write, using
 * DOM lookups in the XSL-FO namespace. Dynamic images must be inline base64 PNG data URLs. Static
 * images must sit on every page in absolutely placed containers. The invoice and tables must hold
 * the inserted values, spans and number formats, and the generated stylesheet must select the
 * given paths. The PDF checks count image-painting operators in the raw page content.
 */
package examples.rtf2fo;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;

import de.vc.jfo.TestSupport;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.w3c.dom.Element;

import com.lowagie.text.pdf.PdfReader;

/**
 * Runs the examples as the README does (working directory 002_examples, data from docs-in) and
 * checks the parts of their output that no library test covers. Inserted field values are not
 * touched by evaluation mode, so they are compared exactly.
 */
public class ExamplesTest {

    /**
     * Parses the file anew on each call and returns its elements of the given name in the FO
     * namespace.
     */
    private static List<Element> fo(String file, String name) throws Exception {
        return TestSupport.fo(parse(new File(file)), name);
    }

    /**
     * Searches only below the given element, so row and cell lookups stay inside a single table.
     */
    private static List<Element> elementsOf(Element parent, String name) {
        return list(parent.getElementsByTagNameNS(TestSupport.FO, name));
    }

    /**
     * Texts are trimmed, so whitespace from the FO layout does not break the exact comparisons.
     */
    private static List<String> texts(List<Element> elements) {
        List<String> list = new ArrayList<String>();
        for (Element e : elements)
            list.add(e.getTextContent().trim());
        return list;
    }

    private static List<String> cells(Element row) {
        return texts(elementsOf(row, "table-cell"));
    }

    @Test
    public void dynamicImagesAreEmbeddedAsDataUrls() throws Exception {
        DynamicImages.main(null);
        List<Element> graphics = fo("docs-out/rtf2fo/dynamic_images.fo", "external-graphic");
        assertEquals(2, graphics.size());
        for (Element g : graphics) {
            String src = g.getAttribute("src");
            assertTrue(src, src.startsWith("url(data:image/png;base64,"));
            // The url(data:image/png;base64, prefix is 4 plus 22, or 26 characters long, and the
            // last character is the closing parenthesis, so what remains is the base64 PNG.
            byte[] png = Base64.getDecoder().decode(src.substring(26, src.length() - 1));
            assertEquals(300, ImageIO.read(new ByteArrayInputStream(png)).getWidth());
            // The width attribute carries a cm unit, which is stripped before parsing.
            assertEquals(6.0, Double.parseDouble(g.getAttribute("width").replace("cm", "")), 1e-9);
        }
        PdfReader pdf = new PdfReader("docs-out/rtf2fo/dynamic_images.pdf");
        String content = new String(pdf.getPageContent(1), "ISO-8859-1");
        // Do is the PDF operator that paints an XObject, so splitting the raw content on it and
        // subtracting one counts the paints on the page.
        assertEquals(2, content.split(" Do").length - 1);
    }

    @Test
    public void staticImagesAreOnEveryPage() throws Exception {
        AddStaticImages.main(null);
        // The expected src is the absolute file URL of the GIF, wrapped in url(...).
        String gif = new File("docs-in/rtf2fo/sample.gif").toURI().toURL().toExternalForm();
        List<Element> statics = fo("docs-in/rtf2fo/sample.fo", "static-content");
        assertEquals(2, statics.size());
        for (Element s : statics) {
            Element container = elementsOf(s, "block-container").get(0);
            assertEquals("absolute", container.getAttribute("position"));
            Element g = elementsOf(container, "external-graphic").get(0);
            assertEquals("url(" + gif + ")", g.getAttribute("src"));
        }
        PdfReader pdf = new PdfReader("docs-in/rtf2fo/sample.pdf");
        assertEquals(2, pdf.getNumberOfPages());
        for (int i = 1; i <= 2; i++)
            assertTrue(new String(pdf.getPageContent(i), "ISO-8859-1").contains(" Do"));
    }
    @Test
    public void invoiceIsFilled() throws Exception {
        RTF2FOFilling.main(null);
        String fo = "docs-out/rtf2fo/Invoice.fo";
        // The first block holds the inserted sender name, compared exactly.
        assertEquals("Digital Dreams", fo(fo, "block").get(0).getTextContent());
        List<Element> tables = fo(fo, "table");
        // the invoice table and the bank details table brought in by INCLUDETEXT
        assertEquals(2, tables.size());
        List<Element> rows = elementsOf(elementsOf(tables.get(0), "table-body").get(0), "table-row");
        // Cells are trimmed texts in column order, and a line break inside an inserted value
        // survives.
        assertEquals(Arrays.asList("1.", "1", "123-12-323", "Product 1\n(description)", "1000.00"), cells(rows.get(0)));
        assertEquals(Arrays.asList("3.", "7", "322-33-124", "Product 3", "3000.00"), cells(rows.get(2)));
        assertEquals("6600.00", cells(rows.get(6)).get(1));
        assertEquals(3, elementsOf(tables.get(1), "table-row").size());
        assertEquals(Arrays.asList("Anything", "Something else"), texts(fo(fo, "list-item-body")));
    }

    @Test
    public void tablesAreFilledWithSpansAndNumberFormat() throws Exception {
        FillinTables.main(null);
        List<Element> tables = fo("docs-out/rtf2fo/tables.fo", "table");
        assertEquals(4, elementsOf(tables.get(0), "table-row").size());
        Element flatrate = elementsOf(tables.get(1), "table-row").get(2);
        assertEquals(Arrays.asList("flatrate", "Item 2", "39.00"), cells(flatrate));
        // the span of 3 is cut to the two columns left
        for (int i : new int[] { 0, 2 })
            assertEquals("2", elementsOf(flatrate, "table-cell").get(i).getAttribute("number-columns-spanned"));
        List<Element> numbers = elementsOf(tables.get(2), "table-row");
        // The first row of the third table is skipped as a header. The rest show two decimals, a
        // leading minus for negatives, and 0.00 for zero.
        assertEquals(Arrays.asList("200.00", "-200.00", "10.50", "-10.50", "0.00"), texts(numbers.subList(1, numbers.size())));
    }

    @Test
    public void stylesheetSelectsTheGivenPaths() throws Exception {
        CreateStylesheet.main(null);
        List<String> selects = new ArrayList<String>();
        for (Element e : list(parse(new File("docs-in/rtf2fo/stylesheet.xsl")).getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", "value-of")))
            selects.add(e.getAttribute("select"));
        // Exactly these two value-of selects must appear, in document order, each naming an
        // attribute of adress.
        assertEquals(Arrays.asList("adress@phone", "adress@fax"), selects);
    }
}
