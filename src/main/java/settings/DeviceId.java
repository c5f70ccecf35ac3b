/*
 * Declares a single key, DEVICE_UUID, whose default is a String object rather than null.
 */
package settings;

public enum DeviceId implements SettingKey {
	/** DeviceID */
	DEVICE_UUID("device_uuid", "");

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private DeviceId(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getValue() {
		// Returns that declared default every time; nothing in this enum creates or stores an
		// identifier.
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
