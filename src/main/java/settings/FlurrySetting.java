/*
 * Two settings, "agree" and "first_boot", both defaulting to the ON value of the imported
 * attribute enum; that value is fixed when this enum initializes.
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.FlurryAttribute;

public enum FlurrySetting implements SettingKey{

    AGREE("agree", FlurryAttribute.ON.getValue()),
    FIRST_BOOT("first_boot", FlurryAttribute.ON.getValue());


    private final String key;
    private final Object value;

    FlurrySetting(String key, Object value) {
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
