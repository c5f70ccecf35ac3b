/*
 * Pairs the setting keys server_host and server_port with their defaults, handed out through the
 * SettingKey getters; ServerSettingKey refers to these same two constants rather than defining its
 * own.
 */
package settings;

/**
 * Defaults differ in type: host is an empty String, port is Integer 80, so callers must cast per
 * constant.
 */
public enum AuthRegisterSetting implements SettingKey{
    /** サーバホスト */
    SERVER_HOST("server_host", ""),
    /** サーバポート */
    SERVER_PORT("server_port", 80);

    private final String key;
    private final Object value;

    AuthRegisterSetting(String key, Object value) {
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
