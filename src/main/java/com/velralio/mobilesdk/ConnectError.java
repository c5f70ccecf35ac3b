package com.velralio.mobilesdk;

/**
 * Represents an error type of connection.
 */
enum ConnectError {
    /**
     * error type for unreachable.
     */
    CONNECTION_UNREACHABLE,

    /**
     * error type for timeout.
     */
    CONNECTION_TIMEOUT,

    /**
     * error type for another case.
     */
    OTHER
}
