package com.velralio.smartdeviceconnector.model.backup;

import com.velralio.smartdeviceconnector.model.storage.StorageService;

import java.util.EnumMap;
import java.util.Map;

public enum BackupErrorType {

    /**
     * The network error has occurred during executing of backup.
     */
    NETWORK,

    /**
     * The permission error(e.g. authentication error, authorization error) has occurred during executing of backup.
     */
    PERMISSION,

    /**
     * The other error has occurred during executing of backup.
     */
    OTHER,

    /**
     * The size of uploading file is too large.
     */
    UPLOAD_SIZE_TOO_LARGE,

    /**
     * The backup file does not exist in the storage service.
     */
    BACKUP_FILE_NOT_EXIST,

    /**
     * Failed to create ZIP file.
     */
    FAILED_TO_CREATE_ZIP,

    /**
     * Failed to unzip backup file.
     */
    FAILED_TO_UNZIP,

    /**
     * Failed to write restore file.
     */
    FAILED_TO_WRITE_RESTORE_FILE,

    /**
     * Failed to encrypt backup data.
     */
    FAILED_TO_ENCRYPT,

    /**
     * Failed to decrypt backup data.
     */
    FAILED_TO_DECRYPT,

    /**
     * The backup file does not exist under local folder.
     */
    RESTORE_FILE_NOT_EXIST;

    /**
     * Every storage error type is listed here; an error type without an entry would make
     * fromStorageError return null.
     */
    private static final Map<StorageService.CommandListener.ErrorReason, BackupErrorType> errorMap = new EnumMap<StorageService.CommandListener.ErrorReason, BackupErrorType>(
            StorageService.CommandListener.ErrorReason.class) {
        {
            put(StorageService.CommandListener.ErrorReason.NETWORK, BackupErrorType.NETWORK);
            put(StorageService.CommandListener.ErrorReason.PERMISSION, BackupErrorType.PERMISSION);
            put(StorageService.CommandListener.ErrorReason.OTHER, BackupErrorType.OTHER);
            // A capacity shortage has no backup-specific type and is reported as OTHER.
            put(StorageService.CommandListener.ErrorReason.CAPACITY_LACK, BackupErrorType.OTHER);
            put(StorageService.CommandListener.ErrorReason.UPLOAD_SIZE_TOO_LARGE,
                    BackupErrorType.UPLOAD_SIZE_TOO_LARGE);
            // NONE and LOCATION also fall back to OTHER, so a result passed through here is never
            // mistaken for success.
            put(StorageService.CommandListener.ErrorReason.NONE, BackupErrorType.OTHER);
            put(StorageService.CommandListener.ErrorReason.LOCATION, BackupErrorType.OTHER);
        }
    };

    /**
     * The result may be null for an error type that has no entry, including a null argument, since
     * the map lookup returns null.
     */
    public static BackupErrorType fromStorageError(StorageService.CommandListener.ErrorReason error) {
        return errorMap.get(error);
    }
}
