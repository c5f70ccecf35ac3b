/*
 * Callbacks for the result of decrypting a backup directory: success, failure or cancellation.
 */
package com.velralio.smartdeviceconnector.model.backup;

public interface DecryptFileListener {
    void onSuccess(String basePath);

    void onFailure();

    void onCancel();
}
