/*
 * Reasons a restore stops: the file can't be written, or it is absent.
 */
package com.velralio.smartdeviceconnector.model.backup;

public enum RestoreError {
    FAILED_TO_WRITE_RESTORE_FILE, RESTORE_FILE_NOT_EXIST
}
