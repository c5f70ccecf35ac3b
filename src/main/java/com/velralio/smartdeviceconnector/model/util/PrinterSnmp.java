/*
 * Queries a printer over SNMP v1 on UDP port 161 with the community "public", and turns the
 * replies into a serial number string or a list of PDL codes. getPdlList walks a table with
 * snmpWalk, which joins the values into one text, then tests that text for keywords and maps each
 * hit to a code from 0 to 4. getSerialNumber walks a subtree with walkMfpSnmpInfo and keeps one
 * octet string value. Each walk opens its own transport, asks for one successor OID at a time, and
 * stops when a reply leaves the subtree, times out or reports an error; exceptions are logged and
 * whatever was gathered so far is returned.
 */
package com.velralio.smartdeviceconnector.model.util;

import com.velralio.smartdeviceconnector.log.SnmpLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

/**
 * SNMPを使って、プリンタの情報を操作するクラス
 */
public class PrinterSnmp {

    private static final Logger logger = LoggerFactory.getLogger(PrinterSnmp.class);

    /**
     * Together with portSuffix this builds the target as "udp:<host>/161" from the address the
     * caller passes.
     */
    private static final String udpPrefix = "udp:";
    private static final String portSuffix = "/161";
    /**
     * Each request waits this long for a reply and is resent once, so an unreachable printer costs
     * roughly two timeouts before the response comes back null.
     */
    private static final int timeoutMillis = 1500;
    private static final int retryCount = 1;

    /**
     * Only read in this class; with version1 both walks send GETNEXT, so the GETBULK branch and
     * the max-repetitions setting have no effect.
     */
    private static int snmpVersion = SnmpConstants.version1;

    // OIDs
    private static final int[] serialNumberOid = { 1, 3, 6, 1, 4, 1, 367, 3, 2, 1, 2, 1, 4 };
    private static final int[] pdlOid = { 1, 3, 6, 1, 2, 1, 43, 15, 1, 1, 5, 1, 0 };
    /**
     * snmpWalk tests every returned OID against this prefix to decide when the walk has left the
     * table. pdlOid is this prefix with a trailing 0, so a walk that starts there stays inside it
     * until the agent returns an OID with a different prefix.
     */
    private static final int[] pdlTableOid = { 1, 3, 6, 1, 2, 1, 43, 15, 1, 1, 5, 1 };

    /**
     * Matched as substrings of the upper-cased walk text, so "XL" alone also matches any value
     * containing "PCLXL".
     */
    private static final String[] pdlKeywords = { "PCL 6", "PCL6", "PCLXL", "XL" };

    /**
     * (SNMP) プリンタのPDL情報を受け取る
     */
    public static ArrayList<Integer> getPdlList(String address) {
        logger.trace("getPdlList(String) - start");

        String result;
        // The walk text puts "%" after each value. With GETNEXT each reply carries one binding, so
        // replies "PCL 6" and "PDF" give "PCL 6%PDF%".
        StringBuffer sb = snmpWalk(address, pdlOid, snmpVersion);

        if (sb == null) {
            logger.trace("getPdlList(String) - end");
            return null;
        }
        result = sb.toString();

        logger.info("PDL MIB : " + result);

        // A failed or empty walk gives an empty text, so the list comes back empty rather than
        // null.
        ArrayList<Integer> results = new ArrayList<>();

        // The checks are independent and run in code order, so the list is ascending: 0 PDF, 1
        // RPCS, 2 PCL6, 3 RPCS raster, 4 WinStyler. For example, "RPCS%RPCS RASTER%" yields [1,
        // 3].
        if (isSupportPdf(result)) {
            results.add(0);
        }
        if (isSupportRpcs(result)) {
            results.add(1);
        }
        if (isSupportPCL6(result)) {
            results.add(2);
        }
        if (isSupportRpcsRaster(result)) {
            results.add(3);
        }
        if (isWinStyler(result)) {
            results.add(4);
        }

        logger.trace("getPdlList(String) - end");
        return results;
    }

    /**
     * (SNMP) プリンタのシリアル番号情報を受け取る
     */
    public static String getSerialNumber(String address) {
        logger.trace("getSerialNumber(String) - start");

        // The walk returns an empty OctetString when no usable value arrived, so this gives an
        // empty string rather than null.
        String result = walkMfpSnmpInfo(address, serialNumberOid).toString();

        logger.trace("getSerialNumber(String) - end");
        return result;
    }

    /**
     * WinStylerのPDL情報が含まれるか
     */
    private static boolean isWinStyler(String str) {
        return str != null && str.toUpperCase(Locale.ROOT).contains("WINSTYLER");
    }

    /**
     * PCL6のPDL情報が含まれるか
     */
    private static boolean isSupportPCL6(String str) {
        logger.trace("isSupportPCL6(String) - start");

        boolean result;
        if (str == null) {
            logger.trace("isSupportPCL6(String) - end");
            return false;
        }

        for (String aPdlKeyword : pdlKeywords) {
            // The keywords are already upper-case, so upper-casing the text makes the match
            // case-insensitive.
            if (str.toUpperCase(Locale.ROOT).indexOf(aPdlKeyword) != -1) {
                logger.trace("isSupportPCL6(String) - end");
                result = true;
                return result;
            }
        }

        logger.trace("isSupportPCL6(String) - end");
        return false;
    }

    /**
     * PDFのPDL情報が含まれるか
     */
    private static boolean isSupportPdf(String str) {
        logger.trace("isSupportPdf(String) - start");

        if (str == null) {
            logger.trace("isSupportPdf(String) - end");
            return false;
        }

        if (str.toUpperCase(Locale.ROOT).indexOf("PDF") != -1) {
            logger.trace("isSupportPdf(String) - end");
            return true;
        }

        logger.trace("isSupportPdf(String) - end");
        return false;
    }

    /**
     * RPCSのPDL情報が含まれるか
     */
    private static boolean isSupportRpcs(String str) {
        logger.trace("isSupportRPCS(String) - start");

        if (str == null) {
            logger.trace("isSupportRPCS(String) - end");
            return false;
        }

        // The trailing "%" is the terminator snmpWalk appends after each value, so this matches
        // only a value that ends in "RPCS". It is found in "RPCS%PDF%" but not in "RPCS RASTER%".
        if (str.toUpperCase(Locale.ROOT).indexOf("RPCS%") != -1) {

            logger.trace("isSupportRPCS(String) - end");
            return true;
        }

        logger.trace("isSupportRPCS(String) - end");
        return false;
    }

    /**
     * RPCS RasterのPDL情報が含まれるか
     */
    private static boolean isSupportRpcsRaster(String str) {

        logger.trace("isSupportRPCSR(String) - start");

        if (str == null) {
            logger.trace("isSupportRPCSR(String) - end");
            return false;
        }

        // Tested apart from the plain RPCS check, so a lone value "RPCS Raster" yields code 3 but
        // not code 1.
        if (str.toUpperCase(Locale.ROOT).indexOf("RPCS RASTER") != -1) {
            logger.trace("isSupportRPCSR(String) - end");
            return true;
        }

        logger.trace("isSupportRPCSR(String) - end");

        return false;
    }

    /**
     * SNMPリクエストを使って情報を収集
     */
    @SuppressWarnings({ "rawtypes" })
    private static StringBuffer snmpWalk(String address, int[] inputOid, int version) {
        logger.trace("snmpWalk(String, int[], int) - start");

        OID target = new OID(inputOid);
        // The start OID comes from inputOid, but the stop test uses the fixed pdlTableOid prefix,
        // so that table bounds the walk whatever inputOid is.
        OID child = new OID(pdlTableOid);
        boolean working = true;
        StringBuffer sb = new StringBuffer();
        Address targetAddress = GenericAddress.parse(udpPrefix + address + portSuffix);
        Snmp snmp = null;
        DefaultUdpTransportMapping transport = null;
        try {
            transport = new DefaultUdpTransportMapping();
            snmp = new Snmp(transport);
            // The transport must be listening before send, or replies could not be received.
            transport.listen();
            // Set up target
            CommunityTarget comtarget = new CommunityTarget();
            comtarget.setCommunity(new OctetString("public"));
            comtarget.setAddress(targetAddress);
            comtarget.setRetries(retryCount);
            comtarget.setTimeout(timeoutMillis);
            comtarget.setVersion(version);

            while (working) {
                // get multi pdl set
                PDU pdu = new PDU();
                // Each pass asks for the successor of the last OID seen, so target advances
                // through the table one binding at a time.
                pdu.add(new VariableBinding(target));
                if (version == SnmpConstants.version1) {
                    pdu.setType(PDU.GETNEXT);
                } else {
                    pdu.setType(PDU.GETBULK);
                }
                pdu.setNonRepeaters(0); // set to zero
                pdu.setMaxRepetitions(9);
                SnmpLogger.logSnmpRequest(logger, pdu);
                ResponseEvent responseEvent = snmp.send(pdu, comtarget);
                // A null event, a null response (a timeout after the retry) or an error status
                // ends the walk, and the text gathered so far is kept.
                if (responseEvent == null) {
                    break;
                }
                PDU response = responseEvent.getResponse();
                SnmpLogger.logSnmpResponse(logger, responseEvent, response);
                if (response == null) {
                    break;
                }
                if (response.getErrorStatus() != PDU.noError) {
                    break;
                }
                // 取得したデータからVariableBinding配列を取得
                List vbs = response.getVariableBindings();
                // 取得したVariableBinding配列からVariable配列を取得
                for (Object vb1 : vbs) {
                    // A comma goes before each binding that does not equal the first binding of
                    // this reply. Successive replies are joined with no separator beyond each
                    // value's "%".
                    if (!vbs.get(0).equals(vb1)) {
                        sb.append(",");
                    }
                    VariableBinding vb = (VariableBinding) vb1;
                    // check finish
                    OID nextTarget = vb.getOid();
                    // The first OID outside the prefix ends both loops. After the last table row,
                    // GETNEXT returns the agent's next object, which fails startsWith.
                    if (nextTarget != null && nextTarget.startsWith(child)) {
                        sb.append(vb.toValueString());
                        sb.append("%");
                        target = nextTarget;
                    } else {
                        working = false;
                        break;
                    }
                }
            }
            // The finally block closes snmp and transport again, which also covers the paths where
            // an exception skipped these lines.
            transport.close();
            snmp.close();
        } catch (IOException e) {
            logger.warn("snmpWalk(String, int[], int)", e);
            e.printStackTrace();
        } catch (Exception e) {
            logger.warn("snmpWalk(String, int[], int)", e);
            e.printStackTrace();
        } finally {
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (IOException e) {
                    logger.warn("snmpWalk(String, int[], int) - exception ignored", e);
                }
            }
            if (transport != null) {
                try {
                    transport.close();
                } catch (IOException e) {
                    logger.warn("snmpWalk(String, int[], int) - exception ignored", e);
                }
            }
        }

        logger.trace("snmpWalk(String, int[], int) - end");
        return sb;
    }

    @SuppressWarnings({ "rawtypes" })
    private static OctetString walkMfpSnmpInfo(String targetUri, int[] parentOid) {
        logger.trace("walkMFPSnmpInfo(String, int[]) - start");

        // Starts empty so that the caller gets an empty string when nothing usable arrives.
        OctetString value = new OctetString();
        OID parent = new OID(parentOid);
        OID target = parent;
        boolean working = true;
        Address targetAddress = GenericAddress.parse(udpPrefix + targetUri + portSuffix);
        Snmp snmp = null;
        DefaultUdpTransportMapping transport = null;
        try {
            transport = new DefaultUdpTransportMapping();
            snmp = new Snmp(transport);
            transport.listen();
            // Set up target
            CommunityTarget comtarget = new CommunityTarget();
            comtarget.setCommunity(new OctetString("public"));
            comtarget.setAddress(targetAddress);
            comtarget.setRetries(retryCount);
            comtarget.setTimeout(timeoutMillis);
            comtarget.setVersion(snmpVersion);

            while (working) {
                // get multi pdl set
                PDU pdu = new PDU();
                pdu.add(new VariableBinding(target));
                if (snmpVersion == SnmpConstants.version1) {
                    pdu.setType(PDU.GETNEXT);
                } else {
                    pdu.setType(PDU.GETBULK);
                }
                pdu.setNonRepeaters(0); // set to zero
                pdu.setMaxRepetitions(9);
                SnmpLogger.logSnmpRequest(logger, pdu);
                ResponseEvent responseEvent = snmp.send(pdu, comtarget);
                if (responseEvent == null) {
                    break;
                }
                PDU response = responseEvent.getResponse();
                SnmpLogger.logSnmpResponse(logger, responseEvent, response);
                if (response == null) {
                    break;
                }
                if (response.getErrorStatus() != PDU.noError) {
                    break;
                }
                // 取得したデータからVariableBinding配列を取得
                List vbs = response.getVariableBindings();
                // 取得したVariableBinding配列からVariable配列を取得
                for (Object vb1 : vbs) {
                    VariableBinding vb = (VariableBinding) vb1;
                    // check finish
                    // ネクストのOIDが　parentOIDとしてすべてを含んでいるかのチェック。
                    OID childOid = vb.getOid();
                    // Unlike snmpWalk, the stop test uses the start OID itself as the prefix.
                    if (childOid != null && childOid.startsWith(parent)) {
                        Variable version = vb.getVariable();
                        if (version != null) {
                            // Only a non-empty OctetString replaces value, and each later one
                            // overwrites the earlier, so the result is the last non-empty string
                            // in the subtree. For example, bindings "", "ABC" and an Integer leave
                            // "ABC".
                            if (version.toString().length() > 0) {
                                if (version instanceof OctetString) {
                                    value = (OctetString) version;
                                }
                            }
                        }
                        // target advances even when the value is skipped, so empty or non-string
                        // bindings do not stall the walk.
                        target = childOid;
                    } else {
                        working = false;
                        break;
                    }
                }
            }
            transport.close();
            snmp.close();
        } catch (IOException e) {
            logger.warn("walkMFPSnmpInfo(String, int[])", e);
            e.printStackTrace();
        } catch (Exception e) {
            logger.warn("walkMFPSnmpInfo(String, int[])", e);
            e.printStackTrace();
        } finally {
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (IOException e) {
                    logger.warn("walkMFPSnmpInfo(String, int[]) - exception ignored", e);
                }
            }
            if (transport != null) {
                try {
                    transport.close();
                } catch (IOException e) {
                    logger.warn("walkMFPSnmpInfo(String, int[]) - exception ignored", e);
                }
            }
        }

        logger.trace("walkMFPSnmpInfo(String, int[]) - end");
        return value;
    }
}
