/*
 * Declares one counter key, SENT, whose default is the Integer 0; getValue returns that same boxed
 * Integer on every call.
 */
package settings;

import javax.annotation.Nonnull;

public enum SentCount implements SettingKey {
	/** 送信済みファイル数 */
	SENT("sent", Integer.valueOf(0));

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private SentCount(@Nonnull String key, Object defaultValue) {
		// @Nonnull on the key is advisory only, and the default parameter carries no annotation.
		this.key = key;
		this.defaultValue = defaultValue;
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
