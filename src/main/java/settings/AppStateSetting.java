/*
 * Defines the app state setting key "state"; its default is the BACKGROUND attribute's getValue()
 * result, evaluated once when this enum class initializes.
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.AppStateAttribute;

public enum AppStateSetting implements SettingKey{

    /** アプリの状態 */
    STATE("state", AppStateAttribute.BACKGROUND.getValue());

    private final String key;
    private final Object value;

    AppStateSetting(String key, Object value) {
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
