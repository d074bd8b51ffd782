// Stand-in for the arity library's Util (not served by any registry): doubleToString, which turns
// an eval result into the short text the keypads show and read back.
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;

public class Util {

    /**
     * Text of value in at most maxLen characters: a double holds about 16 significant digits, and
     * roundingDigits of them are rounded away (so 0.1+0.2 shows as 0.3); fewer digits are kept
     * when the text would be longer than maxLen. No trailing zeros or '.', an ASCII '-', an
     * exponent such as 1.2E11 or 1.5E-7 outside 1E-5..1E11, and "NaN", "Infinity", "-Infinity".
     */
    public static String doubleToString(double value, int maxLen, int roundingDigits) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        String text = "";
        for (int digits = Math.max(1, 16 - roundingDigits); digits >= 1; digits--) {
            text = format(value, digits);
            if (text.length() <= maxLen) {
                break;
            }
        }
        return text;
    }

    private static String format(double value, int digits) {
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(digits)).stripTrailingZeros();
        if (rounded.signum() == 0) {
            return "0";
        }
        int exponent = rounded.precision() - rounded.scale() - 1;
        if (exponent >= -5 && exponent <= 10) {
            return rounded.toPlainString();
        }
        String mantissa = rounded.unscaledValue().abs().toString();
        if (mantissa.length() > 1) {
            mantissa = mantissa.charAt(0) + "." + mantissa.substring(1);
        }
        return (rounded.signum() < 0 ? "-" : "") + mantissa + "E" + exponent;
    }
}
