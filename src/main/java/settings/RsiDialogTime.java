package settings;

import javax.annotation.Nonnull;

/**
 * Holds the time the RSI dialog was last shown.
 */
public enum RsiDialogTime implements SettingKey {

	/** RSIダイアログ表示時刻 */
	TIME_SHOW_DIALOG("the_time_showed_rsi_dialog_last", Long.valueOf(0L));

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Long defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private RsiDialogTime(@Nonnull String key, long defaultValue) {
		this.key = key;
		// Boxed once here so getValue always returns a Long.
		this.defaultValue = Long.valueOf(defaultValue);
	}

	@Override
	public Object getValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
