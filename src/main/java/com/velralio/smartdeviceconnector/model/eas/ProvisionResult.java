/*
 * Read-only pair of a policy key and its policy type.
 */
package com.velralio.smartdeviceconnector.model.eas;

public interface ProvisionResult {
    String getPolicyKey();

    String getPolicyType();
}
