/*
 * Office address and WIDI link settings. SSL starts enabled, the WIDI link starts disabled, and
 * the security type starts at 0. The HTTP and HTTPS ports are held as the strings "53080" and
 * "53443".
 */
package settings;

public enum WidiDeviceSetting implements SettingKey{

    OFFICE_IP("office_ip", ""),
    SSL_ENABLED("ssl_enabled", Boolean.TRUE),
    WIDI_ENABLED("widi_enabled", Boolean.FALSE),
    WIDI_SSID("widi_ssid", ""),
    WIDI_SECURITY("widi_security", 0),
    WIDI_PASSWORD("widi_password", ""),
    WIDI_IP("widi_ip", ""),
    WIDI_HTTP_PORT("widi_http_port", "53080"),
    WIDI_HTTPS_PORT("widi_https_port", "53443");

    private final String key;
    private final Object value;

    WidiDeviceSetting(String key, Object value) {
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
