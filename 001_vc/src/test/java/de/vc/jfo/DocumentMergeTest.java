/*
 * Builds two FO files in a temporary folder, runs Commander -merge on them in a child JVM and
 * parses the merged output. Both inputs use the master name page and the id top but differ in page
 * height. The merge must therefore rename the second master and the second id and redirect the
 * references to them. The -norestart option decides whether the appended page sequence restarts
 * numbering.
 */
package de.vc.jfo;

import static de.vc.jfo.TestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

/**
 * Commander -merge: read two FO files, append the second to the first, write the result.
 */
public class DocumentMergeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each document has one page sequence whose second block links to the first block's id. The
     * sequence starts at page 5, so a reset to 1 after merging is visible.
     */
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

    private org.w3c.dom.Document merge(String... options) throws Exception {
        foFile("a.fo", "29.7cm", "First");
        foFile("b.fo", "14.8cm", "Second");
        // The file names are relative: commander starts the child JVM in the temporary folder, so
        // they resolve there.
        List<String> args = new ArrayList<String>(Arrays.asList("-merge", "a.fo", "b.fo", "out.fo"));
        args.addAll(Arrays.asList(options));
        commander(tmp.getRoot(), args.toArray(new String[args.size()]));
        return parse(new File(tmp.getRoot(), "out.fo"));
    }

    @Test
    public void appendRestartsPageNumbering() throws Exception {
        org.w3c.dom.Document merged = merge();
        List<Element> sequences = fo(merged, "page-sequence");
        assertEquals(2, sequences.size());
        assertTrue(sequences.get(0).getTextContent().contains("First"));
        assertTrue(sequences.get(1).getTextContent().contains("Second"));
        // The input said 5, so 1 shows that the appended sequence was reset.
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
        List<Element> sequences = fo(merge("-norestart"), "page-sequence");
        assertEquals(2, sequences.size());
        // With -norestart the attribute is removed entirely rather than kept at 5.
        assertFalse(sequences.get(1).hasAttribute("initial-page-number"));
    }
}
