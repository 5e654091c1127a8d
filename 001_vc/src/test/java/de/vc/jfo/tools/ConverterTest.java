/*
 * Exercises the RTF converter directly. Each test copies an RTF resource into an input folder,
 * then configures a Converter with output and image folders and an optional font mapper. It runs
 * the converter and parses the file produced. The checks cover the XSL-FO of a sample, with its
 * fonts, bold and italic inlines, a 2x2 table, a two-item list, an extracted picture and an
 * absolutely placed evaluation stamp. They also cover stylesheet output, an image path blocked by
 * a plain file, truncated input, a mapping file and a missing input.
 */
package de.vc.jfo.tools;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;

import de.vc.jfo.renderer.OutputFormat;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Only in is created in setUp, because resource() puts the source there; out and images are
     * just named, and the converter has to make them.
     */
    private File in, out, images;

    @Before
    public void setUp() throws Exception {
        in = tmp.newFolder("in");
        out = new File(tmp.getRoot(), "out");
        images = new File(tmp.getRoot(), "images");
    }

    /**
     * The returned file is derived rather than reported by the converter: the .rtf extension is
     * replaced by the format's suffix. For example, stylesheet.rtf with XSL_STYLESHEET becomes
     * out/stylesheet. followed by that suffix.
     */
    private File convert(OutputFormat format, String rtf, FontMapper mapper) throws Exception {
        File source = resource("rtf/" + rtf, in);
        Converter c = new Converter(format);
        c.setOutputDir(out);
        c.setImageDir(images);
        c.setFontMapper(mapper);
        c.addInputFile(source);
        c.run();
        return new File(out, rtf.replace(".rtf", "." + format.getFileSuffix()));
    }

    /**
     * Returns the font-family of the first block in list order whose text contains the fragment,
     * or null if no block does.
     */
    private static String fontOf(List<Element> blocks, String text) {
        for (Element b : blocks) {
            if (containsText(b.getTextContent(), text))
                return b.getAttribute("font-family");
        }
        return null;
    }

    private static File picture(Document fo) throws Exception {
        // The src attribute has the form url(...), and substring(4, length-1) strips the leading
        // url( and the closing parenthesis. For example, url(file:/tmp/images/p.png) gives
        // file:/tmp/images/p.png, which is then turned into a File through its URI.
        String src = fo(fo, "external-graphic").get(0).getAttribute("src");
        return new File(new java.net.URL(src.substring(4, src.length() - 1)).toURI());
    }

    @Test
    public void rtfToFo() throws Exception {
        Document fo = parse(convert(OutputFormat.XSL_FO, "sample.rtf", null));
        List<Element> blocks = fo(fo, "block");
        assertEquals("Times New Roman", fontOf(blocks, "Alpha paragraph"));
        assertEquals("Arial", fontOf(blocks, "Beta paragraph"));
        // Both flags are ORed over all inlines, so bold and italic may come from different inline
        // elements.
        boolean bold = false, italic = false;
        for (Element i : fo(fo, "inline")) {
            bold |= "bold".equals(i.getAttribute("font-weight"));
            italic |= "italic".equals(i.getAttribute("font-style"));
        }
        assertTrue(bold && italic);
        assertEquals(1, fo(fo, "table").size());
        assertEquals(2, fo(fo, "table-row").size());
        assertEquals(4, fo(fo, "table-cell").size());
        assertEquals(2, fo(fo, "list-item").size());
        assertContainsText(fo(fo, "list-item-body").get(1).getTextContent(), "Second bullet");

        File picture = picture(fo);
        assertEquals(images, picture.getParentFile());
        assertTrue(picture.length() > 0);

        Element stamp = fo(fo, "block-container").get(0);
        assertEquals("absolute", stamp.getAttribute("position"));
        assertTrue(stamp.getTextContent().contains("JFO - Evaluation"));
    }

    @Test
    public void rtfToStylesheet() throws Exception {
        File xsl = convert(OutputFormat.XSL_STYLESHEET, "stylesheet.rtf", null);
        Document doc = parse(xsl);
        assertEquals("stylesheet", doc.getDocumentElement().getLocalName());
        org.w3c.dom.NodeList values = doc.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", "value-of");
        // There must be two value-of elements: the first selects order/customer, and the second
        // must sit directly inside an inline element.
        assertEquals(2, values.getLength());
        assertEquals("order/customer", ((Element) values.item(0)).getAttribute("select"));
        assertEquals("inline", values.item(1).getParentNode().getLocalName());
    }

    @Test
    public void wrapDirectiveWrapsItsParagraph() throws Exception {
        Document doc = parse(convert(OutputFormat.XSL_STYLESHEET, "wrap.rtf", null));
        org.w3c.dom.NodeList ifs = doc.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", "if");
        assertEquals(1, ifs.getLength());
        assertEquals("order/vip", ((Element) ifs.item(0)).getAttribute("test"));
        assertContainsText(ifs.item(0).getTextContent(), "VIP");
    }

    @Test
    public void imageDirThatIsAFileGetsOneDirectoryBesideIt() throws Exception {
        // A plain file now occupies the image path, so the converter must put pictures into
        // another folder. The test checks only that this folder is created directly in the
        // temporary root.
        assertTrue(images.createNewFile());
        File picture = picture(parse(convert(OutputFormat.XSL_FO, "sample.rtf", null)));
        assertTrue(picture.length() > 0);
        assertEquals(tmp.getRoot(), picture.getParentFile().getParentFile());
    }

    /**
     * The timeout turns an endless read on cut-off input into a failure instead of a hung build.
     */
    @Test(timeout = 20000)
    public void truncatedRtfEndsTheImport() throws Exception {
        // input that ends inside a destination, and inside the color table
        assertTrue(convert(OutputFormat.XSL_FO, "cut-bookmark.rtf", null).isFile());
        assertTrue(convert(OutputFormat.XSL_FO, "cut-colors.rtf", null).isFile());
    }

    @Test
    public void fontMappingFile() throws Exception {
        File mapping = new File(in, "fonts.xml");
        FileWriter w = new FileWriter(mapping);
        w.write("<font-mapping><rule font-pattern=\"times*\" fo-font=\"Times\"/>"
                + "<rule font-pattern=\"Ari?l\" fo-font=\"Helvetica\"/></font-mapping>");
        w.close();
        // The patterns are wildcards compared without case: times* catches Times New Roman, and in
        // Ari?l the ? stands for one character, so it matches Arial.
        List<Element> blocks = fo(parse(convert(OutputFormat.XSL_FO, "sample.rtf", new FontMapper(mapping.getPath()))), "block");
        assertEquals("Times", fontOf(blocks, "Alpha paragraph"));
        assertEquals("Helvetica", fontOf(blocks, "Beta paragraph"));
    }

    @Test
    public void missingInputFileIsSkipped() throws Exception {
        Converter c = new Converter(OutputFormat.XSL_FO);
        c.setOutputDir(out);
        c.addInputFile(new File(in, "missing.rtf"));
        c.run();
        // A missing input is skipped without an exception and nothing is written. The output
        // folder must still exist, because out.list() would return null for an absent folder.
        assertEquals(0, out.list().length);
    }
}
