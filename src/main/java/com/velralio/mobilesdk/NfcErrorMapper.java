package com.velralio.mobilesdk;

import android.text.TextUtils;

public final class NfcErrorMapper {
	private NfcErrorMapper() {
	}

	/**
	 * Enumeration of WiFi errors.
	 */
	public enum WifiError {
		/**
		 * Wi-Fi connection information not found (SSID, IP address etc.).
		 */
		LACK_WIFI_INFO
	}

	/**
	 * Returns null for every other error or message; a null error throws NullPointerException at
	 * the switch.
	 */
	public static WifiError mapError(DeviceConnector.ConnectionError error) {
		switch (error) {
			case SWITCHING_WIFI_FAILED:
				String message = error.getMessage();
				if (TextUtils.isEmpty(message)) {
					break;
				}
				// Exact, case-sensitive match on the message.
				if (message.equals("lack wifi info.")) {
					return WifiError.LACK_WIFI_INFO;
				}
				break;
		}
		return null;
	}
}
