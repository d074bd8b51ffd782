// Stand-in for the arity library's SyntaxException (not served by any registry): thrown by
// Symbols.eval for text that is not an expression.
package org.javia.arity;

public class SyntaxException extends Exception {

    public SyntaxException(String message) {
        super(message);
    }
}
