/*
 * Receives either the result bytes of a job or the error that ended it.
 */
package com.velralio.smartdeviceconnector.model.nsp;

public interface ResultListener {
    void onData(byte[] data);

    void onError(NspError error);
}
