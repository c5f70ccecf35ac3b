/*
 * Pairs each one-shot printing setting with its storage key and a default, read through the
 * SettingKey getters. The settings are exclusive printing, device code, paper size, layout and
 * time stamp. Exclusive printing defaults to off and the device code to an empty string. The other
 * three take their defaults from attribute enum constants.
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.DetailedCombineAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PjsSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.TimeStampAttribute;

/**
 * Defaults for the one-shot printing settings; keys must stay unique within this set.
 */
public enum PjsSetting implements SettingKey {
	/** 専有印刷for一発印刷 */
	EXCLUSIVE("exclusive", Boolean.FALSE),
	/** デバイスコードfor一発印刷 */
	DEVICE_CODE("device_code", ""),
	/** 用紙サイズfor一発印刷 */
	SIZE("size", PjsSizeAttribute.MEDIUM.getValue()),
	/** 割付for一発印刷 */
	COMBINE("combine", DetailedCombineAttribute.NONE.getValue()),
	/** タイムスタンプfor一発印刷 */
	TIME_STAMP("time_stamp", TimeStampAttribute.NONE.getValue());


	// ================================================================================
	// Private Fields
	// ================================================================================
	private final String key;
	/**
	 * Default type varies per entry: Boolean, String, or an attribute value.
	 */
	private final Object defaultValue;

	// ================================================================================
	// Constructors
	// ================================================================================
	private PjsSetting(String key, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	/**
	 * Returns the default given at construction, never a stored value. A caller's cast must match
	 * the constant, for example Boolean for EXCLUSIVE and String for DEVICE_CODE.
	 */
	@Override
	public Object getValue() {
		return defaultValue;
	}

	@Override
	public String getKey() {
		return key;
	}
}
