/*
 * Unchecked exception with an optional message, so callers need no throws clause.
 */
package app.list.errors;

public class BindingException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BindingException() {
        super();
    }

    public BindingException(String details) {
        super(details);
    }
}
