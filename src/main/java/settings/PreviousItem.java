/*
 * Declares one key for the previously selected item name, with a fixed non-empty String as its
 * default.
 */
package settings;

public enum PreviousItem implements SettingKey {
	/**
	 * 前回選択された項目名
	 * */
	PREVIOUS_ITEM_NAME("previous_item_name", "MFP_PRINTER");

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private PreviousItem(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getValue() {
		// Returns the declared default String typed as Object, so callers must cast it before
		// using it as text.
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
