/*
 * Describes the ordered fields of a record written from a DeviceSearch. Each constant gives a
 * declared byte size, a protocol version range and an encodeValue that turns the device into
 * bytes. Callers pick the fields for a protocol version with filterByVersion, which keeps
 * declaration order, then use totalSize for the summed width and getIndexForVersion for a field's
 * position. The encoders share private helpers that look up the local or device-direct connection.
 * A null device, or a connection that is missing or not allowed, counts as absent, so those fields
 * encode as empty bytes or the text "0".
 */
package com.velralio.mobilesdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

import javax.annotation.Nonnull;

import com.velralio.mobilesdk.WifiNetworkConfig.EncryptionType;

enum FileSaveType {
	FORMAT(3) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			return FileSaveType.FORMAT_TAG.getBytes();
		}
	},
	VERSION(3) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			// Encodes the code of ProtocolVersion.previous(), not of the version the caller
			// filtered by, because encodeValue receives only the device.
			ProtocolVersion version = ProtocolVersion.previous();
			return version.getCode().getBytes();
		}
	},
	/**
	 * The range runs from _000 up to _002, so this field is dropped for any version whose level is
	 * above that of _002.
	 */
	OFFICE_HOST_NAME(127, null, ProtocolVersion._002) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			HostName localAddress = findLocalAddress(item);
			if (localAddress == null)
				return EMPTY_BYTES;
			if (localAddress.getHostName() == null)
				return EMPTY_BYTES;
			// formatIpAddress tries the dotted-hex form and falls back to the raw host name when
			// that conversion gives an empty string.
			return formatIpAddress(localAddress.getHostName()).getBytes();
		}
	},
	/**
	 * This field is included only from _003 through latest(), and it always encodes as empty
	 * bytes.
	 */
	SERVER_INFO(127, ProtocolVersion._003, null) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			return EMPTY_BYTES;
		}
	},
	SSL(1) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			// Reads the https flag of the local network connection, not the device-direct one;
			// with no usable local connection the field is "0".
			PortSettings port = findLocalConnection(item);
			if (port == null)
				return ZERO_BYTES;
			if (port.isUseHttps())
				return ONE_BYTES;
			return ZERO_BYTES;
		}
	},
	ENABLED_WIFI_DIRECT(1) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			if (item == null)
				return ZERO_BYTES;
			// Looks up the direct connection on the device itself rather than through
			// findConnection, so a connection that exists but is not allowed still reaches the
			// isAllowed check and yields "0".
			NetworkConnection info = item.findConnection(NetworkConnection.ConnectionType.DEVICE_DIRECT);
			if (info == null)
				return ZERO_BYTES;
			if (info.isAllowed())
				return ONE_BYTES;
			return ZERO_BYTES;
		}
	},
	SSID(32) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			WifiNetworkConfig wifiNW = findDirectWifi(item);
			if (wifiNW == null)
				return EMPTY_BYTES;
			if (wifiNW.getSsid() != null) {
				return wifiNW.getSsid().getBytes();
			}
			return EMPTY_BYTES;
		}
	},
	ENCRYPTION_TYPE(1) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			WifiNetworkConfig wifiNW = findDirectWifi(item);
			if (wifiNW == null)
				return EMPTY_BYTES;
			EncryptionType enc = wifiNW.getEncryptionType();
			// Only NONE, WEP and WPA have codes ("1", "2", "3"); a null or any other encryption
			// type encodes as empty bytes.
			if (enc == null) {
				return EMPTY_BYTES;
			} else if (MAPPING.get(enc) != null) {
				return MAPPING.get(enc).getBytes();
			}
			return EMPTY_BYTES;
		}
		// An initializer block of an anonymous EnumMap subclass fills this map when the
		// ENCRYPTION_TYPE constant is created.
		private final EnumMap<EncryptionType, String> MAPPING = new EnumMap<EncryptionType, String>(
				EncryptionType.class) {{
			put(EncryptionType.NONE, "1");
			put(EncryptionType.WEP, "2");
			put(EncryptionType.WPA, "3");
		}};
	},
	PASS(63) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			WifiNetworkConfig wifiNW = findDirectWifi(item);
			if (wifiNW == null)
				return EMPTY_BYTES;
			String pass = wifiNW.getPassword();
			if (pass != null) {
				return pass.getBytes();
			}
			return EMPTY_BYTES;
		}
	},
	DIRECT_IP_ADDRESS(11, null, ProtocolVersion._002) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			HostName directIP = findDirectAddress(item);
			if (directIP == null)
				return EMPTY_BYTES;
			// A null host name throws inside the try block of convertIpToHex and is caught, so it
			// encodes as empty bytes, as does any address that is not four dot-separated parts.
			return convertIpToHex(directIP.getHostName()).getBytes();
		}
	},
	HTTP_PORT(4) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			// Both port fields come from the device-direct connection only; if it is absent or not
			// allowed, the field is empty.
			PortSettings port = findDirectConnection(item);
			if (port == null)
				return EMPTY_BYTES;
			return HexStringConverter.intToHex(port.getHttpPort()).getBytes();
		}
	},
	HTTPS_PORT(4) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			PortSettings port = findDirectConnection(item);
			if (port == null)
				return EMPTY_BYTES;
			return HexStringConverter.intToHex(port.getHttpsPort()).getBytes();
		}
	},
	DEVICE_ID(11, null, ProtocolVersion._002) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			if (item == null)
				return EMPTY_BYTES;
			final String identifier = item.getIdentifier();
			if (identifier != null)
				return identifier.getBytes();
			return EMPTY_BYTES;
		}
	},
	DEVICE_TYPE(3) {
		@Override
		byte[] encodeValue(DeviceSearch item) {
			if (item == null)
				return EMPTY_BYTES;
			if (item.getDeviceType() != null)
				return item.getDeviceType().getName().getBytes();
			return EMPTY_BYTES;
		}
	},;

	/**
	 * Fields built with this constructor apply to every version from _000 to latest().
	 */
	private FileSaveType(int size) {
		this(size, null, null);
	}

	private FileSaveType(int size, ProtocolVersion minVersion, ProtocolVersion maxVersion) {
		this.size = size;
		// A null bound leaves that end open: _000 for the minimum, ProtocolVersion.latest() for
		// the maximum.
		this.minVersion = (minVersion == null) ? ProtocolVersion._000 : minVersion;
		this.maxVersion = (maxVersion == null) ? ProtocolVersion.latest() : maxVersion;
	}

	/**
	 * Compares levels inclusively at both ends, so a version equal to minVersion or maxVersion is
	 * in range.
	 */
	private boolean isInVersionRange(ProtocolVersion version) {
		int val = version.getLevel();
		return val >= this.minVersion.getLevel() && val <= this.maxVersion.getLevel();
	}

	/**
	 * Sums the declared sizes of the fields in range; for a version in range of every field except
	 * SERVER_INFO this is 3+3+127+1+1+32+1+63+11+4+4+11+3 = 264.
	 */
	static int totalSize(ProtocolVersion version) {
		int totalSize = 0;
		FileSaveType[] types = filterByVersion(version);
		for (FileSaveType type : types) {
			totalSize += type.getSize();
		}
		return totalSize;
	}

	/**
	 * Walks values() in order, so the result lists fields in declaration order; each call builds a
	 * new array.
	 */
	static FileSaveType[] filterByVersion(ProtocolVersion version) {
		final FileSaveType[] types = values();
		List<FileSaveType> list = new ArrayList<FileSaveType>();
		for (FileSaveType type : types) {
			if (type.isInVersionRange(version)) {
				list.add(type);
			}
		}
		return list.toArray(new FileSaveType[list.size()]);
	}

	int getSize() {
		return this.size;
	}

	abstract byte[] encodeValue(DeviceSearch item);

	/**
	 * The position counts only fields in range for the version; if this field is not among them,
	 * the loop ends and returns the filtered array's length, one past the last index.
	 */
	int getIndexForVersion(ProtocolVersion version) {
		final FileSaveType[] types = filterByVersion(version);
		int i = 0;
		for (FileSaveType type : types) {
			if (this == type) {
				return i;
			} else {
				i++;
			}
		}
		return i;
	}

	@Override
	public String toString() {
		// Produces the name, the size and both version codes, e.g. "SSL : size = 1 , minVersion =
		// X , maxVersion = Y" with X and Y being the codes.
		StringBuilder sb = new StringBuilder();
		sb.append(name()).append(" : ");
		sb.append("size = ").append(getSize()).append(" , ");
		sb.append("minVersion = ").append(minVersion.getCode()).append(" , ");
		sb.append("maxVersion = ").append(maxVersion.getCode());
		return sb.toString();
	}

	private static String formatIpAddress(String str) {
		String ip = convertIpToHex(str);
		// TextUtils.isEmpty treats the "" that convertIpToHex returns on failure as no conversion.
		if (!TextUtils.isEmpty(ip))
			return ip;
		return str;
	}
	
	private static String convertIpToHex(String str) {
		String result = "";
		try {
			// Splits on a literal dot, converts each of the four parts with decimalToHex and
			// rejoins them with dots; an address with fewer or more parts returns "".
			String[] tmp = str.split("\\.");
			StringBuilder sb = new StringBuilder();
			if (tmp.length != 4)
				return "";
			for (int i = 0; tmp.length > i; i++) {
				sb.append(HexStringConverter.decimalToHex(tmp[i]));
				if (tmp.length - 1 > i) {
					sb.append(".");
				}
			}
			result = sb.toString();
		} catch (Exception e) {
			Logger.warnWithThrowable("convertIpAddressToHexadecimalNumber", "catch Exception", e);
		}
		return result;
	}

	private static HostName findLocalAddress(DeviceSearch device) {
		NetworkConnection info = findConnection(device, NetworkConnection.ConnectionType.LOCAL_NETWORK);
		if (info == null)
			return null;

		return info.getNetwork();
	}

	private static PortSettings findLocalConnection(DeviceSearch device) {
		NetworkConnection localinfo = findConnection(device, NetworkConnection.ConnectionType.LOCAL_NETWORK);
		if (localinfo == null)
			return null;
		return localinfo.getPort();
	}

	private static HostName findDirectAddress(DeviceSearch device) {
		NetworkConnection info = findConnection(device, NetworkConnection.ConnectionType.DEVICE_DIRECT);
		if (info == null)
			return null;

		return info.getNetwork();
	}

	private static PortSettings findDirectConnection(DeviceSearch device) {
		NetworkConnection connectionInfoDir = findConnection(device, NetworkConnection.ConnectionType.DEVICE_DIRECT);
		if (connectionInfoDir == null)
			return null;
		return connectionInfoDir.getPort();
	}

	private static WifiNetworkConfig findDirectWifi(DeviceSearch device) {
		NetworkConnection connectionInfoDir = findConnection(device, NetworkConnection.ConnectionType.DEVICE_DIRECT);
		if (connectionInfoDir == null)
			return null;

		return connectionInfoDir.getWifi();
	}

	/**
	 * Every lookup helper goes through here: a null device, a missing connection or one whose
	 * isAllowed is false all return null.
	 */
	private static NetworkConnection findConnection(DeviceSearch device, NetworkConnection.ConnectionType type) {
		if (device == null)
			return null;
		NetworkConnection info = device.findConnection(type);
		if (info == null || !info.isAllowed())
			return null;
		else
			return info;
	}

	private static final byte[] EMPTY_BYTES = new byte[0];

	/**
	 * These hold the text characters "0" and "1" encoded with the platform charset, not the raw
	 * byte values 0 and 1.
	 */
	private static final byte[] ZERO_BYTES = "0".getBytes();

	private static final byte[] ONE_BYTES = "1".getBytes();

	private static final String FORMAT_TAG = "RNF";

	/**
	 * The declared byte width of the field, summed by totalSize.
	 */
	private final int size;

	@Nonnull
	private final ProtocolVersion minVersion;

	@Nonnull
	private final ProtocolVersion maxVersion;
}
