/*
 * Queries network printers over SNMP through the SNMP4J library, using the "public" community on
 * UDP port 161. A probe is built for one device address, and each query opens its own UDP
 * transport and session, sends its request, and closes them. Single-value reads (name, locale,
 * printer and vendor checks) go through fetchSnmpValues. Capability reads go through walkSubtree
 * and map the walked values onto the capability enums, falling back to every enum value when a
 * walk returns nothing. isRicohDevice may change the static snmpVersion, which later getDeviceName
 * and getDeviceLocale calls on any instance then use; broadcastSnmp instead sends one request to
 * the broadcast address and hands replies to a listener.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery;

import android.text.TextUtils;

import com.velralio.smartdeviceconnector.log.SnmpLogger;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.PrintCapabilities;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib.MibLengthUnit;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib.MibOriginalSide;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib.MibPaperSize;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib.MibPaperTray;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib.MibPrintColor;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.mib.MibPrintQuality;
import com.velralio.smartdeviceconnector.model.setting.attribute.OriginalSideAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintJobTypeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintPaperTrayAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintQualityAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.StapleAttribute;
import com.velralio.smartdeviceconnector.model.util.ListUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Session;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

/**
 * SnmpDeviceProbe for per MFP
 *
 */
public class SnmpDeviceProbe {

    private final static Logger logger = LoggerFactory.getLogger(SnmpDeviceProbe.class);

    /**
     * Joined as udpPrefix + host + portSuffix to form the "udp:<host>/161" address string that
     * GenericAddress.parse expects.
     */
    private final static String udpPrefix = "udp:";
    private final static String portSuffix = "/161";

    /**
     * Per-request timeout for unicast gets and walks; together with snmpRetries = 1, a silent
     * device costs about two timeouts (around 4 s) per request.
     */
    private final static int responseTimeoutMillis = 2000;
    private final static int broadcastTimeoutMillis = 30000;
    private final static int scanTimeoutMillis = 5000;
    private final static int snmpRetries = 1;

    /**
     * These OID sets are two-dimensional because fetchSnmpValues takes a list of OIDs. With
     * version1 it sends only the row chosen by its index, and with other versions it sends every
     * row in one request.
     */
    private final static int[][] deviceNameOids = {{1, 3, 6, 1, 2, 1, 1, 5, 0}};
    private final static int[][] deviceLocaleOids = {{1, 3, 6, 1, 2, 1, 1, 6, 0}};
    private final static int[][] printerOids = {{1, 3, 6, 1, 2, 1, 43, 8, 2, 1, 2, 1, 1}};
    /**
     * Two rows, so isRicohDevice can try index 0 and then index 1 under version1.
     */
    private final static int[][] printerDetectOids =
        {{1, 3, 6, 1, 2, 1, 25, 3, 2, 1, 3, 1},{1, 3, 6, 1, 2, 1, 1, 1, 0}};

    private final static int[] broadcastOid = {1, 3, 6, 1, 2, 1, 1, 5, 0};

    // printer capabilities 「printing color」
    private final static int[] colorOid = {1, 3, 6, 1, 2, 1, 43, 10, 2, 1, 6};
    private final static int[] paperWidthOid = {1, 3, 6, 1, 2, 1, 43, 9, 2, 1, 14, 1};
    private final static int[] paperLengthOid = {1, 3, 6, 1, 2, 1, 43, 9, 2, 1, 15, 1};
    private final static int[] paperUnitOid = {1, 3, 6, 1, 2, 1, 43, 9, 2, 1, 16, 1};
    // printer capabilities 「duplex type」
    private final static int[] duplexOid = {1, 3, 6, 1, 2, 1, 43, 13, 4, 1, 9};
    // printer capabilities 「secure printing」「stapling」
    private final static int[] finishingOid = {1, 3, 6, 1, 4, 1, 367, 3, 2, 1, 2, 11, 3, 1, 2};
    // printer capabilities 「print quality」
    private final static int[] printQuality = {1, 3, 6, 1, 2, 1, 43, 10, 2, 1, 9};
    private final static int[] printQualityDpi = {1, 3, 6, 1, 2, 1, 43, 10, 2, 1, 10};

    // printer capabilities 「tray mode」
    private final static int[] trayMode = {1, 3, 6, 1, 2, 1, 43, 8, 2, 1, 13};
    /** tray id , tray status (empty/sufficient) oid */
    private final static int[] trayStatusOid = { 1, 3, 6, 1, 4, 1, 367, 3, 2, 1, 2, 20, 2, 8, 1, 3 };

    /**
     * Compared case-insensitively, and only as whole words, against the text returned by the
     * vendor detection request; see matchesRicohVendor.
     */
    private final static String[] ricohVendorNames = new String[] {"ricoh","savin","gestetner","lanier","nrg","infotec","infoprint","ikon","sp","gelsprinter","rfg","jdl"};

    private final static String broadcastAddress = "255.255.255.255";

    private String ipAddress;
    /**
     * Static, so it is shared by every probe in the process. It starts at 0
     * (SnmpConstants.version1), and isRicohDevice switches it to version2c once only a v2c request
     * has answered.
     */
    private static int snmpVersion = 0;

    /**
     * The address is stored as given and used as the host part of every unicast request. It is not
     * parsed or checked until a request is made.
     */
    public SnmpDeviceProbe(String ipAddress) {
        super();
        this.ipAddress = ipAddress;
    }

    /**
     * Blocks the calling thread on this object's monitor for up to timeoutMillis. It returns early
     * only if something notifies this monitor. An interrupt is logged and swallowed, so the caller
     * just goes on as if the wait had ended.
     */
    private synchronized void waitForTimeout(long timeoutMillis) {
        logger.trace("waitTimeOut(long) - start");

        try {
            super.wait(timeoutMillis);
        } catch (InterruptedException e) {
            logger.warn("waitTimeOut(long) - exception ignored", e);
        }

        logger.trace("waitTimeOut(long) - end");
    }

    /**
     * Sends one version1 GET for the broadcast OID to the limited broadcast address.
     * SnmpResponseListener gets replies asynchronously while this thread sits in waitForTimeout.
     * It returns true when the request was sent and the wait ended, and false if setup or sending
     * threw; the session and transport are closed either way.
     */
    boolean broadcastSnmp(DiscoveryListener listener) {
        TransportMapping<UdpAddress> transport = null;
        Snmp snmp = null;
        Address targetAddress = null;
        targetAddress = GenericAddress.parse(udpPrefix + broadcastAddress + portSuffix);
        try {
            logger.trace("broadcastSnmp(int[]) - start");

            transport = new DefaultUdpTransportMapping();
            snmp = new Snmp(transport);

            // The transport must be listening before the GET is sent, or replies from devices
            // would not be received by the listener.
            snmp.listen();
            CommunityTarget target = new CommunityTarget();
            target.setCommunity(new OctetString("public"));
            target.setAddress(targetAddress);
            target.setRetries(snmpRetries);
            // The target timeout (30 s) is shorter than the 35 s wait below, so the listener's
            // timeout handling can run before the session is closed.
            target.setTimeout(30000);
            target.setVersion(SnmpConstants.version1);

            // setup pdu packet with objects we need
            PDU pdu = new PDU();
            pdu.add(new VariableBinding(new OID(broadcastOid)));
            pdu.setType(PDU.GET);

            SnmpLogger.logSnmpRequest(logger, pdu);

            snmp.get(pdu, target, null, new SnmpResponseListener(listener));

            // The session stays open only for this wait; once it returns, the finally block closes
            // it and later replies are lost.
            waitForTimeout(35000);

            // True means only that the request went out without an exception, not that any device
            // answered.
            return true;
        } catch (IOException e) {
            logger.warn("broadcastSnmp(int[]) - exception ignored", e);
        } catch (Exception e) {
            logger.warn("broadcastSnmp(int[]) - exception ignored", e);
        } finally {
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (IOException e) {
                    logger.warn("broadcastSnmp(int[]) - exception ignored", e);
                }
            }

            if (transport != null) {
                try {
                    transport.close();
                } catch (IOException e) {
                    logger.warn("broadcastSnmp(int[]) - exception ignored", e);
                }
            }
            logger.trace("broadcastSnmp(int[]) - end");
        }
        return false;
    }

    /**
     * get the main printer name
     *
     * @return String the main printer name
     */
    public String getDeviceName() {
        // Reads the device name OID with the current shared snmpVersion. fetchSnmpValues never
        // returns null, so the null check is defensive; an empty list (timeout, error status or
        // exception) gives null here.
        logger.trace("getDeviceName(String) - start");

        List<Object> result = fetchSnmpValues(deviceNameOids, PDU.GET,
                snmpVersion, 0);
        if (result == null || result.size() == 0) {
            logger.trace("getDeviceName(String) - end");
            return null;
        }
        logger.trace("getDeviceName(String) - end");
        // The first binding is cast to String. It is a String when the agent answered with an
        // OctetString that decoded, and null when toJavaValue could not convert it.
        return (String) result.get(0);
    }

    /**
     * get the device locale
     * @return String
     */
    String getDeviceLocale() {
        // Same flow as getDeviceName, but for the locale OID, and also using the shared
        // snmpVersion.
        logger.trace("getDeviceLocale(String) - start");
        List<Object> result = fetchSnmpValues(deviceLocaleOids, PDU.GET,
                snmpVersion, 0);
        if (result == null || result.size() == 0) {
            logger.trace("getDeviceLocal(String) - end");
            return null;
        }

        logger.trace("getDeviceLocale(String) - end");
        return (String) result.get(0);
    }

    /**
     * get printer device capabilities
     *
     * @return PrintCapabilities the capabilities
     */
    PrintCapabilities getDeviceCapability() {
        // Each call below does its own walks, in this order, one after another: eleven subtree
        // walks in all, each with its own session. A slow or silent device therefore adds a
        // timeout for each one. A NumberFormatException from the paper size or quality parsing
        // propagates out of this method.
        List<PrintColorAttribute> color = getColorModes();
        List<PrintPaperSizeAttribute> size = getPrintPaperSizes();
        List<OriginalSideAttribute> duplex = getDuplexTypes();
        List<PrintPaperTrayAttribute> tray = getPaperTrays();
        List<StapleAttribute> stapling = getStapleTypes();
        List<PrintQualityAttribute> quality = getPrintQualities();
        List<PrintJobTypeAttribute> secure = getSecurePrintingTypes();

        return new PrintCapabilities(color, size, duplex, tray,stapling,quality,secure);
    }
    /**
     * confirm whether the device is printer or not
     *
     * @return true the printer device
     */
    boolean isPrinter() {
        logger.trace("isPrinter - start");
        // Always uses version1 with the single printer OID, whatever snmpVersion is. Any error
        // status or missing reply leaves the list empty, so a device counts as a printer only if
        // it returned that value without error.
        List<Object> result = fetchSnmpValues(printerOids, PDU.GET, SnmpConstants.version1, 0);
        if (result == null || result.size() == 0) {
            logger.trace("isPrinter - end");
            return false;
        }
        logger.trace("isPrinter - end");
        return true;
    }

    /**
     * confirm whether the device is ricoh printer
     *
     * @return true the ricoh device
     */
    @SuppressWarnings("unchecked")
    boolean isRicohDevice() {
        logger.trace("isRicohDevice(String) - start");

        // not support SNMPv3
        List<Object> result = fetchSnmpValues(printerDetectOids, PDU.GET,SnmpConstants.version1, 0);
        // Three attempts are made in order: v1 with the first OID, v1 with the second OID, then
        // v2c with every OID in one request. The -1 index is never read, because fetchSnmpValues
        // only indexes the array for v1. Success at v2c also sets the static snmpVersion, which
        // getDeviceName and getDeviceLocale use afterwards for every instance.
        if(result ==null || result.size()==0 ){
            result = fetchSnmpValues(printerDetectOids, PDU.GET, SnmpConstants.version1, 1);
            if(result ==null || result.size()==0)
            {
                result = fetchSnmpValues(printerDetectOids, PDU.GET, SnmpConstants.version2c, -1);
                if(result ==null || result.size()==0){
                    logger.trace("isRicohDevice(String) - end");
                    return false;
                }else
                {
                    snmpVersion = SnmpConstants.version2c;
                }
            }
        }
        // Each returned value is tested as vendor text, and the first match returns true at once.
        // With the v2c attempt there may be one value per detection OID.
        for (String r : (List<String>) (List<?>) result) {
            if (matchesRicohVendor(r)) {
                return true;
            }
        }
        logger.trace("isRicohDevice(String) - end");
        return false;
    }

    /**
     * Performs one synchronous request and returns the converted binding values in response order.
     * It returns an empty list, never null, when there is no response event, no response PDU, a
     * non-zero error status or any exception. For version1 only oid[subIndex] is sent, so subIndex
     * must be a valid row; for other versions subIndex is ignored.
     */
    private ArrayList<Object> fetchSnmpValues(int[][] oid, int type, int version, int subIndex) {
        logger.trace("fetchSnmpResult(String, int[][], int, int, int) - start");

        Snmp snmp = null;
        TransportMapping<UdpAddress> transport = null;
        Address targetAddress = GenericAddress.parse(udpPrefix + ipAddress
                + portSuffix);
        ArrayList<Object> result = new ArrayList<>();
        try {
            transport = new DefaultUdpTransportMapping();
            snmp = new Snmp(transport);

            // Important, listen on port
            transport.listen();

            // setup target (what device to talk to)
            CommunityTarget target = new CommunityTarget();
            target.setCommunity(new OctetString("public"));
            target.setAddress(targetAddress);
            target.setRetries(snmpRetries);
            target.setTimeout(responseTimeoutMillis);
            target.setVersion(version);

            // setup pdu packet with objects we need
            PDU pdu = new PDU();
            // Under version1 an agent reports an error status for the whole request when any
            // requested OID is unknown. Sending one OID per request keeps one unknown OID from
            // emptying the whole result.
            if(version == SnmpConstants.version1){
                pdu.add(new VariableBinding(new OID(oid[subIndex])));
            }else{
                for(int[] r : oid){
                    pdu.add(new VariableBinding(new OID(r)));
                }
            }
            pdu.setType(type);

            // issue the request
            SnmpLogger.logSnmpRequest(logger, pdu);
            // snmp.send blocks until a response arrives or the target's timeout and retries run
            // out; on timeout the event's response is null.
            ResponseEvent respEvnt = snmp.send(pdu, target);

            if (respEvnt != null) {
                PDU responsePdu = respEvnt.getResponse();
                SnmpLogger.logSnmpResponse(logger, respEvnt, responsePdu);
                if (responsePdu != null) {
                    // Only a fully successful PDU contributes values; any error status leaves the
                    // result empty.
                    if (responsePdu.getErrorStatus() == PDU.noError) {
                        for (VariableBinding t : responsePdu.getVariableBindings()) {
                            // An element may be null when the variable is neither an OctetString
                            // nor an Integer32, or when the text could not be decoded.
                            result.add(toJavaValue(t.getVariable()));
                        }
                    }

                } else {
                    logger.error("fetchSnmpResultString responsePdu is null!");
                }
            } else {
                logger.error("fetchSnmpResultString respEvnt is null!");
            }
        } catch (Exception e) {
            logger.warn("fetchSnmpResult(String, int[][], int, int, int)", e);
            e.printStackTrace();
        } finally {
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (IOException e) {
                    logger.warn("fetchSnmpResult(String, int[][], int, int, int) - exception ignored", e);
                }
            }
            if (transport != null) {
                try {
                    transport.close();
                } catch (IOException e) {
                    logger.warn("fetchSnmpResult(String, int[][], int, int, int) - exception ignored", e);
                }
            }
        }
        logger.trace("fetchSnmpResult(String, int[][], int, int, int) - end");
        return result;
    }

    /**
     * Walks the subtree under oid with TreeUtils and returns every value's toString in walk order.
     * It returns an empty list when the walk yields no events or only events without bindings, and
     * an IOException while opening the transport also ends in an empty or partial list. Events
     * flagged as errors are logged, but any bindings they carry are still collected.
     */
    private @Nonnull
    List<String> walkSubtree(int[] oid, int version) {
        List<String> output = new ArrayList<>();
        Snmp snmp = null;
        TransportMapping<UdpAddress> transport = null;
        Address targetAddress = GenericAddress.parse(udpPrefix + ipAddress + portSuffix);
        try {
            // setup target (what device to talk to)
            CommunityTarget target = new CommunityTarget();
            target.setCommunity(new OctetString("public"));
            target.setAddress(targetAddress);
            target.setRetries(snmpRetries);
            target.setTimeout(responseTimeoutMillis);
            target.setVersion(version);
            try {
                transport = new DefaultUdpTransportMapping();
                snmp = new Snmp(transport);
                // Important, listen on port
                transport.listen();
                OID targetOid = new OID(oid);
                TreeUtils treeUtils = new TreeUtils(snmp, new DefaultPDUFactory());
                // getSubtree keeps issuing requests until it leaves the subtree or fails, so one
                // call may cost several round trips.
                List<TreeEvent> list = treeUtils.getSubtree(target, targetOid);
                if (list == null || list.size() == 0) {
                    return Collections.emptyList();
                }
                for (TreeEvent t : list) {
                    if (t == null) {
                        continue;
                    }
                    if (t.isError()) {
                        logger.trace("snmpWalk(int[] oid, int version) - error :  oid[" + targetOid + "]" + t.getErrorMessage());
                    }
                    VariableBinding[] varbs = t.getVariableBindings();
                    if(varbs == null){
                        continue;
                    }
                    for(VariableBinding v : varbs){
                        Variable var = v.getVariable();
                        output.add(var.toString());
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            // closeSession handles a null snmp, which is the case when the transport could not be
            // created.
            closeSession(snmp);
        }
        return output;
    }

    /**
     * Walks the width, length and unit columns and turns each row into a pair of integers,
     * converting inch rows to millimetre units via MibLengthUnit. It then passes the largest width
     * and largest length, each divided by 1000, to MibPaperSize.findMatching. If any of the three
     * walks is empty, every MibPaperSize is offered instead.
     */
    private List<PrintPaperSizeAttribute> getPrintPaperSizes() {
        List<String> widthString = walkSubtree(paperWidthOid, SnmpConstants.version1);
        List<String> lengthString = walkSubtree(paperLengthOid, SnmpConstants.version1);
        List<String> unitString = walkSubtree(paperUnitOid, SnmpConstants.version1);
        if (widthString.isEmpty() || lengthString.isEmpty() || unitString.isEmpty()) {
            logger.info("[SnmpUtil#getAllSupportedPaperSize] print paper size is empty");
            return ListUtils.collectAttributes(Arrays.asList(MibPaperSize.values()));
        }
        List<Integer> width = new ArrayList<>();
        List<Integer> length = new ArrayList<>();
        for (int i = 0; i < widthString.size(); i++) {
            // The three walks are assumed to return rows in the same order and at least as many
            // length and unit entries as width entries; a shorter list throws
            // IndexOutOfBoundsException here.
            MibLengthUnit widthUnit = MibLengthUnit.fromCode(unitString.get(i));
            // parseInt throws NumberFormatException for a non-numeric value, and that propagates
            // to getDeviceCapability.
            int tempWidth = Integer.parseInt(widthString.get(i));
            int tempLength = Integer.parseInt(lengthString.get(i));
            if (widthUnit == MibLengthUnit.INCH) {
                tempWidth = MibLengthUnit.INCH.convert(MibLengthUnit.MM, tempWidth);
                tempLength = MibLengthUnit.INCH.convert(MibLengthUnit.MM, tempLength);
            }
            width.add(tempWidth);
            length.add(tempLength);
        }
        // Both lists get one entry per width row and widthString is non-empty here, so this
        // fallback is not reached by the loop above.
        if (length.isEmpty() || width.isEmpty()) {
            return ListUtils.collectAttributes(Arrays.asList(MibPaperSize.values()));
        }
        // The maxima come from different rows, and the division is integer division. For example,
        // widths 210000 and 297000 and lengths 297000 and 420000 give max = 297 and min = 420, so
        // findMatching(297, 420) is called.
        int max = Collections.max(width) / 1000;
        int min = Collections.max(length) / 1000;
        return ListUtils.collectAttributes(MibPaperSize.findMatching(max, min));
    }

    /**
     * Maps each walked color code through MibPrintColor.fromCode, keeping walk order. An empty
     * walk offers every color value.
     */
    private List<PrintColorAttribute> getColorModes() {
        List<String> colorModes = walkSubtree(colorOid, SnmpConstants.version1);
        if (colorModes.isEmpty()) {
            logger.info("[SnmpUtil#getColorItems] color print attribute is empty");
            return ListUtils.collectAttributes(Arrays.asList(MibPrintColor.values()));
        }
        List<MibPrintColor> colors = new ArrayList<>();
        for (String colorModeCode : colorModes) {
            colors.add(MibPrintColor.fromCode(colorModeCode));
        }
        return ListUtils.collectAttributes(colors);
    }

    private List<PrintPaperTrayAttribute> getPaperTrays() {
        // Only the tray mode walk feeds the result; the tray status walk still makes its own
        // request.
        List<String> trayMode = walkSubtree(SnmpDeviceProbe.trayMode, SnmpConstants.version1);
        walkSubtree(trayStatusOid, SnmpConstants.version1);
        if (trayMode.isEmpty()) {
            logger.info("[SnmpUtil#getPaperTray] paper tray is empty");
            return ListUtils.collectAttributes(Arrays.asList(MibPaperTray.values()));
        }

        List<MibPaperTray> trays = new ArrayList<>();
        // AUTO is always listed first, followed by each walked name that MibPaperTray.fromName
        // recognises; unrecognised names are dropped.
        trays.add(MibPaperTray.AUTO);
        for (String trayName2 : trayMode) {
            MibPaperTray fromName = MibPaperTray.fromName(trayName2);
            if (fromName != null) {
                trays.add(fromName);
            }
        }
        return ListUtils.collectAttributes(trays);
    }

    /**
     * An empty walk offers every staple value, as does finding the code "3003" among the finishing
     * values. Otherwise only OFF is returned. The first two results are fixed-size lists from
     * Arrays.asList, while the last is a modifiable ArrayList subclass.
     */
    private List<StapleAttribute> getStapleTypes() {
        List<String> stapleTypes = walkSubtree(finishingOid, SnmpConstants.version1);
        if (stapleTypes.isEmpty()) {
            logger.info("[SnmpUtil#getSupportedStaple] supported staple is empty");
            return Arrays.asList(StapleAttribute.values());
        }
        for (String x : stapleTypes) {
            if ("3003".equals(x)) {
                return Arrays.asList(StapleAttribute.values());
            }
        }
        return new ArrayList<StapleAttribute>() {
            {
                add(StapleAttribute.OFF);
            }
        };
    }

    /**
     * Maps each walked duplex code through MibOriginalSide.fromCode, keeping walk order.
     */
    private List<OriginalSideAttribute> getDuplexTypes() {
        List<MibOriginalSide> result = new ArrayList<>();
        List<String> duplexTypes = walkSubtree(duplexOid, SnmpConstants.version1);
        if (duplexTypes.isEmpty()) {
            logger.info("[SnmpUtil#getSupportedDuplexType] supported duplex type is empty");
            // With no reply, all three sides are offered.
            result.add(MibOriginalSide.SIMPLEX);
            result.add(MibOriginalSide.DUPLEX_SHORT);
            result.add(MibOriginalSide.DUPLEX_LONG);
        } else {
            for (String duplexType : duplexTypes) {
                result.add(MibOriginalSide.fromCode(duplexType));
            }
        }
        return ListUtils.collectAttributes(result);
    }

    /**
     * Walks the same finishing OID as getStapleTypes again, in a separate session. An empty walk
     * or the code "2004" gives every job type, and otherwise only NORMAL.
     */
    private List<PrintJobTypeAttribute> getSecurePrintingTypes() {
        List<String> finishingList = walkSubtree(finishingOid, SnmpConstants.version1);
        if (finishingList.isEmpty()) {
            logger.info("[SnmpUtil#getSupportedSecurePrinting] supported secure printing is empty");
            return Arrays.asList(PrintJobTypeAttribute.values());
        }
        for (String x : finishingList) {
            if ("2004".equals(x)) {
                return Arrays.asList(PrintJobTypeAttribute.values());
            }
        }
        return new ArrayList<PrintJobTypeAttribute>() {
            {
                add(PrintJobTypeAttribute.NORMAL);
            }
        };
    }


    /**
     * Pairs the quality and dpi columns up to the shorter list's length and parses both as
     * integers. It then filters MibPrintQuality by the smaller of the two maxima. For example,
     * qualities 600 and 1200 with dpis 600 and 600 give min(1200, 600) = 600, so filterByDpi(600)
     * is used. Non-numeric values throw NumberFormatException.
     */
    private List<PrintQualityAttribute> getPrintQualities() {
        List<String> printQualities = walkSubtree(printQuality, SnmpConstants.version1);
        List<String> printQualityDpis = walkSubtree(printQualityDpi, SnmpConstants.version1);
        if (printQualityDpis.isEmpty() || printQualities.isEmpty()) {
            logger.info("[SnmpUtil#getPrintQuality] print quality is empty");
            return ListUtils.collectAttributes(Arrays.asList(MibPrintQuality.values()));
        }
        List<Integer> quality = new ArrayList<>();
        List<Integer> dpi = new ArrayList<>();
        int length = Math.min(printQualities.size(), printQualityDpis.size());
        for (int i = 0; i < length; i++) {
            quality.add(Integer.parseInt(printQualities.get(i)));
            dpi.add(Integer.parseInt(printQualityDpis.get(i)));
        }
        int min = Math.min(Collections.max(quality), Collections.max(dpi));
        return ListUtils.collectAttributes(MibPrintQuality.filterByDpi(min));
    }

    /**
     * Returns false for null or empty text. Otherwise it returns true as soon as any listed name
     * appears as a whole word, ignoring case. The do/while(false) only gives the empty check a
     * single exit through break.
     */
    private boolean matchesRicohVendor(String vendorName) {
        logger.trace("isRicohDevice(String) - start");
        boolean result = false;
        do{
            if (TextUtils.isEmpty(vendorName)) {
                break;
            }
            String vendorUpperCase = vendorName.toUpperCase(Locale.ROOT);
            for (String ricohVendorName : ricohVendorNames) {
                // This is a case-insensitive match of the name as a whole word of the text.
                if (Pattern.compile("\\b" + Pattern.quote(ricohVendorName.toUpperCase(Locale.ROOT)) + "\\b")
                        .matcher(vendorUpperCase).find()) {
                    result = true;
                    break;
                }
            }
        }while(false);
        logger.trace("isRicohDevice(String) - end");
        return result;
    }

    /**
     * Converts SNMP Variable object to the Java object.
     */
    private Object toJavaValue(Variable variable) {
        // Only OctetString and Integer32 are converted; every other variable type returns null.
        if (variable == null) {
            return null;
        }
        Object result = null;
        if (variable instanceof OctetString) {
            OctetString octetString = (OctetString) variable;
            if (!octetString.isPrintable()) {
                // For a non-printable value, toString gives the hex form, and parsing it back
                // yields the same bytes as an OctetString, which are then decoded below.
                octetString = OctetString.fromHexString(variable.toString());
            }
            try {
                // Bytes are decoded as Shift_JIS whether or not they were printable. If that
                // charset is unavailable, the exception leaves result null.
                result = new String(octetString.getValue(), "Shift_JIS");
            } catch (UnsupportedEncodingException e) {
                //return null
            }
        } else if (variable instanceof Integer32) {
            // Returned as a boxed Integer, so callers that cast every element to String would fail
            // on such values.
            result = variable.toInt();
        }
        return result;
    }

    /**
     * Closes the session if present. A failed close is printed to standard error and not rethrown,
     * so cleanup never masks the caller's result.
     */
    private static void closeSession(Session session) {
        if (session == null) {
            return;
        }
        try {
            session.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
