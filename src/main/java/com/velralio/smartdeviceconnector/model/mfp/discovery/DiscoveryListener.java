package com.velralio.smartdeviceconnector.model.mfp.discovery;

/**
 * Hears each device that answers an SNMP broadcast.
 */
interface DiscoveryListener {

    /**
     * @param ipAddress address the answer came from
     * @param deviceName the device's name (sysName) from the answer
     */
    void onDeviceFound(String ipAddress, String deviceName);
}
