package de.vc.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * This class is a helper class for parsing parameter strings. I.e. it takes a parameter string like:
 * <code>
 * key1 = value1 key2='value2 string' "Real>Collection"="True!"
 * </code><br>
 * and parses it to map entries <code>key = value</code>. Values may be quoted
 * with single or double quotes.
 */
class ParameterScanner {

	/**
	 * The string to parse.
	 */
	String string;

	/**
	 * The current index flag (the current offset). Will be increased while treating.
	 */
	int index = 0;

	boolean lowercaseKeys = false;

	/**
	 * Creates a new instance of the parameter scanner.
	 * @param str the string to treat as a parameter list containing "="-signes everywhere. 
	 * @param lowerCase - true if the keys should be lowercased before inserting to the map.
	 */
	ParameterScanner(String str, boolean lowerCase) {
		string = str;
		lowercaseKeys = lowerCase;
	}

	/**
	 * Parses "key=value" pairs. Running off the end of the string stops parsing, and the pairs
	 * read so far are kept; a repeated key keeps its last value.
	 */
	public Map parseParameter() {
		Map rc = new HashMap();
		try {
			String key, value;
			while (index < string.length()) {
				key = readKey();
				if (key == null) {
					break;
				} else {
					value = nextToken();
					if (value == null) {
						break;
					} else {
						rc.put(lowercaseKeys ? key.toLowerCase() : key, value);
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
		}
		return rc;
	}

	/**
	 * Discards tokens that are not followed by '=', until a key is found or the end of the string
	 * throws.
	 */
	private String readKey() throws IndexOutOfBoundsException {
		String key = null;
		while (key == null) {
			key = nextToken();
			skipWhiteSpaces();
			if (string.charAt(index) != '=') {
				key = null;
			} else {
				index++;
			}
		}
		return key;
	}

	/**
	 * Reads the next token. As a token, everything is returned beginning with
	 * the current index until the next whitespace or '=' sign. If the token
	 * starts with a quotation sign, everything up to the matching closing
	 * quotation sign (or the end of the string) is returned.
	 * 
	 * @see #parseParameter
	 * @see #readKey
	 */
	private String nextToken() throws IndexOutOfBoundsException {
		char quotation;
		skipWhiteSpaces();
		quotation = string.charAt(index);
		if (quotation != '\'' && quotation != '"') {
			quotation = 0;
		}
		if (quotation != 0) {
			int startIndex = index + 1;
			// Moves to the closing quote; the index++ below steps past it. An unclosed quote takes
			// the rest of the string.
			index = string.indexOf(quotation, startIndex);
			if (index < 0) {
				index = string.length();
				return string.substring(startIndex);
			} else {
				return string.substring(startIndex, index++);
			}
		} else {
			int startIndex = index;
			while (index < string.length()
					&& !Character.isWhitespace(string.charAt(index))
					&& string.charAt(index) != '=') {
				index++;
			}
			return string.substring(startIndex, index);
		}
	}

	private void skipWhiteSpaces() throws IndexOutOfBoundsException {
		// Throws at the end of the string; callers rely on this to stop.
		while (Character.isWhitespace(string.charAt(index))) {
			index++;
		}
	}
}
