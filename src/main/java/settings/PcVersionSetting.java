/*
 * Declares one flag key, IS_SHOW_PC_VERSION, which defaults to Boolean.FALSE and is read through
 * the SettingKey getters.
 */
package settings;

public enum PcVersionSetting implements SettingKey {
	/** PC版の案内を表示するかの設定項目 */
	IS_SHOW_PC_VERSION("is_show_pc_version", Boolean.FALSE);

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private PcVersionSetting(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getValue() {
		// Returns that constant default, not a persisted value, and yields the same Boolean on
		// every call.
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
