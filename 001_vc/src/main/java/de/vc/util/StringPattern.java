package de.vc.util;

/**
 * Evaluate expressions like ways shown at the following examples:<br>
 * <code>"Hello*" match "Hello boys"
 * "Hell"    match "Hell"
 * "Hell?oo" match "HellAoo"
 * "Hell?oo" match "Hell_oo"
 * "$*.txt"  match "$home.txt"
 * "*.txt"   match "README.txt"
 * "file?.txt" match "file1.txt"
 * "file*.txt" match "file1.txt"
 * "file*.txt" match "file_long.txt"
 * "..*.txt" does not match "file1.txt"</code>
 *
 *
 */
public class StringPattern {

    private String pattern;

    private boolean caseSensitive = true;

    /**
     * The default constructor. Specifies that the pattern whould be used case-
     * sesitive.
     *
     * @param pattern     the pattern to use for examination
     */
    public StringPattern(String pattern) {
        this(pattern, true);
    }

    /**
     * This constructor allows to specify is the pattern is case sesitive or
     * not.
     *
     * @param pattern     the pattern to use for examination
     * @param caseSensitive   true if the pattern should be used case-sencitive
     */
    public StringPattern(String pattern, boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
        // Both pattern and word are lowercased when matching is not case-sensitive.
        this.pattern = caseSensitive ? pattern : pattern.toLowerCase();
    }

    /**
     * Performs a patterns evaluation as described in the main classes description.
     * The matching is evaluated by word-parts which are seperated by an wildcard
     * and suing the simple patterns.
     *
     * @param word      the word to examine.
     *
     * @return true if the word matches the pattern as described in this classes documentation,
     *         false if the word is null
     */
    public boolean isMatching(String word) {
        if (word == null) {
            return false;
        } else {
            word = caseSensitive ? word : word.toLowerCase();
            return isMatching(word, pattern);
        }
    }

    public String toString() {
        return pattern;
    }

    /* recursively matches the first pattern character against the word and continues with the rest */
    protected boolean isMatching(String word, String pattern) {
        // Recursion consumes one pattern character per step; an empty pattern matches only an
        // empty word.
        boolean emptyPattern = pattern.length() == 0;
        boolean emptyWord = word.length() == 0;
        if (emptyPattern) {
            return emptyWord;
        } else {
            char maskChar;
            String rest = pattern.substring(1);
            switch (maskChar =  pattern.charAt(0)) {
                case '*':
                    // A trailing '*' matches any remaining text, including none.
                    if (pattern.length() == 1) {
                        return true;
                    }
                    // The bound i <= length lets '*' match the empty string: "*.txt" against
                    // ".txt" tries i = 0.
                    for (int i = 0; i <= word.length(); i++) {
                        if (isMatching(word.substring(i), rest)) {
                            return true;
                        }
                    }
                    return false;
                // '?' needs exactly one character, so "Hell?oo" does not match "Helloo".
                case '?': return !emptyWord && isMatching(word.substring(1), rest);
                default: return !emptyWord && pattern.charAt(0) == word.charAt(0) && isMatching(word.substring(1), rest);
            }
        }
    }
}
