/*
 * Checks that XMLConfigToolkit parses UTF-8 XML into a Configuration tree, and that typed getters
 * convert attribute strings or fall back to a given default. It also checks that changes made to
 * the tree survive a write followed by a second read. Broken markup and a null stream must fail
 * with different exception types.
 */
package de.vc.config;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class XMLConfigToolkitTest {

    private static Configuration read(String xml) throws Exception {
        // The text is encoded as UTF-8 here, and the written output is decoded the same way, so
        // the bytes match in both directions.
        return new XMLConfigToolkit().read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    @Test
    public void readChangeAndWriteBack() throws Exception {
        // The dot element holds escaped markup: getValue must return it unescaped, and it must
        // come back unchanged after the round trip.
        Configuration root = read("<configuration><xml-formatting enable=\"yes\" encoding=\"UTF-8\"/>"
                + "<rtf2fo-config pattern-image-dpi=\"180\" estimator-x-scaling=\"1.03\"/>"
                + "<templates><dot>&lt;fo:inline&gt;a &amp; b&lt;/fo:inline&gt;</dot></templates></configuration>");
        assertEquals("configuration", root.getName());
        assertTrue(root.getChild("xml-formatting").getBoolean("enable", false));
        Configuration rtf = root.getChild("rtf2fo-config");
        assertEquals(180, rtf.getInteger("pattern-image-dpi", 0));
        assertEquals(1.03, rtf.getDouble("estimator-x-scaling", 0), 1e-9);
        assertEquals(7, rtf.getInteger("missing", 7));
        assertEquals("<fo:inline>a & b</fo:inline>", root.getChild("templates").getChild("dot").getValue());

        rtf.set("pattern-image-dpi", 300);
        rtf.set("enable-tabs", true);
        // A null value removes the attribute, so the reread tree answers getString with null.
        rtf.set("estimator-x-scaling", (String) null);
        // There is no renderers element yet, but the child getChild returns accepts addChild, and
        // the write keeps it.
        root.getChild("renderers").addChild(new Configuration("renderer"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new XMLConfigToolkit().write(root, out);
        Configuration again = read(out.toString("UTF-8"));
        Configuration rtf2 = again.getChild("rtf2fo-config");
        assertEquals(300, rtf2.getInteger("pattern-image-dpi"));
        assertTrue(rtf2.getBoolean("enable-tabs", false));
        assertNull(rtf2.getString("estimator-x-scaling"));
        assertEquals(1, again.getChild("renderers").getChildren("renderer").length);
        assertEquals("<fo:inline>a & b</fo:inline>", again.getChild("templates").getChild("dot").getValue());
    }

    @Test
    public void brokenOrMissingInputIsReported() throws Exception {
        try {
            read("<configuration><open></configuration>");
            fail();
        } catch (ConfigurationException expected) {
        }
        // A null stream raises IOException, while malformed XML raises ConfigurationException.
        try {
            new XMLConfigToolkit().read(null);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void integerWithoutDefaultThrowsWhenAbsent() {
        Configuration c = new Configuration("image-converter");
        c.set("max-width", "x");
        // The one-argument getInteger has no fallback, so an unparsable value raises an exception.
        try {
            c.getInteger("max-width");
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
