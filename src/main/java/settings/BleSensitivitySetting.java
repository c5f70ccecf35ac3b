/*
 * Holds the receive-sensitivity setting key "sensitivity", defaulting to the NORMAL attribute's
 * value; getKey and getValue return the pair fixed when the constant is built.
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.BleSensitivityAttribute;

public enum BleSensitivitySetting implements SettingKey{

    /** 受信感度 */
    SENSITIVITY("sensitivity", BleSensitivityAttribute.NORMAL.getValue());

    private final String key;
    private final Object value;

    BleSensitivitySetting(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String getKey() {
        return key;
    }
}
