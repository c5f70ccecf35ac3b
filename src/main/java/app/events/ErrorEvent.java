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
}
