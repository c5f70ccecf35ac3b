/*
 * Holds one setting key, "last_agreed_version", whose default is the Integer 0; getKey and
 * getValue return the pair fixed at construction.
 */
package settings;

public enum AgreedVersionSetting implements SettingKey{

    /** 同意したバージョン */
    LAST_AGREED_VERSION("last_agreed_version", 0);

    private final String key;
    private final Object value;

    AgreedVersionSetting(String key, Object value) {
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
