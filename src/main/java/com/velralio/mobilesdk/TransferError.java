package com.velralio.mobilesdk;

/**
 * Represents an error type of data transfer.
 */
enum TransferError {
    /**
     * error type for a connection.
     */
    CONNECTION_FAILED,

    /**
     * error to open USB device.
     */
    DEVICE_OPEN_FAILED,

    /**
     * error that is not permitted to transfer.
     */
    NOT_PERMITTED,

    /**
     * error in the communication.
     */
    IMCOMPLETED_TRANSFERRED,

    /**
     * error type for a transfer.
     */
    TRANSFER_FAILED,

    /**
     * error that has no data received.
     */
    NODATA_RECEIVED,

    /**
     * error type for another case.
     */
    UNKNOWN
}
