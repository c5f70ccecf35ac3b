/*
 * Lists admin setting keys, each pairing a key string with a default of mixed type: Boolean,
 * String, or an Integer from the autoboxed 0. The last five share their key strings and defaults
 * with the WidiSetting constants of the same names.
 */
package settings;

public enum AdminSetting implements SettingKey {
	/** 管理者パスワードチェックボックス */
	ADMIN_PASSWORD_DISPLAY("admin_password_display", Boolean.FALSE),
	/** Office IP */
	OFFICE_IP("office_ip", ""),
	/** WiDi有効無効 */
	WIDI_ENABLED("widi_enabled", Boolean.FALSE),
	/** WiDi SSID */
	WIDI_SSID("widi_ssid", ""),
	/** WiDi 暗号化 */
	WIDI_SECURITY("widi_security", 0),
	/** WiDi パスワード */
	WIDI_PASSWORD("widi_password", "");

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private AdminSetting(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getValue() {
		// Returns the fixed default given at declaration, not any stored value.
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
