/*
 * Builds the short strings used in log messages: bracketed start, input and output markers, plus
 * key-value summaries of authentication, network connections, a discovered device, file types and
 * NFC job targets. Each method returns a string and leaves the logging to the caller. A null
 * argument to the connection and file-type helpers yields an empty string.
 */
package com.velralio.smartdeviceconnector.log;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.PortSettings;
import com.velralio.smartdeviceconnector.model.util.FileTypeMapper.FileType;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.view.activity.IwbCaptureNfcReadActivity;
import com.velralio.smartdeviceconnector.view.activity.IwbSendSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpCopySettingActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpFaxSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpPrintSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.MfpScanSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.PjsProjectionSettingActivity;
import com.velralio.smartdeviceconnector.view.activity.QRPrintSettingActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import settings.DiscoveredDeviceSetting;

public class LogMessages {

	private LogMessages() {}

	public static String formatStart(String name) {
		return "[start] " + name;
	}

	public static String formatOutput(String outputParam) {
		return "[output] " + outputParam;
	}

	public static String formatInput(String input) {
		return "[input] " + input;
	}

	/**
	 * Builds and loads a fresh AuthInfo on each call and reports only whether user authentication
	 * is on.
	 */
	public static String describeUserAuthentication() {
		auth.credentials.AuthInfo authInfo = new auth.credentials.AuthInfo();
		authInfo.load();
		boolean useUserAuth = authInfo.isUserAuthentication();
		return "use_user_authentication: " + Boolean.toString(useUserAuth);
	}

	/**
	 * Produces text such as connection_type: X, use_https: true, http_port: 80, https_port: 443;
	 * without port settings the string stops after the connection type and its trailing comma.
	 */
	public static String describeConnection(NetworkConnection networkConnection) {
		StringBuilder sb = new StringBuilder();
		if (networkConnection == null) {
			return sb.toString();
		}

		sb.append("connection_type: ").append(networkConnection.getConnectionType()).append(", ");

		PortSettings settings = networkConnection.getPort();
		if (settings != null) {
			sb.append("use_https: ").append(settings.isUseHttps());
			sb.append(", ");
			sb.append("http_port: ").append(settings.getHttpPort());
			sb.append(", ");
			sb.append("https_port: ").append(settings.getHttpsPort());
		}

		return sb.toString();
	}

	/**
	 * Adds one segment per connection that has port settings; connections without them are
	 * skipped. Types other than LOCAL_NETWORK and DEVICE_DIRECT add only their use_https part.
	 * Every segment ends with a comma and space, so a non-empty result keeps a trailing separator.
	 */
	public static String describeConnectionList(DeviceSearch deviceSearch) {
		StringBuilder sb = new StringBuilder();
		if (deviceSearch == null) {
			return sb.toString();
		}

		List<NetworkConnection> connectionList = deviceSearch.getConnections();
		if (connectionList == null) {
			return sb.toString();
		}

		for (NetworkConnection nc : connectionList) {
			PortSettings settings = nc.getPort();
			if (settings == null) {
				continue;
			}

			sb.append("use_https: ").append(settings.isUseHttps());
			sb.append(", ");

			switch (nc.getConnectionType()) {
			case LOCAL_NETWORK:
				sb.append("local_http_port: ").append(settings.getHttpPort());
				sb.append(", ");
				sb.append("local_https_port: ").append(settings.getHttpsPort());
				sb.append(", ");
				break;

			case DEVICE_DIRECT:
				sb.append("direct_http_port: ").append(settings.getHttpPort());
				sb.append(", ");
				sb.append("direct_https_port: ").append(settings.getHttpsPort());
				sb.append(", ");
				break;

			default:
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * The reported port follows the ssl flag: the HTTPS port number when it is true, otherwise the
	 * HTTP port, both read as strings.
	 */
	public static String describeDevice(JSONObject json) {
		String logName = null;

		// 表示名
		if (!JsonUtils.hasKey(json, DiscoveredDeviceSetting.SHARE_NAME.getKey())) {
			logName = JsonUtils.getString(json, DiscoveredDeviceSetting.NAME.getKey());
		}
		else {
			logName = "null";
		}

		// ポート
		boolean ssl = JsonUtils.getBoolean(json, DiscoveredDeviceSetting.SSL.getKey());
		String port = "";
		String nonSslPort = JsonUtils.getString(json, DiscoveredDeviceSetting.HTTP_PORT_NUMBER.getKey());
		String sslPort = JsonUtils.getString(json, DiscoveredDeviceSetting.HTTPS_PORT_NUMBER.getKey());

		if (ssl) {
			port = sslPort;
		}
		else {
			port = nonSslPort;
		}

		// 編集
		return "model_name: " + logName + ", port: " + port + ", use_https: " + ssl;
	}

	public static String describeFileType(com.velralio.smartdeviceconnector.model.documentconverter.DocumentSource docConverter) {
		if (docConverter == null) {
			return "";
		}

		// String.valueOf keeps a null type printable as the text null.
		String logType = String.valueOf(docConverter.getType());
		return "file_type: " + logType;
	}

	public static String describeItemType(FileType fileType) {
		// Anything other than FOLDER, null included, is reported as a file.
		return "type: " + (fileType == FileType.FOLDER ? "folder" : "file");
	}

	/**
	 * Looks the activity class up in activityJobNames; an unmapped class gives an empty string, a
	 * mapped one a fixed message naming the job target and nfc as the method.
	 */
	public static String describeJob(Class cls) {
		String journal = activityJobNames.get(cls);
		if (journal != null) {
			return "Job execution, target: " + journal + ", method: nfc";
		}
		else {
			return "";
		}
	}

	/**
	 * Filled by an instance initializer on an anonymous HashMap subclass. describeJob reads it
	 * only at call time, after class initialization, so declaring it below the method does not
	 * matter.
	 */
	private static final Map<Class, String> activityJobNames = new HashMap<Class, String>() {
		{
			put(MfpPrintSettingActivity.class, "mfp_print");
			put(MfpScanSettingActivity.class, "mfp_scan");
			put(MfpFaxSettingActivity.class, "mfp_fax");
			put(MfpCopySettingActivity.class, "mfp_copy");
			put(PjsProjectionSettingActivity.class, "pjs_project");
			put(IwbSendSettingActivity.class, "iwb_send");
			put(IwbCaptureNfcReadActivity.class, "iwb_save");
			put(QRPrintSettingActivity.class, "mfp_print"); // MFPの印刷ジョブとして扱う
		}
	};

}
