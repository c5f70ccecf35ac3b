/*
 * Holds app-wide flags as key/default pairs, with CamelCase key strings. IS_SHOW_GUIDANCE_AGAIN
 * uses the key "IsShowGuidanceAgain", which differs from the key of GuidanceSetting's constant of
 * the same name, so the two do not share a key.
 */
package settings;

public enum AppFlagSetting implements SettingKey {
	// ----------------------------------------------------------------
	// Public Static Fields
	// ----------------------------------------------------------------
	/**
	 * 印刷で使用する着色方式を設定する項目
	 */
	USE_TWO_COLOR_PRINT("UseTwoColorPrint", Boolean.FALSE),

	/**
	 * PDF表示で使用方式を設定する項目<br>
	 * (true: MuPDF false:android標準PDF表示機能)
	 * */
	USE_MuPDF("UseMuPDF", Boolean.FALSE),

	/**
	 * Show RSI Information
	 * */
	IS_SHOW_RSI_INFORMATION("IsShowRSIInformation", Boolean.FALSE),

	/**
	 * 次回アプリ起動時にガイダンス画面を表示するか
	 * */
	IS_SHOW_GUIDANCE_AGAIN("IsShowGuidanceAgain", Boolean.TRUE)
	;

	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	/**
	 * Every default is a Boolean, and only IS_SHOW_GUIDANCE_AGAIN defaults to true.
	 */
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private AppFlagSetting(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	@Override
	public Object getValue() {
		// Returns the declared default, which stays the same for the life of the constant.
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
