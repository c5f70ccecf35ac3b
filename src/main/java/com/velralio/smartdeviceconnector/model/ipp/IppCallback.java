/*
 * Callback contract for an asynchronous IPP exchange that ends in a response or a failure.
 */
package com.velralio.smartdeviceconnector.model.ipp;

public interface IppCallback {
    void onFailure(ErrorCategory errorCategory, Credentials updatedCredentials);

    void onResponse(IppResponse response, Credentials updatedCredentials);
}
