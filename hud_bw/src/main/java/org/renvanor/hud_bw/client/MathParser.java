/*
 * Evaluates an arithmetic expression string to a double by recursive descent. Each precedence
 * level is its own method: parseExpression handles + and -, parseTerm handles *, / and %,
 * parsePower handles ^, parseUnary handles signs, and parseAtom handles parentheses, numbers,
 * constants and functions. All of them share the cursor fields pos and ch, which parse primes with
 * nextChar before descending. Spaces are stripped first. Any malformed input ends in a
 * RuntimeException.
 */
package org.renvanor.hud_bw.client;

public class MathParser {

    public static double evaluate(String expression) {
        return new Parser(expression).parse();
    }

    private static final class Parser {
        private final String expr;
        /**
         * Starts at -1 so that the first nextChar lands on index 0.
         */
        private int pos = -1;
        /**
         * Holds the current character, or -1 past the end, so at the end no eat call can match.
         */
        private int ch;

        Parser(String expression) {
            this.expr = expression.replace(" ", "");
        }

        private void nextChar() {
            ch = (++pos < expr.length()) ? expr.charAt(pos) : -1;
        }

        private boolean eat(int charToEat) {
            if (ch == charToEat) {
                nextChar();
                return true;
            }
            return false;
        }

        double parse() {
            nextChar();
            double x = parseExpression();
            // Rejects leftover input. For "2)", parsing stops after 2 with pos 1, which is below
            // the length 2.
            if (pos < expr.length()) throw new RuntimeException("Unexpected: " + (char) ch);
            return x;
        }

        private double parseExpression() {
            double x = parseTerm();
            for (;;) {
                if (eat('+')) x += parseTerm();
                else if (eat('-')) x -= parseTerm();
                else return x;
            }
        }

        private double parseTerm() {
            double x = parsePower();
            for (;;) {
                // The operators are applied left to right, so "8/2/2" is (8/2)/2 = 2.
                if (eat('*')) x *= parsePower();
                else if (eat('/')) x /= parsePower();
                else if (eat('%')) x %= parsePower();
                else return x;
            }
        }

        // Степень правоассоциативна.
        private double parsePower() {
            double x = parseUnary();
            // The right operand recurses into parsePower, so "2^3^2" is 2^9 = 512, and "2^-1"
            // reaches parseUnary and gives 0.5.
            if (eat('^')) x = Math.pow(x, parsePower());
            return x;
        }

        private double parseUnary() {
            if (eat('+')) return parseUnary();
            // Signs bind tighter than ^, so "-2^2" becomes (-2)^2 = 4.
            if (eat('-')) return -parseUnary();
            return parseAtom();
        }

        private double parseAtom() {
            int startPos = this.pos;
            if (eat('(')) {
                double x = parseExpression();
                if (!eat(')')) throw new RuntimeException("Missing ')'");
                return x;
            }

            // Digits and dots are scanned together. A string such as "1.2.3" reaches
            // Double.parseDouble, which throws NumberFormatException.
            if ((ch >= '0' && ch <= '9') || ch == '.') {
                while ((ch >= '0' && ch <= '9') || ch == '.') nextChar();
                return Double.parseDouble(expr.substring(startPos, this.pos));
            }

            if (Character.isLetter(ch)) {
                while (Character.isLetter(ch)) nextChar();
                // Letters are read greedily and lowercased, so "PI" and "Sqrt" match, but "pie" is
                // an unknown identifier.
                String name = expr.substring(startPos, this.pos).toLowerCase();
                if (name.equals("pi")) return Math.PI;
                if (name.equals("e")) return Math.E;
                if (name.equals("sqrt")) return Math.sqrt(parseArg());
                if (name.equals("abs")) return Math.abs(parseArg());
                if (name.equals("sin")) return Math.sin(parseArg());
                if (name.equals("cos")) return Math.cos(parseArg());
                if (name.equals("tan")) return Math.tan(parseArg());
                // log is base 10, while ln is the natural logarithm.
                if (name.equals("log")) return Math.log10(parseArg());
                if (name.equals("ln")) return Math.log(parseArg());
                throw new RuntimeException("Unknown identifier: " + name);
            }

            throw new RuntimeException("Unexpected: " + (char) ch);
        }

        // Аргумент функции — выражение в обязательных скобках.
        private double parseArg() {
            if (!eat('(')) throw new RuntimeException("Expected '(' after function name");
            double x = parseExpression();
            if (!eat(')')) throw new RuntimeException("Missing ')'");
            return x;
        }
    }
}
