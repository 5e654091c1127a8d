/*
 * Resolves URL protocols through a table of extra handlers, and the shared default factory
 * registers one of them, for data URLs. createURLStreamHandler looks the protocol up
 * case-insensitively. DataHandler keeps everything after the scheme as the URL's path. On
 * openConnection it splits that path at the first comma into a header and a payload, decodes the
 * payload and serves it from memory through an anonymous URLConnection.
 */
package de.vc.net;

import de.vc.util.Strings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.HashMap;
import java.util.Map;

/**
 * A URLStreamHandlerFactory for protocols the JVM lacks; the default factory knows the
 * <tt>data</tt> protocol (RFC 2397). For every other protocol it returns null, so that the JVM uses
 * its own handlers.
 */
public class ExtendableURLStreamHandlerFactory implements URLStreamHandlerFactory {

    private static ExtendableURLStreamHandlerFactory defaultFactory;

    private final Map<String, URLStreamHandler> handlers = new HashMap<String, URLStreamHandler>();

    /**
     * Synchronized so that concurrent first calls create and fill only one factory.
     */
    public static synchronized ExtendableURLStreamHandlerFactory getDefaultFactory() {
        if (defaultFactory == null) {
            defaultFactory = new ExtendableURLStreamHandlerFactory();
            defaultFactory.handlers.put("data", new DataHandler());
        }
        return defaultFactory;
    }

    public URLStreamHandler createURLStreamHandler(String protocol) {
        // Lowercasing lets "DATA" and "data" find the same handler; a miss returns null.
        return handlers.get(protocol.toLowerCase());
    }

    /**
     * Handler for <tt>data:[&lt;mediatype&gt;][;base64],&lt;data&gt;</tt>.
     */
    private static class DataHandler extends URLStreamHandler {

        protected void parseURL(URL u, String spec, int start, int limit) {
            // everything after "data:" is the path; '#' and '?' have no special meaning here
            setURL(u, u.getProtocol(), null, -1, null, null, spec.substring(start), null, null);
        }

        protected URLConnection openConnection(URL u) throws IOException {
            String path = u.getPath();
            int comma = path.indexOf(',');
            if (comma < 0)
                throw new IOException("Missing ',' in data URL");
            String header = path.substring(0, comma);
            String data = path.substring(comma + 1);
            // A trailing ";base64" selects Base64 decoding and is cut off (7 characters), so
            // "text/plain;base64" leaves the media type "text/plain".
            boolean base64 = header.endsWith(";base64");
            if (base64)
                header = header.substring(0, header.length() - 7);
            // An empty header falls back to plain US-ASCII text. For example, "data:,Hi" yields
            // the two bytes of "Hi" with that type.
            final String contentType = header.length() == 0 ? "text/plain;charset=US-ASCII" : header;
            final byte[] bytes = base64 ? Strings.decodeFromBase64(data) : percentDecode(data);
            // The bytes are decoded once, here. Each getInputStream call returns a new stream over
            // the same array, and connect only sets the flag because nothing remote is opened.
            return new URLConnection(u) {
                public void connect() {
                    connected = true;
                }

                public InputStream getInputStream() {
                    return new ByteArrayInputStream(bytes);
                }

                public String getContentType() {
                    return contentType;
                }

                public int getContentLength() {
                    return bytes.length;
                }
            };
        }

        private static byte[] percentDecode(String s) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // A '%' followed by at least two more characters is read as two hex digits, and
                // Integer.parseInt throws NumberFormatException if they are not hex. A '%' nearer
                // the end is written literally, and every other character is written as its UTF-8
                // bytes.
                if (c == '%' && i + 2 < s.length()) {
                    out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    out.write(String.valueOf(c).getBytes("UTF-8"));
                }
            }
            return out.toByteArray();
        }
    }
}
