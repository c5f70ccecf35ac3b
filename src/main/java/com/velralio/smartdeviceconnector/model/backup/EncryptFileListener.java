/*
 * Callbacks for the result of encrypting backup files, with the list of output paths.
 */
package com.velralio.smartdeviceconnector.model.backup;

import java.util.ArrayList;

public interface EncryptFileListener {
    void onSuccess(ArrayList<String> encryptedPathList);

    void onFailure();

    void onCancel();
}
