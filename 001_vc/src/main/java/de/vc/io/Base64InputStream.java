package de.vc.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Decodes Base64 text read from a Reader. Whitespace is skipped, decoding ends at the first '=' or
 * at the end of the text; any other character outside the alphabet is an error.
 */
public class Base64InputStream extends InputStream {

    private final Reader in;

    private final byte[] decoded = new byte[3];

    private int available;

    private int pos;

    private boolean eof;

    public Base64InputStream(Reader in) {
        this.in = in;
    }

    public int read() throws IOException {
        if (pos == available) {
            if (eof || !fill())
                return -1;
        }
        // The mask maps the signed byte to 0..255, so -1 only ever means end of stream.
        return decoded[pos++] & 0xff;
    }

    /**
     * Unlike InputStream's version, a decoding error after the first byte is thrown, not dropped.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        int n = 0;
        while (n < len) {
            int c = read();
            if (c < 0)
                return n == 0 ? -1 : n;
            b[off + n++] = (byte) c;
        }
        return n;
    }

    /**
     * Decodes the next group of up to four chars; returns false if no byte was left.
     */
    private boolean fill() throws IOException {
        int group = 0;
        int chars = 0;
        while (chars < 4) {
            int c = in.read();
            // After '=' or the end of the text, nothing more is read: read() returns -1 once the
            // buffered bytes are used up.
            if (c == -1 || c == '=') {
                eof = true;
                break;
            }
            if (c == ' ' || c == '\t' || c == '\r' || c == '\n')
                continue;
            int v = indexOf((char) c);
            if (v < 0)
                throw new IOException("Illegal Base64 character: '" + (char) c + "'");
            // Each char adds 6 bits; four chars fill 24 bits.
            group = (group << 6) | v;
            chars++;
        }
        // One char holds only 6 bits, less than a byte, so it yields no output.
        if (chars < 2) {
            available = pos = 0;
            return false;
        }
        group <<= 6 * (4 - chars);
        // A short group is left-aligned to 24 bits first: 3 chars (18 bits) are shifted by 6 and
        // give 2 bytes, and 2 chars give 1 byte.
        available = chars - 1;
        pos = 0;
        for (int i = 0; i < available; i++) {
            // Byte i takes bits 23-16, 15-8 and 7-0 in turn.
            decoded[i] = (byte) (group >> (16 - 8 * i));
        }
        return true;
    }

    private static int indexOf(char c) {
        if (c >= 'A' && c <= 'Z')
            return c - 'A';
        if (c >= 'a' && c <= 'z')
            return c - 'a' + 26;
        if (c >= '0' && c <= '9')
            return c - '0' + 52;
        return c == '+' ? 62 : c == '/' ? 63 : -1;
    }

    public void close() throws IOException {
        in.close();
    }
}
