/*
 * Holds server-connection keys. USE_SERVER has its own key and a false default. Every other
 * constant copies the key and default that the matching DeviceConnectionSetting constant reports,
 * read once when this enum is initialized, so it keeps those first values whatever
 * DeviceConnectionSetting later returns.
 */
package settings;

public enum ServerSetting implements SettingKey {
	/** サーバー接続の有効無効フラグ */
	USE_SERVER("use_server", Boolean.FALSE),
	/**
	 * Reusing the key means these constants address the same key string as their
	 * DeviceConnectionSetting counterparts.
	 */
	METHOD_TYPE(DeviceConnectionSetting.METHOD_TYPE.getKey(), DeviceConnectionSetting.METHOD_TYPE.getValue()),
	IP_HOST(DeviceConnectionSetting.IP_HOST.getKey(), DeviceConnectionSetting.IP_HOST.getValue()),
	NAME(DeviceConnectionSetting.NAME.getKey(), DeviceConnectionSetting.NAME.getValue()),
	LOCATION(DeviceConnectionSetting.LOCATION.getKey(), DeviceConnectionSetting.LOCATION.getValue()),
	SSL(DeviceConnectionSetting.SSL.getKey(), DeviceConnectionSetting.SSL.getValue()),
	ID(DeviceConnectionSetting.ID.getKey(),DeviceConnectionSetting.ID.getValue()),
	HTTP_PORT_NUMBER(DeviceConnectionSetting.HTTP_PORT_NUMBER.getKey(), DeviceConnectionSetting.HTTP_PORT_NUMBER.getValue()),
	HTTPS_PORT_NUMBER(DeviceConnectionSetting.HTTPS_PORT_NUMBER.getKey(), DeviceConnectionSetting.HTTPS_PORT_NUMBER.getValue());
	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private ServerSetting(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}
	@Override
	public Object getValue() {
		// Returns the default captured at initialization, not a fresh call to
		// DeviceConnectionSetting.
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
