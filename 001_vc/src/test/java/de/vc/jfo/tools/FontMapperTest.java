/*
 * Checks how the font mapper matches rules and falls back to a default. It also covers per-rule
 * line heights, character transcoding, the round trip through the configuration the mapper builds,
 * and how the global configuration picks a mapper for a renderer mode.
 */
package de.vc.jfo.tools;

import static org.junit.Assert.*;

import de.vc.jfo.env.JFOConfig;

import org.junit.Test;

public class FontMapperTest {

    @Test
    public void rulesMatchIgnoringCaseMostSpecificFirst() {
        FontMapper m = new FontMapper();
        m.addMappingRule("*", "Helvetica");
        m.addMappingRule("Times*", "Times");
        m.addMappingRule("Times New*", "Times-Roman");
        m.addMappingRule("TIMES*", "Serif");
        // TIMES* replaces Times* because patterns compare without case, so three rules remain. The
        // longer Times New* prefix wins for times new roman, and * only catches names that no
        // other rule matches.
        assertEquals(3, m.getEntries().size());
        assertEquals("Times-Roman", m.mapFontName("times new roman"));
        assertEquals("Serif", m.mapFontName("Times"));
        assertEquals("Helvetica", m.mapFontName("Arial"));

        FontMapper plain = new FontMapper();
        assertEquals("Arial", plain.mapFontName("Arial"));
        plain.setDefaultFont("Courier");
        assertEquals("Courier", plain.mapFontName("Arial"));
        // a font without rule still gets a rule object, which is not added
        assertEquals("Courier", plain.getMappingRule("Symbol").getOutputFont());
        assertTrue(plain.getEntries().isEmpty());
    }

    @Test
    public void lineHeightTranscodingAndXmlRoundTrip() throws Exception {
        FontMapper m = new FontMapper();
        m.setDefaultLineHeight(110);
        m.setForRenderer("fop");
        m.setID("print");
        m.addMappingRule("Symbol", "Symbol").setTranscoding('\uF0B7', '\u2022');
        m.addMappingRule("Wingdings", "ZapfDingbats").setLineHeight(-1);
        m.renameRule("Wingdings", "Wing*");

        FontMapper copy = new FontMapper(m.buildConfiguration());
        assertEquals("print", copy.getID());
        // The Symbol rule sets no line height of its own, so the default of 110 applies and prints
        // as a percentage.
        assertEquals("110%", copy.lineHeightForFont("Symbol").toString());
        // Wingdings 2 matches the renamed Wing* rule, whose line height of -1 yields null instead
        // of the default.
        assertNull(copy.lineHeightForFont("Wingdings 2"));
        // Transcoding uses the rule found for the font name without regard to case, while Arial
        // has no transcoding rule and its text passes unchanged.
        assertEquals("a\u2022", copy.transcodeText("symbol", "a\uF0B7"));
        assertEquals("a\uF0B7", copy.transcodeText("Arial", "a\uF0B7"));

        // selection by compatibility mode: a prefix suits, a global mapper suits less
        assertTrue(copy.matches("fop-1.1") > new FontMapper().matches("fop-1.1"));
        assertEquals(-1, copy.matches("xep-4"));
        // Registering changes the shared singleton, so the finally block unregisters the copy to
        // keep it from affecting other tests.
        JFOConfig.instance().registerFontMapper(copy);
        try {
            assertSame(copy, JFOConfig.instance().getFontMapperFor("fop-1.1", true));
        } finally {
            JFOConfig.instance().unregisterFontMapper(copy);
        }
    }
}
