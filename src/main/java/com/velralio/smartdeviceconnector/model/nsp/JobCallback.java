/*
 * Callback for a job: result bytes, completion with an optional error, or cancellation.
 */
package com.velralio.smartdeviceconnector.model.nsp;

public interface JobCallback {
    void onData(byte[] data);

    void onDone(boolean jobExecuted, NspError error);

    void onCancel();
}
