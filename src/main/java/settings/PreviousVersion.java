/*
 * Declares one key for the version recorded at previous use; its literal default 0 is autoboxed to
 * an Integer, not a Long or a String.
 */
package settings;

public enum PreviousVersion implements SettingKey {
	/**
	 * 前回使用時のバージョン
	 * */
	PREVIOUS_USE_VERSION("previous_use_version", 0);

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private PreviousVersion(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getValue() {
		// Returns that Integer typed as Object.
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
