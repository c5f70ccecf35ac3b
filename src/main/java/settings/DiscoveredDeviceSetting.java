/*
 * Settings describing a device found by discovery: address, naming, SSL, share folder and login
 * data, Wi-Fi Direct credentials, serial number, ports, IPP details and a capability object. Most
 * defaults are empty strings or booleans, and the ports are the strings "80" and "443".
 */
package settings;

import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;

public enum DiscoveredDeviceSetting implements SettingKey {

    /** IPアドレス名またはホスト名 */
    IP_HOST("ip_host", ""),
    /** デバイス名 */
    NAME("name", ""),
    /** デバイスロケーション */
    LOCATION("location", ""),
    /** SSL(https)利用 */
    SSL("ssl" , Boolean.TRUE),
    /** 選択されているか(接続対象） */
    IS_SELECTED("is_selected", Boolean.FALSE),
    /** サーバ名 */
    SERVER_NAME("server_name", ""),
    /** 共有フォルダ名 */
    SHARE_NAME("share_name", ""),
    /** 宛先(ドメイン名/ワークグループ) */
    DOMAIN_NAME("domain_name", ""),
    /** 登録/認証ユーザ名 */
    LOGIN_USER_NAME("login_user_name", ""),
    /** 登録/認証パスワード */
    LOGIN_PASSWORD("login_password", ""),
    /** PDL種別一覧 */
    PDL_LIST("pdl_list", ""),
    /** PDFダイレクト印刷 */
    PDF_DIRECT("pdf_direct", Boolean.FALSE),
    /** Wi-Fi Direct */
    IS_WIFI_DIRECT("wifi_direct", Boolean.FALSE),
    /** Wi-Fi Direct接続用のSSID */
    SSID("ssid", ""),
    /** Wi-Fi Direct接続用のセキュリティ種別 */
    SECURITY_TYPE("securityType", ""),
    /** Wi-Fi Direct接続用のパスワード */
    WIFI_PASS("wifi_pass", ""),
    /** 本体シリアル番号 */
    SERIAL_NUMBER("serial_number", ""),
    /** HTTP通信ポート番号 */
    HTTP_PORT_NUMBER("http_port_number", "80"),
    /** HTTPS通信ポート番号 */
    HTTPS_PORT_NUMBER("https_port_number", "443"),
    /** IPPの利用 */
    USE_IPP("use_ipp", Boolean.FALSE),
    /** IPP用のデバイス名 */
    DEVICE_NAME("device_name", ""),
    /** IPPサーバURL */
    IPP_SERVER_URL("ipp_server_url", ""),
    /** デバイス機能情報 */
    DEVICE_CAPABILITY("device_capability", new DeviceCapability());

    private final String key;
    /**
     * Default value per constant. For DEVICE_CAPABILITY this is one DeviceCapability created when
     * the enum initializes, so every caller of getValue receives that same instance, and any
     * change made to it through one caller is seen by all the others.
     */
    private final Object value;

    DiscoveredDeviceSetting(String key, Object value) {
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
