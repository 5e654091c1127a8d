package de.vc.jfo;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * What Commander -merge does: read two FO files, append the second to the first, write the result.
 */
public class DocumentMergeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File foFile(String name, String height, String text) throws Exception {
        File f = tmp.newFile(name);
        FileWriter w = new FileWriter(f);
        w.write("<fo:root xmlns:fo=\"" + FO + "\"><fo:layout-master-set>"
                + "<fo:simple-page-master master-name=\"page\" page-width=\"21cm\" page-height=\"" + height + "\">"
                + "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
                + "<fo:page-sequence master-reference=\"page\" initial-page-number=\"5\"><fo:flow flow-name=\"xsl-region-body\">"
                + "<fo:block id=\"top\">" + text + "</fo:block>"
                + "<fo:block><fo:basic-link internal-destination=\"top\">up</fo:basic-link></fo:block>"
                + "</fo:flow></fo:page-sequence></fo:root>");
        w.close();
        return f;
    }

    private org.w3c.dom.Document merge(boolean restart) throws Exception {
        Document doc1 = Document.Factory.createFrom(new FileInputStream(foFile("a.fo", "29.7cm", "First")));
        Document doc2 = Document.Factory.createFrom(new FileInputStream(foFile("b.fo", "14.8cm", "Second")));
        doc1.append(doc2, restart);
        File result = new File(tmp.getRoot(), "out.fo");
        doc1.writeTo(new FileOutputStream(result));
        return parse(result);
    }

    @Test
    public void appendRestartsPageNumbering() throws Exception {
        org.w3c.dom.Document merged = merge(true);
        List<Element> sequences = fo(merged, "page-sequence");
        assertEquals(2, sequences.size());
        assertTrue(sequences.get(0).getTextContent().contains("First"));
        assertTrue(sequences.get(1).getTextContent().contains("Second"));
        assertEquals("1", sequences.get(1).getAttribute("initial-page-number"));

        // the second document's master has the same name but another size: it is renamed
        List<Element> masters = fo(merged, "simple-page-master");
        assertEquals(2, masters.size());
        String renamed = masters.get(1).getAttribute("master-name");
        assertNotEquals("page", renamed);
        assertEquals("14.8cm", masters.get(1).getAttribute("page-height"));
        assertEquals(renamed, sequences.get(1).getAttribute("master-reference"));

        // ids stay unique and links follow their targets
        Element secondTarget = fo(merged, "block").get(2);
        assertNotEquals("top", secondTarget.getAttribute("id"));
        assertEquals(secondTarget.getAttribute("id"), fo(merged, "basic-link").get(1).getAttribute("internal-destination"));
    }

    @Test
    public void appendWithoutRestartContinuesNumbering() throws Exception {
        List<Element> sequences = fo(merge(false), "page-sequence");
        assertEquals(2, sequences.size());
        assertFalse(sequences.get(1).hasAttribute("initial-page-number"));
    }
}
