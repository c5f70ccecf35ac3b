/*
 * Unchecked exception, with or without a message, that callers may throw without declaring it.
 */
package app.list.errors;

public class InflationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InflationException() {
        super();
    }

    public InflationException(String details) {
        super(details);
    }
}
