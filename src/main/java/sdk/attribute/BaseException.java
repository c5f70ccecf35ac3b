/*
 * Checked exception that carries only a message, taken from a string, from nothing, or from
 * another exception's message.
 */
package sdk.attribute;

public class BaseException extends Exception {

    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
    }

    public BaseException(Exception ex) {
        super(ex.getMessage());
    }
}
