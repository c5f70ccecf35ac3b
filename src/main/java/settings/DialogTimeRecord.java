/*
 * Holds two time-record keys with a default of 0. RsiDialogTime also has a TIME_SHOW_DIALOG
 * constant, but its key string differs from the one here, so the two do not share a key.
 */
package settings;

import javax.annotation.Nonnull;

public enum DialogTimeRecord implements SettingKey {
	/**
	 * ダイアログを最後に表示した時刻
	 * */
	TIME_SHOW_DIALOG("the_time_showed_dialog_last", Long.valueOf(0L)),
	/**
	 * アプリバージョンを最後に取得した時刻
	 * */
	TIME_FETCH_APP_VERSION("the_time_fetched_app_version_last", Long.valueOf(0L));

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Long defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private DialogTimeRecord(@Nonnull String key, long defaultValue) {
		this.key = key;
		// The constructor parameter is a primitive long, so each Long.valueOf(0L) argument is
		// unboxed and then boxed again into this Long field.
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
