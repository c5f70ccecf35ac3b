package com.velralio.smartdeviceconnector.model.backup;

/**
 * An interface for callback on backup/restore setting.
 */
public interface BackupCallback {
    /**
     * Callback on success.
     *
     */
    void onSuccess();

    /**
     * Callback on cancel.
     *
     */
    void onCancel();

    /**
     * Callback on error.
     *
     * @param errorType
     *            the type of error.
     */
    void onError(BackupErrorType errorType);

    /**
     * Callback on progress.
     *
     * @param xferred
     *            transferred amount.
     * @param total
     *            total amount.
     * @param phase
     *            phase of this transferring.
     */
    void onProgress(long xferred, long total, TransferPhase phase);
}
