/*
 * Reads identification strings from networked devices over SNMP version 1, using the community
 * "public" and UDP port 161. The unicast path sends one synchronous GET for a single OID to the
 * address given at construction, then decodes the reply's string values as Shift_JIS;
 * getDeviceName and getDeviceCode are thin wrappers over it. The discovery path sends an
 * asynchronous GET for the name OID to a broadcast address and hands replies to a
 * DiscoveryResponseListener built around the caller's callback. That session stays open only while
 * the calling thread waits. Each call opens and closes its own UDP transport, so calls share no
 * session state.
 */
package com.velralio.smartdeviceconnector.model.pjs.discovery;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.velralio.smartdeviceconnector.log.SnmpLogger;

class SnmpDeviceFetcher {
    private static final String udpPrefix = "udp:"; //$NON-NLS-1$
    private static final String snmpPortSuffix = "/161"; //$NON-NLS-1$

    /**
     * Per-attempt timeout for unicast queries; with one retry, a silent device can hold
     * fetchSnmpResult for about two of these periods before it returns an empty result.
     */
    private static final int responseTimeoutMs = 2000;
    /**
     * Added to the caller's wait time in broadcastSnmp so replies still have time to arrive after
     * the request timeout; a waitTime of 3000 blocks the caller for up to 8000 ms.
     */
    private static final int extraWaitMs = 5000;
    private static final int retries = 1;
    private static final String broadcastAddress = "255.255.255.255"; //$NON-NLS-1$
    /** System property that sends the search to another address (a projector stand-in on loopback). */
    static final String BROADCAST_ADDRESS_PROPERTY = "pjs.broadcast.address"; //$NON-NLS-1$
    
    private static final Logger logger = LoggerFactory.getLogger(SnmpDeviceFetcher.class);
    
    /**
     * OID queried for the device name
     */
    private static final int[] deviceNameOid = {1, 3, 6, 1, 4, 1, 367, 3, 2, 1, 10, 2};
    /**
     * OID queried for the device code
     */
    private static final int[] deviceCodeOid = {1, 3, 6, 1, 4, 1, 367, 3, 2, 1, 10, 3};
    private String address;
    
    SnmpDeviceFetcher(String ipAddress) {
        this.address = ipAddress;
    }

    /**
     * Fetches Snmp response from the target machine
     * 
     * @param oids oids to fetch
     * @return fetch result
     */
    private StringBuffer fetchSnmpResult(int[] oids) {
        logger.trace("fetchSnmpResult(String, int[][], int, int, int) - start"); //$NON-NLS-1$

        // Starts empty and is replaced only by a decoded reply, so a timeout or a caught exception
        // yields an empty buffer.
        StringBuffer result = new StringBuffer();
        Address targetAddress = GenericAddress.parse(udpPrefix + address + snmpPortSuffix);
        
        Snmp snmp = null;
        DefaultUdpTransportMapping udp = null;

        try {
            udp = new DefaultUdpTransportMapping();
            snmp = new Snmp(udp);
            // The transport must be listening before the send, or the synchronous send has no
            // socket receiving the reply.
            udp.listen();

            // パラメータ設定
            CommunityTarget ct = new CommunityTarget();
            ct.setCommunity(new OctetString("public")); //$NON-NLS-1$
            ct.setAddress(targetAddress);
            ct.setRetries(retries);
            ct.setTimeout(responseTimeoutMs);
            ct.setVersion(SnmpConstants.version1);

            // PDU生成
            PDU pdu = new PDU();
            pdu.add(new VariableBinding(new OID(oids)));
            pdu.setType(org.snmp4j.PDU.GET);

            SnmpLogger.logSnmpRequest(logger, pdu);

            // パケット送信
            ResponseEvent respEvnt = snmp.send(pdu, ct);

            // 結果受信
            if (respEvnt != null) {
                // The response is null when the request timed out, and getVariable then returns an
                // empty buffer.
                PDU response = respEvnt.getResponse();

                SnmpLogger.logSnmpResponse(logger, respEvnt, response);
                result = getVariable(response);
            } else {
                logger.error("fetchSnmpResultString respEvnt is null!"); //$NON-NLS-1$
            }

            udp.close();
            snmp.close();

        } catch (IOException e) {
            logger.warn("fetchSnmpResult(String, int[][], int, int, int)", e); //$NON-NLS-1$
            e.printStackTrace();
        } catch (Exception e) {
            logger.warn("fetchSnmpResult(String, int[][], int, int, int)", e); //$NON-NLS-1$
            e.printStackTrace();
        } finally {
            // Releases the session and socket on exception paths as well, where the close calls
            // inside the try were skipped.
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (IOException e) {
                    logger.warn("fetchSnmpResult(String, int[][], int, int, int) - exception ignored", e); //$NON-NLS-1$

                    // exception ignored
                }
            }

            if (udp != null) {
                try {
                    udp.close();
                } catch (IOException e) {
                    logger.warn("fetchSnmpResult(String, int[][], int, int, int) - exception ignored", e); //$NON-NLS-1$

                    // exception ignored
                }
            }
        }

        logger.trace("fetchSnmpResult(String, int[][], int, int, int) - end"); //$NON-NLS-1$
        return result;
    }
    
    /**
     * Parses variable for a response PDU
     * 
     * @param pdu PDU
     * @return pdu's variable value
     */
    private StringBuffer getVariable(PDU pdu) {
        logger.trace("getVariable(PDU) - start"); //$NON-NLS-1$

        // Values are joined with commas in binding order. A binding whose value is not an
        // OctetString adds nothing but still gets its leading comma, so bindings holding "X", an
        // integer and "Y" give "X,,Y".
        StringBuffer sb = new StringBuffer();

        if (pdu != null) {
            List<? extends VariableBinding> v = pdu.getVariableBindings();

            for (VariableBinding vb : v) {
                if (!v.get(0).equals(vb)) {
                    sb.append(","); //$NON-NLS-1$
                }
                Variable vbVriavle = vb.getVariable();
                if (vbVriavle != null && vbVriavle instanceof OctetString) {

                    OctetString octetStr = (OctetString) vb.getVariable();

                    // Non-printable values go through their hex text form before reaching the
                    // Shift_JIS decode below.
                    if (!octetStr.isPrintable()) {
                        octetStr = OctetString.fromHexString(vb.getVariable().toString());
                    }

                    // 文字のみ取り出す
                    String ret = null;
                    try {
                        // The raw octets are decoded as Shift_JIS, so multi-byte Japanese
                        // characters in the device's reply come out as text.
                        ret = new String(octetStr.getValue(), "Shift_JIS"); //$NON-NLS-1$
                    } catch (UnsupportedEncodingException e) {
                        logger.warn("getVariable(PDU)", e); //$NON-NLS-1$
                        e.printStackTrace();
                    }
                    sb.append(ret);
                }
            }
        }

        logger.trace("getVariable(PDU) - end"); //$NON-NLS-1$
        return sb;
    }

    /**
     * Sleeps the calling thread for a given time period.
     * 
     * @param timeOut wait timeout in ms
     */
    private synchronized void waitTimeOut(long timeOut) {
        logger.trace("waitTimeOut(long) - start"); //$NON-NLS-1$

        try {
            // Object.wait needs this instance's monitor, hence the synchronized method. It returns
            // after timeOut ms, on a notify to this object, or on interrupt, which is logged and
            // swallowed.
            wait(timeOut);
        } catch (InterruptedException e) {
            logger.warn("waitTimeOut(long) - exception ignored", e); //$NON-NLS-1$

            // nothing to do
        }

        logger.trace("waitTimeOut(long) - end"); //$NON-NLS-1$
    }

    /**
     * Sends a broadcast SNMP to discover machines
     * 
     * @param handler callback function
     * @param waitTime wait time in ms
     * @return true on success
     */
    boolean broadcastSnmp(DiscoveryCallback handler, int waitTime) {
        logger.trace("broadcastSnmp(int[]) - start"); //$NON-NLS-1$

        boolean result = false;

        DefaultUdpTransportMapping udp = null;
        Snmp snmp = null;

        // When the system property is set, it replaces the broadcast address, so the same GET can
        // be aimed at one chosen host; the port stays 161.
        Address targetAddress = GenericAddress.parse(udpPrefix
                + System.getProperty(BROADCAST_ADDRESS_PROPERTY, broadcastAddress) + snmpPortSuffix);

        try {
            udp = new DefaultUdpTransportMapping();
            snmp = new Snmp(udp);
            // Listening starts before the asynchronous get so replies from any device can be
            // received during the wait below.
            snmp.listen();

            // パラメータ設定
            CommunityTarget ct = new CommunityTarget();
            ct.setCommunity(new OctetString("public")); //$NON-NLS-1$
            ct.setAddress(targetAddress);
            ct.setRetries(retries);
            // The request timeout uses the caller's wait time instead of the fixed unicast
            // timeout.
            ct.setTimeout(waitTime);
            ct.setVersion(SnmpConstants.version1);

            // PDU生成
            PDU pdu = new PDU();
            // Discovery requests only the device name; the code OID is not part of this request.
            pdu.add(new VariableBinding(new OID(deviceNameOid)));
            pdu.setType(org.snmp4j.PDU.GET);

            SnmpLogger.logSnmpRequest(logger, pdu);
            
            // パケット送信
            snmp.get(pdu, ct, null, new DiscoveryResponseListener(handler));
            // The get above returns at once, and SNMP4J delivers replies on its own thread to the
            // listener built around handler. This thread blocks for waitTime plus extraWaitMs, and
            // closing the session in finally ends reception.
            waitTimeOut(waitTime + extraWaitMs);

            // True means the request was sent and the wait finished; it says nothing about whether
            // any device answered.
            result = true;

        } catch (IOException e) {
            logger.warn("broadcastSnmp(int[]) - exception ignored", e); //$NON-NLS-1$

            // nothing to do
        } catch (Exception e) {
            logger.warn("broadcastSnmp(int[]) - exception ignored", e); //$NON-NLS-1$

            // nothing to do
        } finally {
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (IOException e) {
                    logger.warn("broadcastSnmp(int[]) - exception ignored", e); //$NON-NLS-1$

                    // exception ignored
                }
            }

            if (udp != null) {
                try {
                    udp.close();
                } catch (IOException e) {
                    logger.warn("broadcastSnmp(int[]) - exception ignored", e); //$NON-NLS-1$

                    // exception ignored
                }
            }
        }

        logger.trace("broadcastSnmp(int[]) - end"); //$NON-NLS-1$
        return result;
    }

    /**
     * Gets the device code of the machine
     * 
     * @return device code
     */
    String getDeviceCode() {
        logger.trace("getDeviceCode() - start"); //$NON-NLS-1$

        // Blocks for up to the unicast timeout and its retry.
        StringBuffer result = fetchSnmpResult(deviceCodeOid);
        if (result == null) {
            logger.trace("getDeviceName() - end"); //$NON-NLS-1$
            return null;
        }

        // A device that did not answer, or whose value was not a string, yields an empty string.
        String ret = result.toString();

        logger.trace("getDeviceCode() - end"); //$NON-NLS-1$
        return ret;

    }

    /**
     * Gets the name of the device.
     *
     * @return the name of the device
     */
    String getDeviceName() {
        logger.trace("getDeviceName(String) - start"); //$NON-NLS-1$

        // Only the single name OID is requested, so the comma-joining in getVariable never applies
        // and the result is that one value.
        StringBuffer result = fetchSnmpResult(deviceNameOid);
        if (result == null) {
            logger.trace("getDeviceName(String) - end"); //$NON-NLS-1$
            return null;
        }

        String ret = result.toString();

        logger.trace("getDeviceName(String) - end"); //$NON-NLS-1$
        return ret;
    }
}
