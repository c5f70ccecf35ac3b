/*
 * Builds a DeviceSearch of type MFP from a JSON object, reading every setting from the nested
 * object stored under the ID key. parse always produces two connections, local network first and
 * device-direct second. It also adds a UsbPrinterInfo extension holding the PDL list and model
 * name, and sets an admin flag. Both connections read the same SSL_ENABLED value, but only the
 * direct connection takes its ports from the JSON; the local one uses the defaults from
 * PortSettings.createDefault.
 */
package com.velralio.mobilesdk;

import static com.velralio.mobilesdk.SettingKeys.SettingKey.ID;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.MDL;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.MFP_IP_ADDR;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.PERMITION;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.PORT_HTTP;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.PORT_HTTPS;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.SSL_ENABLED;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.USER_RIGHTS;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.WIFI_DIR_ADDR;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.WIFI_DIR_PWD;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.WIFI_DIR_SECURITY_MODE;
import static com.velralio.mobilesdk.SettingKeys.SettingKey.WIFI_DIR_SSID;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONObject;

import com.velralio.mobilesdk.DeviceSearch.DeviceType;

class MfpJsonParser extends ValueParser {

	MfpJsonParser(@Nonnull JSONObject json) {
		this.json = json;
	}

	// =================================================================================
	// override
	// =================================================================================

	@Nonnull
	@Override
	DeviceSearch parse() throws ParseException {
		Logger.debug("parse()", String.valueOf(json.names()));

		DeviceSearch device = new DeviceSearch();
		device.setDeviceType(DeviceType.MFP);

		// All later reads go through this nested object, not the top-level json.
		JSONObject id = JsonUtils.getJsonObjectOrEmpty(json, ID.getValue());
		List<NetworkConnection> info = new ArrayList<NetworkConnection>();
		// The local connection is added before the direct one, and both are added even when the
		// direct one is not permitted.
		info.add(parseLocalConnection(id));
		info.add(parseDirectConnection(id));
		device.setConnections(info);

		UsbPrinterInfo ext = new UsbPrinterInfo();
		ext.setPdlList(parsePdlTypeList(id));
		ext.setModelName(JsonUtils.getStringValue(id, MDL.getValue()));
		device.setExtension(ext);

		String admin = (String) JsonUtils.getValue(id, USER_RIGHTS.getValue());
		// Admin is true only when the USER_RIGHTS value is the string "1"; a missing value gives
		// false.
		device.setAdmin((admin != null) && admin.equals("1"));

		return device;
	}

	// =================================================================================
	// private method
	// =================================================================================

	@Nonnull
	private NetworkConnection parseDirectConnection(@Nullable JSONObject id) {
		NetworkConnection info = new NetworkConnection();
		info.setConnectionType(NetworkConnection.ConnectionType.DEVICE_DIRECT);

		// The direct connection's allowed flag comes from PERMITION through parseBoolean, unlike
		// the local connection, which is always allowed.
		String permission = JsonUtils.getStringValue(id, PERMITION.getValue());
		info.setAllowed(parseBoolean(permission));

		HostName hostName = new HostName();
		hostName.setHostName(JsonUtils.getStringValue(id, WIFI_DIR_ADDR.getValue()));
		info.setNetwork(hostName);

		String sslStr = JsonUtils.getStringValue(id, SSL_ENABLED.getValue());
		boolean ssl = parseBoolean(sslStr);

		// The defaults 80 and 443 stay when parseDecimal throws NumberFormatException, because the
		// assignment inside try is skipped; the failure is only logged.
		int httpPort = 80;
		try {
			String portHttpStr = JsonUtils.getStringValue(id, PORT_HTTP.getValue());
			httpPort = HexStringConverter.parseDecimal(portHttpStr);

		} catch (NumberFormatException e) {
			Logger.warnWithThrowable("parseToDirectConnection", "NumberFormatException", e);
		}

		int httpsPort = 443;
		try {
			String portHttpsStr = JsonUtils.getStringValue(id, PORT_HTTPS.getValue());
			httpsPort = HexStringConverter.parseDecimal(portHttpsStr);

		} catch (NumberFormatException e) {
			Logger.warnWithThrowable("parseToDirectConnection", "NumberFormatException", e);
		}

		info.setPort(PortSettings.create(httpPort, httpsPort, ssl));

		WifiNetworkConfig wifi = new WifiNetworkConfig();

		// parseEncryptionTypeString maps the security mode string, while the password and SSID are
		// copied as read.
		WifiNetworkConfig.EncryptionType encVal = parseEncryptionTypeString(JsonUtils.getStringValue(id, WIFI_DIR_SECURITY_MODE.getValue()));
		wifi.setEncryptionType(encVal);
		wifi.setPassword(JsonUtils.getStringValue(id, WIFI_DIR_PWD.getValue()));
		wifi.setSsid(JsonUtils.getStringValue(id, WIFI_DIR_SSID.getValue()));

		info.setWifi(wifi);
		return info;
	}

	@Nonnull
	private NetworkConnection parseLocalConnection(@Nullable JSONObject id) {
		NetworkConnection info = new NetworkConnection();
		info.setConnectionType(NetworkConnection.ConnectionType.LOCAL_NETWORK);
		// The local connection is always marked allowed, so the local lookups in FileSaveType
		// accept it.
		info.setAllowed(true);

		HostName name = new HostName();
		name.setHostName(JsonUtils.getStringValue(id, MFP_IP_ADDR.getValue()));
		info.setNetwork(name);

		String sslEnabled = JsonUtils.getStringValue(id, SSL_ENABLED.getValue());
		boolean ssl = parseBoolean(sslEnabled);
		// Local ports are not read from the JSON; createDefault derives them from the SSL flag
		// alone.
		PortSettings port = PortSettings.createDefault(ssl);
		info.setPort(port);

		return info;
	}

	// =================================================================================
	// fields
	// =================================================================================

	private JSONObject json;
}
