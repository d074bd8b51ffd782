// Stand-in for the arity library's Symbols (not served by any registry): evaluates the calculator
// keypads' text with exp4j. Accepts digits, '.', + - − × ÷ * /, E exponents, ^ ! % √ π e ∞,
// sin cos tan asin acos atan (radians), lg ln, brackets (open ones are closed at the end) and
// implicit multiplication. Maths errors give NaN or Infinity; text that is not an expression
// throws SyntaxException.
package org.javia.arity;

import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.operator.Operator;

public class Symbols {

    /** exp4j's own '/' throws on a zero divisor; this one gives Infinity or NaN. */
    private static final Operator DIVIDE = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
        @Override
        public double apply(double... args) {
            return args[0] / args[1];
        }
    };

    /** Postfix x! for whole x >= 0, NaN otherwise. */
    private static final Operator FACTORIAL = new Operator("!", 1, true, Operator.PRECEDENCE_POWER + 1) {
        @Override
        public double apply(double... args) {
            double n = args[0];
            if (n < 0 || n != Math.floor(n)) {
                return Double.NaN;
            }
            double product = 1;
            for (int i = 2; i <= n && !Double.isInfinite(product); i++) {
                product *= i;
            }
            return product;
        }
    };

    /** Postfix x% = x/100 (exp4j's own '%' is the remainder). */
    private static final Operator PERCENT = new Operator("%", 1, true, Operator.PRECEDENCE_POWER + 1) {
        @Override
        public double apply(double... args) {
            return args[0] / 100;
        }
    };

    /** Prefix √, written '~' for exp4j, which takes only ASCII operator characters. */
    private static final Operator ROOT = new Operator("~", 1, false, Operator.PRECEDENCE_UNARY_MINUS) {
        @Override
        public double apply(double... args) {
            return Math.sqrt(args[0]);
        }
    };

    /**
     * Only eval is offered here, while arity's Symbols also compiles expressions into functions
     * and defines new symbols.
     */
    public double eval(String expression) throws SyntaxException {
        String text = expression.replace("lg", "log10").replace("ln", "log");
        StringBuilder exp4j = new StringBuilder();
        int open = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '−':
                    exp4j.append('-');
                    break;
                case '×':
                    exp4j.append('*');
                    break;
                case '÷':
                    exp4j.append('/');
                    break;
                case 'e': // always the constant; exponents are written 'E'
                    exp4j.append("(e)");
                    break;
                case '∞':
                    exp4j.append("(1/0)");
                    break;
                case '√':
                    // exp4j multiplies implicitly only before numbers, names and brackets
                    if (exp4j.length() > 0 && "0123456789.)π!%".indexOf(exp4j.charAt(exp4j.length() - 1)) >= 0) {
                        exp4j.append('*');
                    }
                    exp4j.append('~');
                    break;
                case '(':
                    open++;
                    exp4j.append(c);
                    break;
                case ')':
                    open--;
                    exp4j.append(c);
                    break;
                default:
                    exp4j.append(c);
            }
        }
        for (; open > 0; open--) {
            exp4j.append(')');
        }
        try {
            return new ExpressionBuilder(exp4j.toString())
                    .operator(DIVIDE, FACTORIAL, PERCENT, ROOT)
                    .build()
                    .evaluate();
        } catch (RuntimeException e) { // exp4j reports every malformed input this way
            throw new SyntaxException(expression + ": " + e);
        }
    }
}
