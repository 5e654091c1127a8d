package de.vc.io;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Encodes the bytes written to it as Base64 (RFC 4648, with padding, without line breaks) onto a
 * Writer. close() writes the last group but leaves the writer open, so text may follow.
 */
public class Base64OutputStream extends OutputStream {

    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private final Writer out;

    private int group;

    private int count;

    private boolean closed;

    public Base64OutputStream(Writer out) {
        this.out = out;
    }

    public void write(int b) throws IOException {
        if (closed)
            throw new IOException("Stream closed");
        // Bytes collect big-endian in the low 24 bits of group.
        group = (group << 8) | (b & 0xff);
        if (++count == 3) {
            writeGroup(4);
            group = 0;
            count = 0;
        }
    }

    /**
     * Writes the first chars of the current (three byte) group.
     */
    private void writeGroup(int chars) throws IOException {
        for (int i = 0; i < chars; i++) {
            // Chars take 6 bits each from the top, shifting by 18, 12, 6 and 0.
            out.write(ALPHABET[(group >> (18 - 6 * i)) & 0x3f]);
        }
    }

    public void flush() throws IOException {
        out.flush();
    }

    public void close() throws IOException {
        if (closed)
            return;
        if (count > 0) {
            // Pads the group to 24 bits: 1 byte gives 2 chars plus "==", and 2 bytes give 3 chars
            // plus "=".
            group <<= 8 * (3 - count);
            writeGroup(count + 1);
            out.write(count == 1 ? "==" : "=");
        }
        closed = true;
        // The writer is flushed, not closed.
        out.flush();
    }
}
