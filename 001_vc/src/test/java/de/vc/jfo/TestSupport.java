package de.vc.jfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import de.vc.io.StreamUtil;

/**
 * Helpers for tests that run in evaluation mode, where the RTF import replaces random characters
 * of the text with '_'.
 */
public final class TestSupport {

    public static final String FO = "http://www.w3.org/1999/XSL/Format";

    private TestSupport() {
    }

    /**
     * Asserts that text contains expected, where any character may stand as '_'.
     */
    public static void assertContainsText(String text, String expected) {
        assertTrue("'" + expected + "' not in: " + text, containsText(text, expected));
    }

    public static boolean containsText(String text, String expected) {
        // Each character may match itself or '_'. For example, "ab" becomes
        // (?:\Qa\E|_)(?:\Qb\E|_), which finds "a_" and "_b". Pattern.quote keeps regex characters
        // literal.
        StringBuilder regex = new StringBuilder();
        for (char c : expected.toCharArray())
            regex.append("(?:").append(Pattern.quote(String.valueOf(c))).append("|_)");
        return Pattern.compile(regex.toString()).matcher(text).find();
    }

    /**
     * Copies a test resource into a new file in dir.
     */
    public static File resource(String name, File dir) throws Exception {
        // Only the last path segment is kept, so "rtf/sample.rtf" is written to dir/sample.rtf.
        File f = new File(dir, new File(name).getName());
        // The leading slash resolves the name from the class path root, not from this package.
        InputStream in = TestSupport.class.getResourceAsStream("/" + name);
        FileOutputStream out = new FileOutputStream(f);
        StreamUtil.pipe(in, out);
        in.close();
        out.close();
        return f;
    }

    /**
     * Runs Commander, which ends with System.exit, in a child JVM on this class path, in dir;
     * arguments starting with -D are system properties. Returns what it printed.
     */
    public static String commander(File dir, String... args) throws Exception {
        // The child uses this JVM's java binary and class path, so Commander's System.exit ends
        // only the child process.
        List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path")));
        // The -D arguments must come before the main class, or java passes them to Commander as
        // program arguments.
        for (String a : args)
            if (a.startsWith("-D"))
                cmd.add(a);
        cmd.add("de.vc.jfo.tools.Commander");
        for (String a : args)
            if (!a.startsWith("-D"))
                cmd.add(a);
        // Stderr is merged into stdout and drained before waitFor, so a full pipe cannot stall the
        // child. On a nonzero exit the output becomes the failure message.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.pipe(p.getInputStream(), out);
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString();
    }

    /**
     * The file's content, one char per byte.
     */
    public static String read(File f) throws Exception {
        // ISO-8859-1 maps every byte to exactly one char, so binary output such as a PDF header
        // can be compared as text.
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), "ISO-8859-1");
    }

    public static org.w3c.dom.Document parse(File xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(xml);
    }

    /**
     * The fo: elements of the given local name.
     */
    public static List<Element> fo(org.w3c.dom.Document doc, String name) {
        return list(doc.getElementsByTagNameNS(FO, name));
    }

    public static List<Element> list(NodeList nodes) {
        List<Element> list = new ArrayList<Element>();
        for (int i = 0; i < nodes.getLength(); i++)
            list.add((Element) nodes.item(i));
        return list;
    }
}
