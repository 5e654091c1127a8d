/*
 * Checks formula evaluation: operator precedence, parentheses, unary minus, powers, percent values
 * and a trailing format switch. It also expects an exception for unbalanced input.
 */
package de.vc.math;

import static org.junit.Assert.*;

import org.junit.Test;

public class MathUtilTest {

    @Test
    public void formulaArithmetic() {
        assertEquals(14.0, MathUtil.evalFormula("2 * (3 + 4)").doubleValue(), 1e-9);
        assertEquals(-1.5, MathUtil.evalFormula("-3/2").doubleValue(), 1e-9);
        assertEquals(7.0, MathUtil.evalFormula("1+2*3").doubleValue(), 1e-9);
        // The part after \# is a number format and leaves the value unchanged.
        assertEquals(8.0, MathUtil.evalFormula("2^3 \\# 0.00").doubleValue(), 1e-9);
        assertEquals(0.25, MathUtil.evalFormula("50% / 2").doubleValue(), 1e-9);
    }

    @Test(expected = IllegalArgumentException.class)
    public void malformedFormula() {
        MathUtil.evalFormula("2 * (3 + ");
    }
}
