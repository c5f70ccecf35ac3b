package app.error;

/**
 * An exception that carries an integer status code.
 */
public class StatusException extends ClientException {
    /**
     * Set once at construction; no range is enforced, so any int is accepted.
     */
    private final int code;

    public StatusException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    /**
     * Returns the code as given, unchanged.
     */
    public int getCode() {
        return code;
    }
}
