package com.velralio.smartdeviceconnector.model.util;

/**
 * SnmpInfoTask callback interface
 *
 */
public interface SnmpInfoCallback {
    /**
     * Called with the result of an SNMP query.
     */
    void onInfoReceived(Object result, String address, int requestID);
}
