/*
 * Evaluates arithmetic text by recursive descent. evalFormula cuts off any field switch, hands the
 * rest to a Parser and checks that the parse used up everything but trailing blanks. Each Parser
 * method handles one precedence level and calls the next tighter one, from sum through product,
 * power and unary to primary, and all of them share one read position.
 */
package de.vc.math;

/**
 * Arithmetic for Word formula fields (<tt>{ = 2 * (3 + 4) }</tt>).
 */
public final class MathUtil {

    private MathUtil() {
    }

    /**
     * Evaluates decimal numbers with + - * / ^, unary signs, the percent sign (50% = 0.5) and
     * parentheses. A field switch (from the first backslash on) is ignored.
     *
     * @throws IllegalArgumentException if the formula is malformed.
     */
    public static Number evalFormula(String formula) {
        // Example: "2*3 \# 0.00" is evaluated as "2*3 ", giving 6.
        int sw = formula.indexOf('\\');
        Parser p = new Parser(sw < 0 ? formula : formula.substring(0, sw));
        double value = p.sum();
        p.skipBlanks();
        // Leftover text is an error. For "2 3" the parse stops after the 2, so this fails at
        // position 2.
        if (p.pos < p.text.length())
            throw p.error();
        return Double.valueOf(value);
    }

    private static class Parser {
        final String text;
        int pos;

        Parser(String text) {
            this.text = text;
        }

        IllegalArgumentException error() {
            return new IllegalArgumentException("Syntax error at position " + pos + " in '" + text + "'");
        }

        void skipBlanks() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
                pos++;
        }

        boolean accept(char c) {
            skipBlanks();
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        double sum() {
            double v = product();
            while (true) {
                if (accept('+'))
                    v += product();
                else if (accept('-'))
                    v -= product();
                else
                    return v;
            }
        }

        /**
         * Division follows double arithmetic, so 1/0 gives Infinity rather than an error.
         */
        double product() {
            double v = power();
            while (true) {
                if (accept('*'))
                    v *= power();
                else if (accept('/'))
                    v /= power();
                else
                    return v;
            }
        }

        double power() {
            double v = unary();
            // The right operand recurses into power, so ^ groups from the right: 2^3^2 is 2^9 =
            // 512. Unary signs bind tighter, so -2^2 is (-2)^2 = 4.
            return accept('^') ? Math.pow(v, power()) : v;
        }

        double unary() {
            if (accept('-'))
                return -unary();
            if (accept('+'))
                return unary();
            double v = primary();
            // Each percent sign divides again: 50% is 0.5 and 50%% is 0.005. The sign is applied
            // afterwards, so -50% is -0.5.
            while (accept('%'))
                v /= 100;
            return v;
        }

        double primary() {
            if (accept('(')) {
                double v = sum();
                if (!accept(')'))
                    throw error();
                return v;
            }
            skipBlanks();
            int start = pos;
            // Only digits and dots are scanned here, and a malformed run such as "1.2.3" is caught
            // by parseDouble below.
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
                pos++;
            if (start == pos)
                throw error();
            try {
                return Double.parseDouble(text.substring(start, pos));
            } catch (NumberFormatException e) {
                throw error();
            }
        }
    }
}
