/*
 * Connection status setting keys: two boolean flags default to Boolean.FALSE and four text fields
 * default to the empty string. Callers of getValue must cast by constant, since the value type
 * differs between them.
 */
package settings;

public enum ConnectionStatusSetting implements SettingKey{

    IS_CONNECTED("is_connected", Boolean.FALSE),
    IP_HOST("ip_host", ""),
    USER_NAME("user_name", ""),
    USER_PASSWORD("user_password", ""),
    DEVICE_ID("device_id", ""),
    LOCATION_SERVICE_ENABLED("location_service_enabled", Boolean.FALSE);

    private final String key;
    private final Object value;

    ConnectionStatusSetting(String key, Object value) {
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
