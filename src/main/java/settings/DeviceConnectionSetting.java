/*
 * Connection settings for the selected device, with defaults of mixed types. The method type comes
 * from the NOT_SELECTED attribute, and host, name and location are empty strings. SSL defaults to
 * Boolean.TRUE and ID to the Long 0L. The ports are the strings "80" and "443" rather than
 * numbers.
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;

public enum DeviceConnectionSetting implements SettingKey{

    /** 接続種別 */
    METHOD_TYPE("method_type", JobMethodAttribute.NOT_SELECTED.getValue()),
    /** IPアドレス名またはホスト名 */
    IP_HOST("ip_host", ""),
    /** デバイス名 */
    NAME("name", ""),
    /** デバイスロケーション */
    LOCATION("location", ""),
    /** SSL(https)利用 */
    SSL("ssl", Boolean.TRUE),
    /** デバイスID */
    ID("id", 0L),
    /** ポート番号(http) */
    HTTP_PORT_NUMBER("http_port_number", "80"),
    /** ポート番号(https) */
    HTTPS_PORT_NUMBER("https_port_number", "443");

    private final String key;
    private final Object value;

    DeviceConnectionSetting(String key, Object value) {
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
