/*
 * Collects SNMP broadcast replies into a map from address to name. It then probes each address on
 * its own and turns the accepted devices into MfpDeviceInfo entries in the inherited
 * discoveredDevices list. The listener is told once, at the end: success with the list, or failure
 * with DEVICE_NOT_FOUND, both when the broadcast could not be sent and when nothing matched.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery;

import android.text.TextUtils;

import com.velralio.smartdeviceconnector.model.util.PrinterSnmp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the devices on the local network by an SNMP broadcast, then probes each one that answered
 * as IpDiscoverer does. A device name, model name or location, where given, narrows the result.
 */
class BroadcastDiscoverer extends DiscoveryTask {

    private static final Logger logger = LoggerFactory.getLogger(BroadcastDiscoverer.class);

    private final String deviceName;
    private final String modelName;
    private final String location;
    private final String userId;
    private final String password;

    BroadcastDiscoverer(String deviceName, String modelName, String location, String userId, String password) {
        this.deviceName = deviceName;
        this.modelName = modelName;
        this.location = location;
        this.userId = userId;
        this.password = password;
    }

    private static boolean matches(String wanted, String value) {
        // An empty or null filter accepts everything; otherwise this is a case-sensitive substring
        // test, so wanted "abc" matches value "xabcx" but not "xABCx".
        return TextUtils.isEmpty(wanted) || (value != null && value.contains(wanted));
    }

    @Override
    void discover() {
        // LinkedHashMap keeps addresses in the order they first replied, and a repeated address
        // keeps its slot but takes the latest name. The map is locked because the replies and the
        // copy below may run on different threads.
        final Map<String, String> answered = new LinkedHashMap<>();
        boolean sent = new SnmpDeviceProbe(null).broadcastSnmp(new DiscoveryListener() {
            @Override
            public void onDeviceFound(String ipAddress, String name) {
                synchronized (answered) {
                    answered.put(ipAddress, name);
                }
            }
        });
        if (!sent) {
            notifyListener(MfpDiscoveryListener.DiscoveryResult.BROADCAST_DISCOVERY_FAILED, null,
                    MfpDiscoveryListener.DiscoveryError.DEVICE_NOT_FOUND);
            return;
        }
        // Only the replies present in the map once broadcastSnmp has returned are probed.
        ArrayList<String> addresses;
        synchronized (answered) {
            addresses = new ArrayList<>(answered.keySet());
        }
        for (String ipAddress : addresses) {
            SnmpDeviceProbe probe = new SnmpDeviceProbe(ipAddress);
            if (!probe.isRicohDevice()) {
                continue;
            }
            String name = probe.getDeviceName();
            String locale = probe.getDeviceLocale();
            // deviceName and modelName are both tested against the same probed name; location is
            // tested against the probed locale.
            if (!matches(deviceName, name) || !matches(modelName, name) || !matches(location, locale)) {
                continue;
            }
            // Each accepted device costs further queries for its PDL list and serial number.
            MfpDeviceInfo device = new MfpDeviceInfo(ipAddress, name, locale, PrinterSnmp.getPdlList(ipAddress),
                    PrinterSnmp.getSerialNumber(ipAddress), userId, password);
            device.setDeviceName(name);
            device.addPrintCapability(probe.getDeviceCapability());
            discoveredDevices.add(device);
        }
        logger.info("broadcast discovery: " + discoveredDevices.size() + " of " + addresses.size() + " answers");
        if (discoveredDevices.isEmpty()) {
            notifyListener(MfpDiscoveryListener.DiscoveryResult.BROADCAST_DISCOVERY_FAILED, null,
                    MfpDiscoveryListener.DiscoveryError.DEVICE_NOT_FOUND);
        } else {
            notifyListener(MfpDiscoveryListener.DiscoveryResult.BROADCAST_DISCOVERY_SUCCESS, discoveredDevices, null);
        }
    }
}
