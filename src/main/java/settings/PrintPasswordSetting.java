/*
 * Single setting for the print password, stored under "PrintPassword", with an empty-string
 * default returned by getValue.
 */
package settings;

public enum PrintPasswordSetting implements SettingKey{

    PRINT_PASSWORD("PrintPassword", "");


    private final String key;
    private final Object value;

    PrintPasswordSetting(String key, Object value) {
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
