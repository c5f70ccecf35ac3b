/*
 * Shares the key strings office_ip, widi_enabled, widi_ssid, widi_security and widi_password with
 * WidiDeviceSetting and adds network_password. Text defaults are empty, the enabled flag is false
 * and security is 0.
 */
package settings;

public enum WidiNetworkSetting implements SettingKey{

    NETWORK_PASSWORD("network_password", ""),
    OFFICE_IP("office_ip", ""),
    WIDI_ENABLED("widi_enabled", Boolean.FALSE),
    WIDI_SSID("widi_ssid", ""),
    WIDI_SECURITY("widi_security", 0),
    WIDI_PASSWORD("widi_password", "");

    private final String key;
    private final Object value;

    WidiNetworkSetting(String key, Object value) {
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
