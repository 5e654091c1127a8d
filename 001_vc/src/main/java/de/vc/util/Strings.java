/*
 * Static string helpers cover hex padding, attribute parsing through ParameterScanner, hex-escape
 * decoding, quote-aware reading and tokenizing, hex and Base64 conversion of byte arrays, and
 * small trimming, filtering and counting routines. The methods share no state. Each works only on
 * its arguments and returns a new string or the same one. Some build on others: toHexString uses
 * appendLeadingChar, and readValue goes through parseAttribute to parseAttributes.
 */
package de.vc.util;

import de.vc.io.Base64InputStream;
import de.vc.io.Base64OutputStream;
import de.vc.io.ByteArrayBuffer;
import de.vc.io.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Strings {
    /**
     * Space, tab, line feed, carriage return and form feed, usable as the character set for trim
     * and getTokensRegardingQuotes.
     */
    public static final String WHITESPACES = " \t\n\r\f";

    /**
     * Pads the lowercase hex digits with '0' on the left, e.g. (255, 4) gives "00ff". Longer
     * results are not cut, and a negative number gives eight digits in two's complement.
     */
    public static String toHexString(int number, int minimumLength) {
        return appendLeadingChar(Integer.toHexString(number), minimumLength, '0');
    }

    /**
     * Prepends c until str has length characters, so the loop runs length - str.length() times,
     * e.g. ("7", 3, ' ') gives "  7". A string already that long is returned as is.
     */
    public static String appendLeadingChar(String str, int length, char c) {
        if (str.length() >= length)
            return str;
        StringBuffer b = new StringBuffer(length);
        for (int i = length - str.length(); i-- > 0; )
            b.append(c);
        b.append(str);
        return b.toString();
    }

    public final static Map parseAttributes(String string, boolean lowercaseKeys) {
        return (new ParameterScanner(string, lowercaseKeys)).parseParameter();
    }

    /**
     * For a case-insensitive lookup the map is built with lowercased keys, so the key is
     * lowercased before the get. A missing key yields null.
     */
    public final static String parseAttribute(String string, String key, boolean caseSensitive) {
        return (String) parseAttributes(string, !caseSensitive).get(caseSensitive ? key : key.toLowerCase());
    }

    public static final String readValue(String str, String key, boolean caseSensitive) {
        return parseAttribute(str, key, caseSensitive);
    }

    /**
     * Replaces escapeChar plus the two chars after it with the char of that hex value, e.g.
     * ("a%41b", '%') gives "aAb". An escape char with fewer than two chars after it is left alone.
     * idx steps past the inserted char so it is never read as a new escape.
     */
    public static String decodeEscapedHexChars(String str, char escapeChar) {
        int idx = 0;
        while (idx >= 0 && idx < str.length() - 2) {
            idx = str.indexOf(escapeChar, idx);
            if (idx >= 0 && idx < str.length() - 2) {
                char c1 = str.charAt(idx + 1);
                char c2 = str.charAt(idx + 2);
                char result = (char) ((Character.digit(c1, 16) * 16) + Character.digit(c2, 16));
                str = str.substring(0, idx) + result + str.substring(idx + 3);
                idx++;
            }
        }
        return str;
    }

    /**
     * Replaces every occurrence by recursion: each call swaps the first match and searches the new
     * string again from its start.
     */
    public static String replace(String str, String oldSub, String newSub) {
        int idx = str.indexOf(oldSub);
        if (idx < 0)
            return str;
        return replace(str.substring(0, idx) + newSub + str
                .substring(idx + oldSub.length(), str.length()), oldSub,
                newSub);
    }

    /**
     * Reads the first word, or the text after a leading single or double quote up to the matching
     * quote or the end. For example, "'a b' c" gives "a b" and "abc def" gives "abc". The trimmed
     * string must not be empty, since its first char is read.
     */
    public static String readQuoted(String str) {
        str = str.trim();
        char qm = str.charAt(0);
        int idx = 1;
        // qm = 0 marks the unquoted case, where whitespace ends the value instead of a quote.
        if (qm != '\'' && qm != '"') {
            idx = 0;
            qm = 0;
        }
        StringBuffer value = new StringBuffer();
        for (; idx < str.length(); idx++) {
            char c = str.charAt(idx);
            if (c == qm || qm == 0 && Character.isWhitespace(c))
                break;
            value.append(c);
        }
        return value.toString();
    }

    public static String[] getTokensRegardingQuotes(String str, String whitespaces) {
        return getTokensRegardingQuotes(str, whitespaces, true);
    }

    /**
     * Splits str at chars in whitespaces, but a quoted part keeps its whitespace. For example, a
     * 'b c' d gives a, 'b c' and d, with the quote marks left out when inclQuotes is false. Empty
     * tokens are dropped.
     */
    public static String[] getTokensRegardingQuotes(String str, String whitespaces, boolean inclQuotes) {
        List tokens = new ArrayList();
        int idx = 0;
        while (idx < str.length()) {
            while (idx < str.length() && whitespaces.indexOf(str.charAt(idx)) >= 0)
                idx++;
            StringBuffer textBuffer = new StringBuffer();
            boolean endQuotes = false;
            while (idx < str.length() && whitespaces.indexOf(str.charAt(idx)) < 0) {
                char currentChar = str.charAt(idx);
                if (currentChar == '"' || currentChar == '\'') {
                    if (inclQuotes)
                        textBuffer.append(currentChar);
                    char closeChar = currentChar;
                    // Stops on the closing quote without passing it, and the idx++ below then
                    // skips it. An unclosed quote takes the rest of the string.
                    for (idx++; idx < str.length() && !endQuotes; idx++) {
                        currentChar = str.charAt(idx);
                        if (currentChar == closeChar) {
                            if (inclQuotes)
                                textBuffer.append(currentChar);
                            break;
                        }
                        textBuffer.append(currentChar);
                    }
                }
                else
                    textBuffer.append(currentChar);
                idx++;
            }
            if (textBuffer.length() > 0)
                tokens.add(textBuffer.toString());
        }
        return (String[]) (String[]) tokens.toArray(new String[tokens.size()]);
    }

    public static String encodeToHexString(byte[] bytes) {
        if (bytes == null)
            return "";
        StringBuffer b = new StringBuffer();
        String s;
        for (int i = 0; i < bytes.length; i++) {
            s = Integer.toHexString(((int) bytes[i]) & 0xFF);
            if (s.length() == 1)
                b.append('0');
            b.append(s);
        }
        if (b.length() != bytes.length * 2)
            throw new RuntimeException();
        return b.toString();
    }

    /**
     * Reads two hex digits per byte, e.g. "0aff" gives {0x0a, 0xff}. A string of odd length leaves
     * one digit unread and so fails the length check below.
     */
    public static byte[] decodeFromHexString(String hex) {
        if (hex == null)
            return new byte[0];
        ByteArrayBuffer buffer = new ByteArrayBuffer();
        for (int i = 0, end = hex.length() - 1; i < end; i += 2) {
            int b = (Character.digit(hex.charAt(i), 16) << 4)
                    | Character.digit(hex.charAt(i + 1), 16);
            buffer.write(b);
        }
        if (hex.length() != buffer.size() * 2)
            throw new RuntimeException();
        return buffer.toByteArray();
    }

    public static String encodeToBase64(byte[] bytes) throws IOException {
        CharArrayWriter w = new CharArrayWriter();
        Base64OutputStream bos = new Base64OutputStream(w);
        bos.write(bytes);
        bos.close();
        return w.toString();
    }

    public static byte[] decodeFromBase64(String base64) throws IOException {
        CharArrayReader reader = new CharArrayReader(base64.toCharArray());
        Base64InputStream bis = new Base64InputStream(reader);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamUtil.pipe(bis, out);
        return out.toByteArray();
    }

    /**
     * Like String.substring, but end is cut to the length and a begin at or past the end gives "",
     * e.g. ("abc", 1, 10) gives "bc".
     */
    public static String subString(String s, int begin, int end) {
        if (begin >= s.length())
            return "";
        if (end >= s.length())
            end = s.length();
        return s.substring(begin, end);
    }

    /**
     * Keeps maxSize/2 chars from each end around "...", e.g. maxSize 6 turns "abcdefgh" into
     * "abc...fgh". A string within maxSize, or a maxSize under 5, is returned unchanged.
     */
    public static String trimInMiddle(String string, int maxSize) {
        if (string.length() > maxSize && maxSize >= 5) {
            int size = maxSize >> 1;
            return string.substring(0, size) + "..."
                    + string.substring(string.length() - size);
        }
        return string;
    }

    /**
     * With excludeQuoted, each '"' flips the quoted state and is never counted itself. Matches
     * between a pair of double quotes, or after an unpaired one, are skipped.
     */
    public static int countCharacter(String str, char c, boolean excludeQuoted) {
        if (str == null || str.length() == 0)
            return 0;

        int rc = 0;
        boolean quoted = false;
        for (int i = 0; i < str.length(); i++) {
            char current = str.charAt(i);
            if (excludeQuoted && current == '"')
                quoted = !quoted;
            else if (!quoted) {
                if (current == c)
                    rc++;
            }
        }
        return rc;
    }

    public final static String reverse(String str) {
        return new StringBuffer(str).reverse().toString();
    }

    public final static String removeChar(String str, char c) {
        if (str.indexOf(c) < 0)
            return str;
        StringBuffer rc = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char current = str.charAt(i);
            if (current != c)
                rc.append(current);
        }
        return rc.toString();
    }

    public final static String filter(String str, String allowedChars) {
        StringBuffer rc = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (allowedChars.indexOf(c) >= 0)
                rc.append(c);
        }
        return rc.toString();
    }

    /**
     * Like String.trim, but cuts only the chars found in whitespaces. If nothing is cut, the same
     * instance is returned.
     */
    public final static String trim(String string, String whitespaces) {
        int st = 0;
        char[] val = string.toCharArray();
        int len = val.length;
        while ((st < len) && (whitespaces.indexOf(val[st]) >= 0))
            st++;
        while ((st < len) && (whitespaces.indexOf(val[len - 1]) >= 0))
            len--;
        return (st > 0) || (len < val.length) ? string.substring(st, len) : string;
    }

    /**
     * Trims s and maps an empty result to null, so null, "" and whitespace-only input all give
     * null.
     */
    public static String trim2null(String s) {
        if (s == null)
            return null;
        s = s.trim();
        return s.length() == 0 ? null : s;
    }

}
