/*
 * Holds five keys whose key strings and defaults equal those of the same-named AdminSetting
 * constants. The defaults are three Strings, Boolean.FALSE for WIDI_ENABLED, and the Integer 0 for
 * WIDI_SECURITY.
 */
package settings;

public enum WidiSetting implements SettingKey {
	/** OfficeのIPアドレス */
	OFFICE_IP("office_ip", ""),
	/** WiDi有効/無効 */
	WIDI_ENABLED("widi_enabled", Boolean.FALSE),
	/** WiDiのSSID */
	WIDI_SSID("widi_ssid", ""),
	/** WiDiの暗号化方式 */
	WIDI_SECURITY("widi_security", 0),
	/** WiDiのパスワード */
	WIDI_PASSWORD("widi_password", "");


	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private WidiSetting(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getValue() {
		// Returns the declared default; the only link to AdminSetting is the matching key string.
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
