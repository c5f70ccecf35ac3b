package app.error;

import java.io.IOException;

/**
 * A base class for exceptions that can be thrown by this client library.
 */
public class ClientException extends IOException {

    /**
     * All constructors here pass through to IOException, so callers can catch these as I/O
     * failures.
     */
    public ClientException() {
    }

    public ClientException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * The message is left null rather than derived from the cause.
     */
    public ClientException(Throwable cause) {
        initCause(cause);
    }

    /**
     * Sets the cause after super, since this path uses the message-only super constructor.
     */
    public ClientException(String detailMessage, Throwable cause) {
        super(detailMessage);
        initCause(cause);
    }
}
