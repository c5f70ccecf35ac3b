package app.events;

/**
 * This event is used for notifying an error.
 */
public class ErrorEvent {

    // Error code
    private int errorCode;

    /**
     * Construct with an error code.
     * @param errorCode error code
     */
    public ErrorEvent(int errorCode) {
        // Stored as given; no code is treated as reserved here.
        this.errorCode = errorCode;
    }

    /**
     * Get the error code.
     * @return error code
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The same error code under the names that the subscribers read it by (the message id of the
     * dialog that tells of the error).
     */
    public int getMessageId() { return errorCode; }
    public int getDialogId() { return errorCode; }
    public int getErrorId() { return errorCode; }
    public int getErrorStringId() { return errorCode; }
    public int getStringId() { return errorCode; }
    public int getIndex() { return errorCode; }
    public int getPosition() { return errorCode; }
}
