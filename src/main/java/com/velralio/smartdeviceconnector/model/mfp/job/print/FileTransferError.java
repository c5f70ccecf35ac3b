/*
 * Failure kinds that a transfer reports through its listener's error callback; OTHER covers any
 * case not listed.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.print;

/**
 * Failure reasons passed to FileTransferListener.onError.
 */
enum FileTransferError {
    CONNECTION_UNREACHABLE,
    CONNECTION_TIMEOUT,
    INITIALIZE_CIFS_LIB,
    SERVER_AUTHENTICATION,
    MOUNT_SERVER,
    CREATE_FILE_HANDLE,
    WRITE_FILE_TO_SERVER,
    OTHER,
}
