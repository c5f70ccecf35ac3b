/*
 * Single setting key: IS_AGREE is stored under "isAgree" with default Boolean.FALSE and is read
 * through the SettingKey getters.
 */
package settings;

public enum AgreementSetting implements SettingKey{

    IS_AGREE("isAgree", Boolean.FALSE);

    private final String key;
    private final Object value;

    AgreementSetting(String key, Object value) {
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
