/*
 * Turns a decoded MessagePack map into a DeviceSearch, checking required keys level by level. A
 * failed rule throws ParseException with INVALID_FORMAT, UNSUPPORTED_DEVICE or
 * HAS_NO_NETWORK_INFO. parse hands the top-level map to parseTopLevel, which reads the device type
 * first because every required-key list depends on it. It then reads the network map through
 * parseConnections into parseLocal and parseP2p, and finally the optional extension map through
 * parseExtended. The setup mode from the constructor also selects required keys and how host names
 * are built. Missing ports and SSL fall back to 80, 443 and false.
 */
package com.velralio.mobilesdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.msgpack.type.Value;

import com.velralio.mobilesdk.DeviceSearch.DeviceType;
import com.velralio.mobilesdk.SettingsFieldMapping.ExtensionField;
import com.velralio.mobilesdk.SettingsFieldMapping.NetworkField;
import com.velralio.mobilesdk.SettingsFieldMapping.RootField;
import com.velralio.mobilesdk.SettingsFieldMapping.WlanField;

/**
 * MsgPack形式のパーサー
 * 
 */
class MsgPackInfoParser extends ValueParser {

	/**
	 * The map and the mode are kept as given; parse reads the map, and the mode steers the
	 * required keys and host parsing.
	 */
	MsgPackInfoParser(@Nonnull Map<String, Value> values, @Nonnull SetupMethod mode) {
		this.values = values;
		this.mode = mode;
	}

	// =================================================================================
	// override
	// =================================================================================

	/**
	 * トップの階層から各項目を解析
	 */
	@Nonnull
	@Override
	DeviceSearch parse() throws ParseException {
		Logger.debug("parse()", values.keySet().toString());
		return parseTopLevel(values);
	}

	// =================================================================================
	// private method
	// =================================================================================

	@Nonnull
	private DeviceSearch parseTopLevel(@Nonnull Map<String, Value> values) throws ParseException {
		DeviceSearch info = new DeviceSearch();

		DeviceType deviceType = null;
		// A missing type key is a format error, while a type that DeviceType.fromName cannot
		// resolve is an unsupported device.
		if (values.containsKey(RootField.TYPE.getKey())) {
			deviceType = DeviceType.fromName(MessagePackReader.getValue(values, RootField.TYPE.getKey()));
			info.setDeviceType(deviceType);
			if (deviceType == null) {
				Logger.error("parseTopLevel", "Unsupported Device: \"type\" value is invalid");
				throw new ParseException(ParseError.UNSUPPORTED_DEVICE);
			}
		} else {
			Logger.error("parseTopLevel", "Invalid Format: \"type\" key is not found");
			throw new ParseException(ParseError.INVALID_FORMAT);
		}
		// Every device needs VER, TYPE, ADMIN and NW at the top, and an MFP also needs EXT; ID is
		// not in either list, so the identifier read below may be absent.
		List<String> topTypeList = requiredTopKeys(deviceType);
		if (!values.keySet().containsAll(topTypeList)) {
			Logger.error("parseTopLevel", "Invalid Format: Top key is missing");
			throw new ParseException(ParseError.INVALID_FORMAT);
		}

		String identifier = MessagePackReader.getValue(values, RootField.ID.getKey());
		info.setIdentifier(identifier);

		Boolean isAdmin = MessagePackReader.getValue(values, RootField.ADMIN.getKey());
		info.setAdmin(isAdmin);

		Map<String, Value> networkValues = MessagePackReader.getValue(values, RootField.NW.getKey());
		List<NetworkConnection> connectionInfoList = parseConnections(networkValues, deviceType);
		info.setConnections(connectionInfoList);
		// Fails when neither a local block nor an allowed P2P block was found.
		if (connectionInfoList.isEmpty()) {
			Logger.error("parseTopLevel", "Invalid Format: connectionInfoList is empty");
			throw new ParseException(ParseError.HAS_NO_NETWORK_INFO);
		}

		Map<String, Value> extendedValues = MessagePackReader.getValue(values, RootField.EXT.getKey());
		// EXT is optional for non-MFP types; for an MFP its presence was already enforced through
		// requiredTopKeys.
		if (extendedValues != null) {
			info.setExtension(parseExtended(extendedValues, deviceType));
		}

		return info;
	}

	@Nonnull
	private List<NetworkConnection> parseConnections(@Nonnull Map<String, Value> values, @Nonnull DeviceType deviceType)
			throws ParseException {
		final List<NetworkConnection> connectionInfoList = new ArrayList<NetworkConnection>();
		final Map<String, Value> localValues = MessagePackReader.getValue(values, NetworkField.LOCAL.getKey());
		if (localValues != null) {
			connectionInfoList.add(parseLocal(localValues, deviceType));
		}
		// A P2P block is kept only when allowed; a disallowed one is parsed but dropped, so it
		// never appears in the connection list.
		final Map<String, Value> p2pValues = MessagePackReader.getValue(values, NetworkField.P2P.getKey());
		if (p2pValues != null) {
			NetworkConnection info = parseP2p(p2pValues, deviceType);
			if (info.isAllowed()) {
				connectionInfoList.add(info);
			}
		}
		return connectionInfoList;
	}

	@Nonnull
	private NetworkConnection parseLocal(@Nonnull Map<String, Value> values, @Nonnull DeviceType deviceType)
			throws ParseException {
		NetworkConnection info = new NetworkConnection();
		info.setConnectionType(NetworkConnection.ConnectionType.LOCAL_NETWORK);
		info.setAllowed(true);

		// Only an MFP in QR mode must carry the IP key; in every other case the local block has no
		// required keys.
		List<String> localTypeList = requiredIpKeys(deviceType);
		if (!values.keySet().containsAll(localTypeList)) {
			Logger.error("parseLocal", "Invalid Format: Local key is missing");
			throw new ParseException(ParseError.INVALID_FORMAT);
		}

		String ip = parseIpOrHost(values);
		Long httpPort = MessagePackReader.getValue(values, WlanField.HTTP.getKey());
		Long httpsPort = MessagePackReader.getValue(values, WlanField.HTTPS.getKey());
		Boolean ssl = MessagePackReader.getValue(values, WlanField.SSL.getKey());
		try {
			HostName netInfo;
			// QR mode builds the host through HostName.create, and other modes store the string
			// directly; any IllegalArgumentException raised in this try block is rethrown as
			// INVALID_FORMAT.
			if (mode == SetupMethod.QR) {
				netInfo = HostName.create(ip);
			} else {
				netInfo = new HostName();
				netInfo.setHostName(ip);
			}
			info.setNetwork(netInfo);
			// Port values arrive as Long and pass through parsePortNo; a missing port uses 80 or
			// 443 and a missing SSL flag uses false.
			info.setPort(PortSettings.create((httpPort != null) ? parsePortNo(httpPort) : DEFAULT_HTTP_PORT,
					(httpsPort != null) ? parsePortNo(httpsPort) : DEFAULT_HTTPS_PORT,
					(ssl != null) ? ssl : DEFAULT_SSL));
		} catch (IllegalArgumentException e) {
			Logger.error("parseLocal", "Invalid Format: " + e.getMessage());
			throw new ParseException(ParseError.INVALID_FORMAT);
		}
		return info;
	}

	@Nonnull
	private NetworkConnection parseP2p(@Nonnull Map<String, Value> values, @Nonnull DeviceType deviceType)
			throws ParseException {
		NetworkConnection info = new NetworkConnection();
		info.setConnectionType(NetworkConnection.ConnectionType.DEVICE_DIRECT);
		Boolean allowed = MessagePackReader.getValue(values, WlanField.ALLOWED.getKey());
		// A missing ALLOWED key counts as allowed; when the flag is false, the method returns
		// before any key check, so a disallowed block with missing fields is not an error.
		info.setAllowed((allowed != null) ? allowed : true);
		if (!info.isAllowed()) {
			return info;
		}

		// An MFP in QR mode needs SSID, PW, SEC and IP, and an MFP in other modes needs SSID, PW
		// and SEC; other device types need only SSID and SEC.
		List<String> p2pTypeList = requiredP2pKeys(deviceType);
		if (!values.keySet().containsAll(p2pTypeList)) {
			Logger.error("parseP2P", "Invalid Format: P2P key is missing");
			throw new ParseException(ParseError.INVALID_FORMAT);
		}
		String ssid = MessagePackReader.getValue(values, WlanField.SSID.getKey());
		String pw = MessagePackReader.getValue(values, WlanField.PW.getKey());
		Long sec = MessagePackReader.getValue(values, WlanField.SEC.getKey());
		String ip = parseIpOrHost(values);
		Long httpPort = MessagePackReader.getValue(values, WlanField.HTTP.getKey());
		Long httpsPort = MessagePackReader.getValue(values, WlanField.HTTPS.getKey());
		Boolean ssl = MessagePackReader.getValue(values, WlanField.SSL.getKey());
		try {
			HostName netInfo;
			if (mode == SetupMethod.QR) {
				netInfo = HostName.create(ip);
			} else {
				netInfo = new HostName();
				netInfo.setHostName(ip);
			}
			info.setNetwork(netInfo);
			// A missing SEC value means no encryption; otherwise parseEncryptionTypeValue maps the
			// number.
			info.setWifi(WifiNetworkConfig.create(ssid, (sec != null) ? parseEncryptionTypeValue(sec) : WifiNetworkConfig.EncryptionType.NONE, pw));
			info.setPort(PortSettings.create((httpPort != null) ? parsePortNo(httpPort) : DEFAULT_HTTP_PORT,
					(httpsPort != null) ? parsePortNo(httpsPort) : DEFAULT_HTTPS_PORT,
					(ssl != null) ? ssl : DEFAULT_SSL));
		} catch (IllegalArgumentException e) {
			Logger.error("parseP2P", "Invalid Format: " + e.getMessage());
			throw new ParseException(ParseError.INVALID_FORMAT);
		}
		return info;
	}

	@Nonnull
	private UsbPrinterInfo parseExtended(@Nonnull Map<String, Value> values, @Nonnull DeviceType deviceType)
			throws ParseException {
		UsbPrinterInfo info = new UsbPrinterInfo();

		// An MFP needs PDL, plus PORT unless the mode is QR; other device types have no required
		// extension keys.
		List<String> extTypeList = requiredPdlKeys(deviceType);
		if (!values.keySet().containsAll(extTypeList)) {
			Logger.error("parseExtended", "Invalid Format: Extended key is missing");
			throw new ParseException(ParseError.INVALID_FORMAT);
		}
		Value[] pdlValues = MessagePackReader.getValue(values, ExtensionField.PDL.getKey());
		info.setPdlList(parsePdlList(pdlValues));
		// For an MFP the key alone is not enough: the parsed PDL list must also be non-empty.
		if (deviceType == DeviceType.MFP && info.getPdlList().isEmpty()) {
			Logger.error("parseExtended", "Invalid Format: pdl is empty");
			throw new ParseException(ParseError.INVALID_FORMAT);
		}
		Value[] portValues = MessagePackReader.getValue(values, ExtensionField.PORT.getKey());
		info.setServerPorts(parseServerPortList(portValues));
		// An empty server port list is rejected only for an MFP in BLE mode, even though PORT is
		// required in every non-QR mode.
		if (deviceType == DeviceType.MFP && mode == SetupMethod.BLE && info.getServerPorts().isEmpty()) {
			Logger.error("parseExtended", "Invalid Format: port is empty");
			throw new ParseException(ParseError.INVALID_FORMAT);
		}
		String mdl = MessagePackReader.getValue(values, ExtensionField.MDL.getKey());
		info.setModelName(mdl);
		return info;
	}

	@Nonnull
	private List<String> requiredTopKeys(@Nonnull DeviceType deviceType) {
		if (deviceType == DeviceType.MFP) {
			return Arrays.asList(new String[] { RootField.VER.getKey(), RootField.TYPE.getKey(), RootField.ADMIN.getKey(), RootField.NW.getKey(), RootField.EXT.getKey() });
		} else {
			return Arrays.asList(new String[] { RootField.VER.getKey(), RootField.TYPE.getKey(), RootField.ADMIN.getKey(), RootField.NW.getKey() });
		}
	}

	@Nonnull
	private List<String> requiredIpKeys(@Nonnull DeviceType deviceType) {
		if (deviceType == DeviceType.MFP) {
			return (mode == SetupMethod.QR) ? Arrays.asList(new String[] { WlanField.IP.getKey() }) : Arrays.<String> asList();
		} else {
			return Arrays.<String> asList();
		}
	}

	@Nonnull
	private List<String> requiredP2pKeys(@Nonnull DeviceType deviceType) {
		if (deviceType == DeviceType.MFP) {
			return (mode == SetupMethod.QR) ? Arrays.asList(new String[] { WlanField.SSID.getKey(),
					WlanField.PW.getKey(), WlanField.SEC.getKey(), WlanField.IP.getKey() }) : Arrays
					.asList(new String[] { WlanField.SSID.getKey(), WlanField.PW.getKey(), WlanField.SEC.getKey() });
		} else {
			return Arrays.asList(new String[] { WlanField.SSID.getKey(), WlanField.SEC.getKey() });
		}
	}

	@Nonnull
	private List<String> requiredPdlKeys(@Nonnull DeviceType deviceType) {
		if (deviceType == DeviceType.MFP) {
			return (mode == SetupMethod.QR) ? Arrays.asList(new String[] { ExtensionField.PDL.getKey() })
					: Arrays.asList(new String[] { ExtensionField.PDL.getKey(), ExtensionField.PORT.getKey() });
		} else {
			return Arrays.<String> asList();
		}
	}

	// =================================================================================
	// fields
	// =================================================================================

	/**
	 * 解析情報
	 */
	private Map<String, Value> values;

	/** 通信モード */
	private SetupMethod mode;

	/**
	 * These are the fallbacks parseLocal and parseP2p use when the SSL, HTTP or HTTPS key is
	 * absent.
	 */
	private static final boolean DEFAULT_SSL = false;
	private static final int DEFAULT_HTTP_PORT = 80;
	private static final int DEFAULT_HTTPS_PORT = 443;
}
