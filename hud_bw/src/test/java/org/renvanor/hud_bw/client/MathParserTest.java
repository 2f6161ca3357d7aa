/*
 * Checks MathParser.evaluate on precedence, power, unary minus, function names in any case,
 * constants, division by zero, and inputs it must reject with a RuntimeException.
 */
package org.renvanor.hud_bw.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class MathParserTest {

    @Test
    void operatorsFollowPrecedenceAndAssociativity() {
        assertEquals(14, MathParser.evaluate("2 + 3 * 4"));
        assertEquals(3, MathParser.evaluate("8-3-2"));
        assertEquals(1, MathParser.evaluate("7 % 3"));
        assertEquals(20, MathParser.evaluate("(2+3)*4"));
        // 2^3^2 gives 2^(3^2) = 512 rather than (2^3)^2 = 64, so ^ groups to the right.
        assertEquals(512, MathParser.evaluate("2^3^2"));
    }

    @Test
    void unaryMinusBindsTighterThanPower() {
        // -2^2 gives (-2)^2 = 4, not -(2^2) = -4, so the minus binds first.
        assertEquals(4, MathParser.evaluate("-2^2"));
        assertEquals(5, MathParser.evaluate("3--2"));
    }

    @Test
    void functionsAndConstants() {
        assertEquals(516, MathParser.evaluate("sqrt(16)+2^3^2"));
        // LOG(100) = 2, so log is base 10 and upper case matches.
        assertEquals(2, MathParser.evaluate("LOG(100)"), 1e-12);
        assertEquals(1, MathParser.evaluate("ln(e)"), 1e-12);
        assertEquals(0, MathParser.evaluate("sin(pi)"), 1e-12);
        assertEquals(3, MathParser.evaluate("abs(-3)"));
    }

    @Test
    void divisionByZeroIsNotAnError() {
        assertEquals(Double.POSITIVE_INFINITY, MathParser.evaluate("1/0"));
    }

    @Test
    void badExpressionsThrow() {
        // Rejected: a dangling operator, an unknown function, unbalanced brackets, a function
        // without brackets, run-together names, a tab between tokens, and empty input.
        for (String bad : new String[] {"2+", "foo(1)", "(1+2", "2)", "sqrt 4", "sinpi", "1\t+1", ""}) {
            assertThrows(RuntimeException.class, () -> MathParser.evaluate(bad), bad);
        }
    }
}
