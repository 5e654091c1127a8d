/*
 * Checks that data URLs open through the extendable stream-handler factory, with base64 and
 * percent-encoded bodies and their content type and length. Other protocols must keep the JVM's
 * own handlers.
 */
package de.vc.net;

import static org.junit.Assert.*;

import de.vc.io.StreamUtil;
import de.vc.util.Strings;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.junit.Test;

public class ExtendableURLStreamHandlerFactoryTest {

    private static String read(URLConnection c) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.pipe(c.getInputStream(), out);
        return out.toString("UTF-8");
    }

    @Test
    public void dataUrlsAreDecoded() throws Exception {
        // The JVM accepts only one factory per process, so the factory is installed only when
        // data: is not yet understood; a second set call would throw an Error.
        try {
            new URL("data:text/plain,x");
        } catch (java.net.MalformedURLException e) {
            URL.setURLStreamHandlerFactory(ExtendableURLStreamHandlerFactory.getDefaultFactory());
        }
        // Texts of one, two and three bytes give two, one and no base64 padding characters, and
        // the empty text gives an empty body.
        for (String text : new String[] { "", "a", "ab", "abc", "Hello, world" }) {
            URLConnection c = new URL("data:text/plain;base64," + Strings.encodeToBase64(text.getBytes("UTF-8"))).openConnection();
            assertEquals(text, read(c));
            assertEquals("text/plain", c.getContentType());
            assertEquals(text.length(), c.getContentLength());
        }
        URLConnection plain = new URL("data:,a%20b").openConnection();
        assertEquals("a b", read(plain));
        // With no media type given, text/plain;charset=US-ASCII is reported as the default.
        assertEquals("text/plain;charset=US-ASCII", plain.getContentType());
        // other protocols stay with the JVM's handlers
        assertEquals("file", new URL("file:/tmp/x").getProtocol());
        assertNull(ExtendableURLStreamHandlerFactory.getDefaultFactory().createURLStreamHandler("http"));
    }

    @Test(expected = java.io.IOException.class)
    public void illegalBase64IsRejected() throws Exception {
        // The asterisk is not in the base64 alphabet.
        Strings.decodeFromBase64("QUJD*");
    }
}
