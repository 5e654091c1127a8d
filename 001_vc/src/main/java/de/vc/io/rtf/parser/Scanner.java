/*
 * Turns an RTF byte stream into tokens: braces, control words with an optional numeric parameter,
 * special symbols such as the non-breaking space, and runs of text bytes with escapes already
 * resolved. Up to two bytes of look-ahead are kept in preview1 and preview2, and nextByte drains
 * them before reading the stream again. Byte reads therefore go through nextByte, except in
 * skipBytes, which clears the look-ahead first. Brace tokens move currentState down to a child
 * ScannerState or back up to its parent, and each token is stamped with the state current after it
 * was read.
 */
package de.vc.io.rtf.parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * The scanner uses a tokenizing algorithm
 * to create tokens from the input stream.
 *
 * <p>The scanner recognizes RTF control words but does not provide means to analyze
 * their content.
 * </p>
 */

public class Scanner implements TokenInput {
    private InputStream rtfStream;
    
    /**
     * Reused for every token, so a caller that needs a token after the next readToken must copy
     * its fields first.
     */
    private Token curToken = new Token();
    /**
     * -1 marks an empty look-ahead slot, and preview2 is only filled once preview1 is.
     */
    private int preview1 = -1, preview2 = -1;
    private ScannerState currentState;
    
    public Scanner(InputStream src) throws IOException {
        this(src, new ScannerState());
    }
    
    public Scanner(InputStream src, ScannerState startState) throws IOException {
        rtfStream = src;
        currentState = startState;
    }

    /**
     * For '{' the token carries the new child state; for '}' it carries the parent state the
     * scanner returned to.
     */
    public Token readToken() throws IOException {
        fillToken(curToken);
        curToken.state = currentState;
        
        return curToken;
    }
    
    public ScannerState getState() {
        return currentState;
    }
  
    /**
     * Each skipped character is one byte or a whole \'hh escape. A backslash that starts anything
     * else is consumed alone and reported on standard error.
     */
    public void skipCharacters(int amount) throws IOException {
        for(int i = 0; i < amount; i++)
            skipCharacter();
    }

    /**
     * Bytes already held in the look-ahead count toward amount and are dropped first; for example,
     * amount 5 with both slots filled leaves 3 to skip in the stream. The loop stops early once
     * skip() makes no progress, for example at end of input.
     */
    public void skipBytes(long amount) throws IOException {
        if(amount < 1)
            return;

        if(preview2 != -1)
            amount--;
        if(preview1 != -1)
            amount--;

        preview2 = -1;
        preview1 = -1;

        while(amount > 0) {
            long skipped = rtfStream.skip(amount);
            if(skipped == 0) break;

            amount -= skipped;
        }
    }
    
    /**
     * With skipLF, CR and LF bytes are discarded until another byte or end of input (-1) arrives;
     * without it, they are returned like any other byte.
     */
    private int nextByte(boolean skipLF) throws IOException {
        int rc = -1;
        do {
            if (preview1 == -1)
                rc = rtfStream.read();
            else {
                rc = preview1;
                preview1 = preview2;
                preview2 = -1;
            }
        } while (skipLF && (rc == '\n' || rc == '\r'));

        return rc;
    }
    
    private int preview1() throws IOException {
        if (preview1 == -1)
            preview1 = rtfStream.read();
        return preview1;
    }

    /**
     * preview1 is filled first, so preview2 is always the byte after it.
     */
    private int preview2() throws IOException {
        if (preview2 == -1) {
            preview1();
            preview2 = rtfStream.read();
        }
        return preview2;
    }

    /**
     * Line breaks between tokens are ignored because nextByte(true) skips them.
     */
    private void fillToken(Token token) throws IOException {
        int b = nextByte(true);

        if (b == -1) {
            token.type = Token.TYPE_NULL; // end of input
            return;
        }

        switch (b) {
            case '{':
                token.type = Token.TYPE_BRACE_OPEN;
                currentState = currentState.childState();
                break;
            case '}':
                // At the starting level there is no group to close, so a stray '}' is reported as
                // end of input rather than as a close token.
                if(currentState.level == 0)
                    token.type = Token.TYPE_NULL; // end of input
                else {
                    token.type = Token.TYPE_BRACE_CLOSED;
                    // leave() runs on the state being left before the scanner moves up to its
                    // parent.
                    currentState.leave();
                    currentState = currentState.parentState;
                }
                break;
            case '\\':
                fillControl(token);
                break;
            default:
                fillText(b, token);
                break;
        }
    }
    
    /**
     * Called after a backslash. The escaped characters {, } and \, and the \'hh hex escape, start
     * a text token, so they merge with the plain text that follows.
     */
    private void fillControl(Token token) throws IOException {
        int next = nextByte(true);
        if (next == -1) {
            token.type = Token.TYPE_NULL; // end of input
            return;
        }

        switch (next) {
            case '{':
            case '}':
            case '\\':
                fillText(next, token);
                break;
            case '~':
                token.type = Token.TYPE_NON_BREAKING_SPACE;
                break;
            case '-':
                token.type = Token.TYPE_OPTIONAL_HYPHEN;
                break;
            case '_':
                token.type = Token.TYPE_NON_BREAKING_HYPHEN;
                break;
            case '*':
                token.type = Token.TYPE_NEXT_CONTROL_OPTIONAL;
                break;
            case '\'':
                fillText(readAnsi(), token);
                break;
            default:
                // Examples: "\fs24 " gives control "fs" with controlNr 24 and controlHasNumber
                // true, and the space is eaten as a delimiter. "\b" gives "b" with controlNr 1 and
                // controlHasNumber false, and "\li-720" gives -720.
                StringBuffer controlBuffer = new StringBuffer(16);
                controlBuffer.append((char) next);

                while (Character.isLetter((char) preview1()))
                    controlBuffer.append((char) nextByte(true));

                int number = 0;

                // A '-' is consumed even when no digit follows, in which case the number falls
                // back to 1.
                boolean neg = preview1() == '-';
                if (neg)
                    nextByte(false);

                if (Character.isDigit((char) preview1())) {
                    while (Character.isDigit((char) preview1())) {
                        number = number * 10 + Character.getNumericValue((char) nextByte(false));
                    }

                    if (neg) number = -number;
                    
                    token.controlHasNumber = true;
                }
                else {
                    number = 1;
                    token.controlHasNumber = false;
                }

                // Only one space counts as a delimiter, so a second space stays and starts a text
                // token.
                if (preview1() == ' ')
                    nextByte(false);

                token.type = Token.TYPE_CONTROL;
                token.control = controlBuffer.toString();
                token.controlNr = number;
                break;
        }
    }

    /**
     * Appends bytes until it meets '{', '}', end of input, a backslash that starts anything but an
     * escape, or a full textBuffer. A full buffer just ends this token, and the next call
     * continues with the remaining text. CR and LF inside text are dropped.
     */
    private void fillText(int firstByte, Token token) throws IOException {
        token.type = Token.TYPE_TEXT;
        token.textBufferLength = 1;
        token.textBuffer[0] = (byte) firstByte;

        do {
            switch (preview1()) {
                case '\\':
                    switch (preview2()) {
                        case '\\':
                        case '{':
                        case '}':
                            nextByte(false);
                            token.textBuffer[token.textBufferLength++] = (byte) nextByte(false);
                            break;
                        case '\'':
                            // Drops the backslash and the quote; readAnsi then takes the two hex
                            // digits.
                            nextByte(false); nextByte(false);
                            token.textBuffer[token.textBufferLength++] = readAnsi();
                            continue;
                        default:
                            return;
                    }
                    break;
                case '\n':
                case '\r':
                    nextByte(false);
                    break;
                case '}':
                case '{':
                case -1:
                    return;
                default:
                    token.textBuffer[token.textBufferLength++] = (byte) nextByte(true);
                    break;
            }
        } while (token.textBuffer.length != token.textBufferLength);
    }
    
    /**
     * Combines two hex digits into a byte, high digit first: \'41 gives 4*16+1 = 65. Line breaks
     * between the digits are skipped.
     */
    private byte readAnsi() throws IOException {
        char c1 = (char) nextByte(true);
        char c2 = (char) nextByte(true);

        return (byte) (Character.digit(c1, 16) * 16 + Character.digit(c2, 16));
    }

    private void skipCharacter() throws IOException {
        if (nextByte(true) == '\\') {
            if(preview1() == '\'') {
                nextByte(false);
                nextByte(true);
                nextByte(true);
            } else {
                System.err.println("Expecting text to skip character");
            }
        }
    }
}
