package de.vc.util;

import java.io.UnsupportedEncodingException;

/**
 * CharBuffer without asynchron support, user must provide these via data wrapping.
 */
public class CharBuffer {

    private char[] buffer;
    private int size = 0;
    /**
     * One-byte scratch array reused by every append(int, String) call, so concurrent calls would
     * overwrite each other's byte.
     */
    private byte[] encodingBuffer = new byte[1];

    public CharBuffer() {
        this(32);
    }

    public CharBuffer(int capacity) {
        buffer = new char[capacity];
        size = 0;
    }

    public void append(char c) {
        if (buffer.length == size) {
            // Grows by a fixed 32 chars whenever the buffer is full.
            gainCapacity(32);
        }
        buffer[size++] = c;
    }

    public void append(int b, String encoding) throws UnsupportedEncodingException {
        // Only the low 8 bits of b are kept, and each byte is decoded alone, so bytes of a
        // multi-byte character are not combined across calls.
        encodingBuffer[0] = (byte)b;
        append(new String(encodingBuffer, encoding));
    }

    public void append(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (text.length() + size > buffer.length) {
            // Grows by the whole text length plus 32, not just the shortfall: size 30, capacity
            // 32, 10-char text gives capacity 74.
            gainCapacity(text.length() + 32);
        }
        for (int i = 0; i < text.length(); i++) {
            buffer[size++] = text.charAt(i);
        }
    }

    public String toString() {
        return new String(buffer, 0, size);
    }

    /** lets the internal buffer allocated, but the size/position is 0 again */
    public void reset() {
        size = 0;
    }

    /**
     * set the size/position to 0
     * @param maxBufferSize and sets the buffer size to this value, if it is larger than this.
     */
    public void reset(int maxBufferSize) {
        // if the buffersize is bigger then the max allowed size we will allocate a new, smaller
        // one to free the (perhaps large) memory...
        if (buffer.length > maxBufferSize) {
            // Only shrinks; a buffer already at or below maxBufferSize is kept.
            buffer = null;
            buffer = new char[maxBufferSize];
        }
        reset();
    }

    /**
     * expand the internal buffer capacity
     * @param gain number of chars to add to the capacity
     */
    void gainCapacity(int gain) {
        char[] next = new char[buffer.length + gain];
        // Only the used part, the first size chars, is copied.
        System.arraycopy(buffer, 0, next, 0, size);
        buffer = next;
    }

}
