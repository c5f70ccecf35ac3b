package com.velralio.smartdeviceconnector.model.mfp.discovery;

import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;

/**
 * Passes each answer to an SNMP broadcast on to the discovery listener. It stays registered, so
 * every device that answers is heard until the session closes.
 */
class SnmpResponseListener implements ResponseListener {

    private final DiscoveryListener listener;

    SnmpResponseListener(DiscoveryListener listener) {
        this.listener = listener;
    }

    @Override
    public <A extends Address> void onResponse(ResponseEvent<A> event) {
        PDU response = event.getResponse();
        Address peer = event.getPeerAddress();
        // no answer (time-out) or an error answer: nothing found
        if (response == null || peer == null || response.getErrorStatus() != PDU.noError || response.size() == 0) {
            return;
        }
        // A peer that is not an IP address falls back to its string form.
        String ipAddress = peer instanceof IpAddress
                ? ((IpAddress) peer).getInetAddress().getHostAddress() : peer.toString();
        // Only the first variable binding is read as the name; any further bindings are ignored.
        listener.onDeviceFound(ipAddress, response.get(0).getVariable().toString());
    }
}
