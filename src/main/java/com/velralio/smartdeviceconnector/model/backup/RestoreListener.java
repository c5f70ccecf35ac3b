/*
 * Package-private restore callbacks: progress as copied and total counts, an error reason,
 * cancellation, success.
 */
package com.velralio.smartdeviceconnector.model.backup;

interface RestoreListener {
    void onProgress(int copiedFileCount, int totalFileCount);

    void onError(RestoreError error);

    void onCancel();

    void onSuccess();
}
