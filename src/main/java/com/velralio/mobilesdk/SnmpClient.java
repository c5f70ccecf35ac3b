/*
 * Reads a printer's model name, serial number and supported page description languages over SNMP
 * on UDP port 161. snmpGet sends a single GET and converts each returned value with parseVariable.
 * snmpWalk and walkStringValue repeat GETNEXT or GETBULK requests, feeding each returned OID back
 * in as the next start until the walk leaves a subtree. getPdlList turns the walked text into
 * UsbPrinterInfo.PdlType values by keyword matching, and each request opens and closes its own UDP
 * transport and Snmp session.
 */
package com.velralio.mobilesdk;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

final class SnmpClient {
	private static final String udpScheme = "udp:";
	private static final String snmpPortSuffix = "/161";
	/**
	 * With one retry, an unanswered request is sent at most twice and waits about 1500 ms per try
	 * before giving up.
	 */
	private static final int timeoutMillis = 1500;
	private static final int retryCount = 1;

	/**
	 * While this stays version1, snmpGet puts only one OID in each request and both walks use
	 * GETNEXT instead of GETBULK.
	 */
	private static int snmpVersion = SnmpConstants.version1;

	private static final int[] serialNumberOid = { 1, 3, 6, 1, 4, 1, 367, 3, 2, 1, 2, 1, 4 };
	private static final int[] pdlListOid = { 1, 3, 6, 1, 2, 1, 43, 15, 1, 1, 5, 1, 0 };
	/**
	 * snmpWalk ends once a returned OID no longer starts with this prefix, whatever OID the walk
	 * was started from.
	 */
	private static final int[] pdlPrefixOid = { 1, 3, 6, 1, 2, 1, 43, 15, 1, 1, 5, 1 };
	/**
	 * Finding any one of these keywords in the upper-cased walk text marks PCL6 support; "XL"
	 * matches any text that contains those two letters.
	 */
	private static final String[] pclKeywords = { "PCL 6", "PCL6", "PCLXL", "XL" };

	private static final int[][] modelNameOids = {
			{ 1, 3, 6, 1, 2, 1, 1, 5, 0 }
	};

	/**
	 * Returns one element per response binding, each a String, an Integer or null as parseVariable
	 * decides. The list is empty when no response arrives or an exception is caught. Under
	 * version1 only target[getIndex] is requested; under other versions every OID in target goes
	 * into one PDU.
	 */
	private static ArrayList<Object> snmpGet(String ipAddress, int[][] target, int commandType, int  version,
											 int getIndex) {
		ArrayList<Object> value = new ArrayList<>();
		Object fetchValue;
		Address targetAddress = GenericAddress.parse(udpScheme + ipAddress + snmpPortSuffix);

		Snmp snmp = null;
		DefaultUdpTransportMapping transport = null;

		try {
			transport = new DefaultUdpTransportMapping();
			snmp = new Snmp(transport);
			// The transport has to listen before send, or the response datagram could not be
			// received.
			transport.listen();

			// Setting the target device
			CommunityTarget deviceSetting = new CommunityTarget();
			deviceSetting.setCommunity(new OctetString("public"));
			deviceSetting.setAddress(targetAddress);
			deviceSetting.setRetries(retryCount);
			deviceSetting.setTimeout(timeoutMillis);				// millisecond
			deviceSetting.setVersion(version);

			// setting PDU
			PDU pdu = new PDU();
			if (version == SnmpConstants.version1) {
				pdu.add(new VariableBinding( new OID( target[getIndex] ) ) );		// for Get Request
			} else {
				for (int[] oid : target) {
					pdu.add(new VariableBinding(new OID(oid)));
				}
			}

			pdu.setType(commandType);		// PDU.GET

			ResponseEvent respEvnt = snmp.send(pdu, deviceSetting);

			// Work for responsePdu
			if (null != respEvnt) {
				PDU responsePdu = respEvnt.getResponse();
				if (null != responsePdu) {
					Variable var;
					for (VariableBinding varBind :  responsePdu.getVariableBindings() ) {
						var = varBind.getVariable();
						fetchValue = parseVariable(var);
						value.add(fetchValue);
					}

				} else {
					Logger.error("fetchSnmpResult", "responsePdu is null.");
				}
			} else {
				Logger.error("fetchSnmpResult", "respEvnt is null.");
			}
			// The finally block closes both again, so they are also released when an exception
			// skips these calls.
			transport.close();
			snmp.close();
		} catch (Exception e) {
			Logger.errorWithThrowable("fetchSnmpResult","Exception",e);
		} finally {
			if (null != snmp) {
				try {
					snmp.close();
				} catch (IOException ioe) {
					Logger.warnWithThrowable("fetchSnmpResult","IOException",ioe);
				}
			}
			if (null != transport) {
				try {
					transport.close();
				} catch (IOException ioe) {
					Logger.warnWithThrowable("fetchSnmpResult","IOException",ioe);
				}
			}
		}
		return value;
	}

	/**
	 * Requests the first model-name OID and casts the first returned value to String; returns null
	 * when nothing came back.
	 */
	static String getDeviceModelName(final String ipAddress) {

		ArrayList<Object> fetchedList = snmpGet(ipAddress, modelNameOids,
				PDU.GET, snmpVersion, 0);
		if ((null == fetchedList) || fetchedList.size() == 0) {
			Logger.error("getDeviceModelName", "fetchedList is empty or null.");
			return null;
		}

		return (String) fetchedList.get(0);
	}

	/**
	 * Returns the last non-empty string found under the serial-number subtree, or the text of an
	 * empty OctetString when the walk found none.
	 */
	static String getSerialNumber(final String ipAddress) {
		OctetString serialNumber = walkStringValue(ipAddress, serialNumberOid);
		return serialNumber.toString();
	}

	static ArrayList<UsbPrinterInfo.PdlType> getPdlList(final String ipAddress) {
		// In the walked text, each value is followed by "%" and values are separated by commas, so
		// the checks below can match a name that ends right before "%".
		StringBuffer fetchedString = snmpWalk(ipAddress,  pdlListOid, snmpVersion);
		String supportPdlString = fetchedString.toString();

		Logger.info("getPdlList", "pdl string : " + supportPdlString);
		// Each check runs independently, so several types can be added, always in the order PDF,
		// RPCS, PCL6, RPCSR, DDST.
		ArrayList<UsbPrinterInfo.PdlType> outputList = new ArrayList<>();
		if (supportsPdf(supportPdlString)) {
			outputList.add(UsbPrinterInfo.PdlType.PDF);
		}
		if (supportsRpcs(supportPdlString)) {
			outputList.add(UsbPrinterInfo.PdlType.RPCS);
		}
		if (supportsPcl6(supportPdlString)) {
			outputList.add(UsbPrinterInfo.PdlType.PCL6);
		}
		if (supportsRpcsRaster(supportPdlString)) {
			outputList.add(UsbPrinterInfo.PdlType.RPCSR);
		}
		if (isWinStyler(supportPdlString)) {
			outputList.add(UsbPrinterInfo.PdlType.DDST);
		}
		return outputList;
	}

	private static boolean isWinStyler(String supportPdlString) {
		if (null != supportPdlString) {
			return supportPdlString.toUpperCase(Locale.ENGLISH).contains("WINSTYLER");
		}
		return false;
	}

	private static boolean supportsPcl6(String supportPdlString) {
		if (null != supportPdlString) {
			for (String pclKeyword : pclKeywords) {
				if (supportPdlString.toUpperCase(Locale.ENGLISH).contains(pclKeyword)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean supportsPdf(String supportPdlString) {
		if (null != supportPdlString) {
			return supportPdlString.toUpperCase(Locale.ENGLISH).contains("PDF");
		}
		return false;
	}

	private static boolean supportsRpcs(String supportPdlString) {
		if (null != supportPdlString) {
			// The "%" that snmpWalk appends ties this match to a value ending in RPCS. Example:
			// "RPCS RASTER%" contains "RPCS RASTER" but not "RPCS%", so it yields RPCSR and not
			// RPCS.
			return supportPdlString.toUpperCase(Locale.ENGLISH).contains("RPCS%");
		}
		return false;
	}

	private static boolean supportsRpcsRaster(String supportPdlString) {
		if (null != supportPdlString) {
			return supportPdlString.toUpperCase(Locale.ENGLISH).contains("RPCS RASTER");
		}
		return false;
	}
	private static Object parseVariable(Variable var) {
		Object result = null;
		if (null == var) {
			Logger.error("parseVariable", "var is null.");
			return result;
		}


		String resultString;
		OctetString octetString;
		if (var instanceof OctetString) {
			octetString = (OctetString) var;
			// A non-printable value is rebuilt from the hex text that toString gives for it, and
			// its bytes are then decoded as Shift_JIS.
			if (!octetString.isPrintable()) {
				octetString = OctetString.fromHexString(var.toString());
			}

			try {
				resultString = new String(octetString.getValue(), "Shift_JIS");
			} catch (UnsupportedEncodingException e) {
				Logger.errorWithThrowable("parseVariable", "UnsupportedEncodingException",e);
				resultString = null;
			}
			result = resultString;
		} else if (var instanceof Integer32) {
			Integer rtInt = var.toInt();
			result = rtInt;
		}
		return result;
	}

	/**
	 * Walks from target, collecting each value's text until an OID leaves pdlPrefixOid, the
	 * response carries an error status, or no response arrives. Exceptions are logged, and
	 * whatever text was collected up to that point is returned.
	 */
	private static StringBuffer snmpWalk(String ipAddress, int[] target, int version) {

		OID targetOID = new OID(target);		// pdl list oid
		OID pdlPrefixOID = new OID(pdlPrefixOid);
		StringBuffer fetchedString = new StringBuffer();

		Address targetAddress = GenericAddress.parse(udpScheme + ipAddress + snmpPortSuffix);

		Snmp snmp = null;
		DefaultUdpTransportMapping transport = null;

		try {
			transport = new DefaultUdpTransportMapping();
			snmp = new Snmp(transport);
			transport.listen();

			// Setting the target device
			CommunityTarget deviceSetting = new CommunityTarget();
			deviceSetting.setCommunity(new OctetString("public"));
			deviceSetting.setAddress(targetAddress);
			deviceSetting.setRetries(retryCount);
			deviceSetting.setTimeout(timeoutMillis);	// millisecond
			deviceSetting.setVersion(version);

			boolean tg = true;

			while (tg) {
				// setting PDU
				PDU pdu = new PDU();
				pdu.add(new VariableBinding(targetOID));		// for Get Request

				if (version == SnmpConstants.version1) {
					pdu.setType(PDU.GETNEXT);		// PDU.GETNEXT
				} else {
					pdu.setType(PDU.GETBULK);		// PDU.GETBULK
				}
				// The repetition count only affects GETBULK; a GETNEXT request returns one binding
				// for its single OID.
				pdu.setNonRepeaters(0);
				pdu.setMaxRepetitions(9);

				ResponseEvent respEvnt = snmp.send(pdu, deviceSetting);
				// Work for responsePdu
				if (null != respEvnt) {
					PDU responsePdu = respEvnt.getResponse();
					if (null != responsePdu) {
						if (responsePdu.getErrorStatus() != PDU.noError) {
							Logger.error("snmpWalk", "errorStatus : " + responsePdu.getErrorStatus());
							tg = false;
							continue;
						}
						List<? extends VariableBinding> list = responsePdu.getVariableBindings();
						for (VariableBinding varBind : list) {
							// for first get
							if (!list.get(0).equals(varBind)) {
								// A comma goes before every binding of a response except the
								// first. Example: bindings PDF and RPCS in one response give
								// "PDF%,RPCS%".
								fetchedString.append(",");
							}

							// The returned OID becomes the start of the next request, which is
							// what moves the walk forward each round.
							targetOID = varBind.getOid();
							if ((null == targetOID) || !targetOID.startsWith(pdlPrefixOID)) {
								tg = false;
								break;
							}
							fetchedString.append(varBind.toValueString());
							fetchedString.append("%");
						}
					} else {
						Logger.error("snmpWalk", "responsePdu is null.");
						tg = false;
					}
				} else {
					Logger.error("snmpWalk", "respEvnt is null.");
					tg = false;
				}
			}
			transport.close();
			snmp.close();
		} catch (Exception e) {
			Logger.errorWithThrowable("snmpWalk","Exception",e);
		} finally {
			if (null != snmp) {
				try {
					snmp.close();
				} catch (IOException ioe) {
					Logger.warnWithThrowable("snmpWalk","IOException",ioe);
				}
			}
			if (null != transport) {
				try {
					transport.close();
				} catch (IOException ioe) {
					Logger.warnWithThrowable("snmpWalk","IOException",ioe);
				}
			}
		}
		return fetchedString;
	}

	/**
	 * Walks the subtree under target and keeps the last OctetString whose text is non-empty;
	 * values of other types and empty values leave the earlier result in place.
	 */
	private static OctetString walkStringValue(String ipAddress, int[] target) {

		OctetString rvOctet = new OctetString();
		OID rootOID = new OID(target);
		OID targetOID = rootOID;

		Address targetAddress = GenericAddress.parse(udpScheme + ipAddress + snmpPortSuffix);

		Snmp snmp = null;
		DefaultUdpTransportMapping transport = null;

		try {
			transport = new DefaultUdpTransportMapping();
			snmp = new Snmp(transport);
			transport.listen();

			// Setting the target device
			CommunityTarget deviceSetting = new CommunityTarget();
			deviceSetting.setCommunity(new OctetString("public"));
			deviceSetting.setAddress(targetAddress);
			deviceSetting.setRetries(retryCount);
			deviceSetting.setTimeout(timeoutMillis);	// millisecond
			deviceSetting.setVersion(snmpVersion);

			boolean tg = true;

			while (tg) {
				// setting PDU
				PDU pdu = new PDU();
				pdu.add(new VariableBinding(targetOID));		// for Get Request

				if (snmpVersion == SnmpConstants.version1) {
					pdu.setType(PDU.GETNEXT);		// PDU.GETNEXT
				} else {
					pdu.setType(PDU.GETBULK);		// PDU.GETBULK
				}
				pdu.setNonRepeaters(0);
				pdu.setMaxRepetitions(9);

				ResponseEvent respEvnt = snmp.send(pdu, deviceSetting);
				// Work for responsePdu
				if (null != respEvnt) {
					PDU responsePdu = respEvnt.getResponse();
					if (null != responsePdu) {
						if (responsePdu.getErrorStatus() != PDU.noError) {
							Logger.error("walkMFPSnmpInfo", "errorStatus : " + responsePdu.getErrorStatus());
							tg = false;
							continue;
						}
						List<? extends VariableBinding> list = responsePdu.getVariableBindings();
						for (VariableBinding varBind : list) {
							targetOID = varBind.getOid();
							// Here the start OID itself is the subtree root, unlike the fixed
							// prefix that snmpWalk uses.
							if ((null == targetOID) || !targetOID.startsWith(rootOID)) {
								tg = false;
								break;
							}

							Variable variable = varBind.getVariable();
							if ((null != variable) && (variable.toString().length() > 0)) {
								if (variable instanceof OctetString) {
									rvOctet = (OctetString)variable;
								}
							}
						}
					} else {
						Logger.error("walkMFPSnmpInfo", "responsePdu is null.");
						tg = false;
					}
				} else {
					Logger.error("walkMFPSnmpInfo", "respEvent is null.");
					tg = false;
				}
			}
			transport.close();
			snmp.close();
		} catch (Exception e) {
			Logger.errorWithThrowable("walkMFPSnmpInfo","Exception",e);
		} finally {
			if (null != snmp) {
				try {
					snmp.close();
				} catch (IOException ioe) {
					Logger.warnWithThrowable("walkMFPSnmpInfo","IOException",ioe);
				}
			}
			if (null != transport) {
				try {
					transport.close();
				} catch (IOException ioe) {
					Logger.warnWithThrowable("walkMFPSnmpInfo","IOException",ioe);
				}
			}
		}
		return rvOctet;
	}
}
