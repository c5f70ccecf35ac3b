/*
 * Device connection feature toggles for MFP, PJS and IWB devices, covering the NFC, QR, BLE and
 * device-code entry paths, plus a few other functions. Every constant in this enum starts
 * disabled.
 */
package settings;

public enum FeatureToggle implements SettingKey{

    /** MFPデバイス接続NFC機能 のOn/Off */
    MFP_NFC("mfp_nfc", false),
    /** MFPデバイス接続QR機能 のOn/Off */
    MFP_QR("mfp_qr", false),
    /** MFPデバイス接続BLE機能 のOn/Off */
    MFP_BLE("mfp_ble", false),
    /** MFPデバイス接続機能 のOn/Off */
    MFP_DEVICE("mfp_device", false),
    /** PJSデバイス接続NFC機能 のOn/Off */
    PJS_NFC("pjs_nfc", false),
    /** PJSデバイス接続QR機能 のOn/Off */
    PJS_QR("pjs_qr", false),
    /** PJSデバイスコード入力機能 のOn/Off */
    PJS_INPUT_DEVICE_CODE("pjs_input_device_code", false),
    /** PJSデバイス接続機能 のOn/Off */
    PJS_DEVICE("pjs_device", false),
    /** IWB接続NFC機能 のOn/Off */
    IWB_NFC("iwb_nfc", false),
    /** IWB接続QR機能 のOn/Off */
    IWB_QR("iwb_qr", false),
    /** IWB接続機能 のOn/Off */
    IWB_DEVICE("iwb_device", false),

    /**
     * These three keys follow the same on/off pattern as the rest and also default to false.
     */
    BLE_SENSITIVITY_CONFIRM("ble_sensitivity_confirm", false),

    NAVIGATION("navigation", false),

    LF_PRINT_TENANT_FREE("lf_print_tenant_free", false),
    /** Karachi印刷機能 のOn/Off */
    KARACHI_PRINT("karachi_print", false);

    private final String key;
    /**
     * The literal false passed to the constructor is autoboxed to Boolean.FALSE, so getValue
     * returns a Boolean like the other setting enums.
     */
    private final Object value;

    FeatureToggle(String key, Object value) {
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
