package com.velralio.mobilesdk;

/**
 * Represents a callback that responses a user's instruction and notifies a result of printing.
 */
interface PrintCallback {
    /**
     * Notifies that the connect is ready and data transfer from the application is on any time.
     */
    void onRequest(PrintTask.Controller controller);

    /**
     * Notifies that all page data transfer have been completed.
     */
    void onCompleted();

    /**
     * Notifies that the data transfer was suspended.
     */
    void onSuspended();

    /**
     * Notifies that an error occurred during printing.
     *
     * @param error  indicates the error state when the job is failed
     */
    void onError(ConnectError error);
}
