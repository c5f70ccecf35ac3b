/*
 * Holds guidance-state keys: IS_SHOW_GUIDANCE_AGAIN defaults to true and
 * IS_ALREADY_TAKE_OVER_SETTINGS to false. The first shares its constant name, but not its key
 * string, with AppFlagSetting.IS_SHOW_GUIDANCE_AGAIN.
 */
package settings;

public enum GuidanceSetting implements SettingKey {
	/** 次回アプリ起動時にガイダンスを表示するかの設定項目 */
	IS_SHOW_GUIDANCE_AGAIN("is_show_guidance_again", Boolean.TRUE),
	/** 設定引継ぎ済みかの設定項目 */
	IS_ALREADY_TAKE_OVER_SETTINGS("is_already_take_over_settings", Boolean.FALSE);

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private GuidanceSetting(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getValue() {
		// Returns the declared default, which is a Boolean for both constants.
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
