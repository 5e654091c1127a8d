/*
 * Evaluates IF and COMPARE fields from the field's text tokens: token 0 is the field name, tokens
 * 1 and 3 are the operands and token 2 is the operator. Each operand pair is compared as numbers
 * first. If either operand does not parse as a double, the pair is compared as text instead, where
 * equality is pattern matching in either direction and ordering uses the default Collator.
 * evaluateIfField picks the true or false result token, while evaluateCompareField returns the
 * Boolean itself. Both return null when the syntax or the operator is invalid.
 */
package de.vc.jfo.rtf;

import de.vc.jfo.env.JFOConfig;
import de.vc.util.StringPattern;

import java.text.Collator;

class FieldUtilities {
    /**
     * Operator codes returned by getOperatorCode; 0 marks an operator that was not recognized.
     */
    private static final int OP_CODE_UNKNOWN = 0;
    private static final int OP_CODE_EQUAL = 1;
    private static final int OP_CODE_GREATER = 2;
    private static final int OP_CODE_LESS = 3;
    private static final int OP_CODE_NOT_EQUAL = 4;
    private static final int OP_CODE_GREATER_EQUAL = 5;
    private static final int OP_CODE_LESS_EQUAL = 6;

    private FieldUtilities() {
    }

    /**
     * Needs at least five tokens (name, exp1, op, exp2, trueText); with fewer tokens null is
     * returned.
     */
    public static FieldInstructionToken evaluateIfField(final FieldInfo fieldInfo) {
        // check syntax
        if (fieldInfo.getInstructionTextTokens().length < 5) {
            final String instruction = fieldInfo.getInstructionText();
            if (instruction.length() > 30)
                logError("Syntax error in field '" + fieldInfo.getInstructionTextSnippet(30) + "' Expecting syntax {IF exp1 op exp2 trueText [falseText]}"); // $NON-NLS-1$ // $NON-NLS-2$
            return null;
        }

        final String exp1 = fieldInfo.getInstructionTextTokens()[1];
        final String exp2 = fieldInfo.getInstructionTextTokens()[3];
        final int opCode = getOperatorCode(fieldInfo.getInstructionTextTokens()[2]);
        if (opCode == OP_CODE_UNKNOWN) {
            logError("Unsupported operator '" + fieldInfo.getInstructionTextTokens()[2] + "' in field '" + fieldInfo.getInstructionText() + "'"); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
            return null;
        }

        // Try to compare numbers
        Boolean res = compareNumber(exp1, opCode, exp2);
        // compareNumber yields null when an operand is not numeric, so the text comparison is the
        // fallback. For example, "10" > "9" is true as numbers, whereas as text the Collator would
        // order "10" before "9".
        if (res == null) {
            res = compareText(exp1, opCode, exp2);
        }

        logDebug("Evaluation of field '" + fieldInfo.getInstructionText() + "' is " + res); // $NON-NLS-1$ // $NON-NLS-2$

        // Return the result
        FieldInstructionToken result = null;
        // Token 4 holds the true text. The false text at index 5 is optional, so a false condition
        // without it gives null.
        if (res)
            result = fieldInfo.getInstructionTokens()[4];
        else if (fieldInfo.getInstructionTokens().length > 5)
            result = fieldInfo.getInstructionTokens()[5];
        return result;
    }

    /**
     * Same checks as evaluateIfField, except that only four tokens (name, exp1, op, exp2) are
     * needed and the Boolean is returned directly.
     */
    public static Boolean evaluateCompareField(final FieldInfo fieldInfo) {
        // check syntax
        if (fieldInfo.getInstructionTextTokens().length < 4) {
            final String instruction = fieldInfo.getInstructionText();
            if (instruction.length() > 30)
                logError("Syntax error in field '" + fieldInfo.getInstructionTextSnippet(30) + "' Expecting syntax {COMPARE exp1 op exp2}"); // $NON-NLS-1$ // $NON-NLS-2$
    		return null;
    	}

    	final String exp1 = fieldInfo.getInstructionTextTokens()[1];
    	final String exp2 = fieldInfo.getInstructionTextTokens()[3];
        final int opCode = getOperatorCode(fieldInfo.getInstructionTextTokens()[2]);
        if (opCode == OP_CODE_UNKNOWN) {
            logError("Unsupported operator '" + fieldInfo.getInstructionTextTokens()[2] + "' in field '" + fieldInfo.getInstructionText() + "'"); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$
            return null;
        }

        // Try to compare numbers
        Boolean res = compareNumber(exp1, opCode, exp2);
        if (res == null) {
            res = compareText(exp1, opCode, exp2);
        }

        logDebug("Evaluation of field '" + fieldInfo.getInstructionText() + "' is " + res); // $NON-NLS-1$ // $NON-NLS-2$

        return res;
    }

    /**
     * Null operands are treated as empty strings. Equality holds if either operand, read as a
     * pattern, matches the other, and not-equal requires that neither matches. The ordering
     * operators use the Collator of the default locale.
     */
    protected static Boolean compareText(String exp1, int opCode, String exp2) {
        // Try to compare strings
        if (exp1 == null)
            exp1 = ""; // $NON-NLS-1$
        if (exp2 == null)
            exp2 = ""; // $NON-NLS-1$
        final Collator c = Collator.getInstance();

        switch (opCode) {
        case OP_CODE_EQUAL:
            return new Boolean(new StringPattern(exp2, true).isMatching(exp1) || new StringPattern(exp1, true).isMatching(exp2));
        case OP_CODE_NOT_EQUAL:
            return new Boolean(!new StringPattern(exp2, true).isMatching(exp1) && !new StringPattern(exp1, true).isMatching(exp2));
        case OP_CODE_GREATER:
            return new Boolean(c.compare(exp1, exp2) > 0);
        case OP_CODE_LESS:
            return new Boolean(c.compare(exp1, exp2) < 0);
        case OP_CODE_GREATER_EQUAL:
            return new Boolean(c.compare(exp1, exp2) >= 0);
        case OP_CODE_LESS_EQUAL:
            return new Boolean(c.compare(exp1, exp2) <= 0);
        default:
            return null;
        }
    }

    /**
     * Both operands are parsed with Double.parseDouble, and a NumberFormatException from either
     * one returns null so the caller falls back to text. For example, "3.5" <= "4" gives TRUE.
     */
    protected static Boolean compareNumber(final String exp1, final int opCode, final String exp2) {
        try {
            final double val1 = Double.parseDouble(exp1);
            final double val2 = Double.parseDouble(exp2);

            switch (opCode) {
            case OP_CODE_EQUAL:
                return new Boolean(val1 == val2);
            case OP_CODE_NOT_EQUAL:
                return new Boolean(val1 != val2);
            case OP_CODE_GREATER:
                return new Boolean(val1 > val2);
            case OP_CODE_LESS:
                return new Boolean(val1 < val2);
            case OP_CODE_GREATER_EQUAL:
                return new Boolean(val1 >= val2);
            case OP_CODE_LESS_EQUAL:
                return new Boolean(val1 <= val2);
            default:
                return null;
            }
        } catch (NumberFormatException nfe) {
            return null;
        }
    }

    private static void logDebug(final String debug) {
        JFOConfig.instance().getLogger().debug(debug);
    }

    private static void logError(final String error) {
        JFOConfig.instance().getLogger().error(error);
    }

    /**
     * The operator is trimmed before matching, so " >= " is accepted. Both "<>" and "!=" mean
     * not-equal. Any other string gives OP_CODE_UNKNOWN, which makes the evaluators log an error
     * and return null.
     */
    private static int getOperatorCode(String op) {
        op = op.trim();
        if (op.equals("=")) // $NON-NLS-1$
            return OP_CODE_EQUAL;
        else if (op.equals("<")) // $NON-NLS-1$
            return OP_CODE_LESS;
        else if (op.equals(">")) // $NON-NLS-1$
            return OP_CODE_GREATER;
        else if (op.equals("<>") || op.equals("!=")) // $NON-NLS-1$ // $NON-NLS-2$
            return OP_CODE_NOT_EQUAL;
        else if (op.equals(">=")) // $NON-NLS-1$
            return OP_CODE_GREATER_EQUAL;
        else if (op.equals("<=")) // $NON-NLS-1$
            return OP_CODE_LESS_EQUAL;

        return OP_CODE_UNKNOWN;
    }

}
