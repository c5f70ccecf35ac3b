package settings;

/**
 * The keys of what the device screens show first. They are the {@link FeatureToggle} constants themselves, so a value set under
 * {@code InitialDisplayKey.X.getKey()} is read under {@code FeatureToggle.X.getKey()} and the other way round.
 */
public final class InitialDisplayKey {
    /**
     * Not meant to be built; only the fields are used.
     */
    private InitialDisplayKey() {
    }

    /**
     * Each field is the FeatureToggle of the same name itself, so == holds and both give the same
     * getKey; a new field here needs that namesake.
     */
    public static final FeatureToggle MFP_NFC = FeatureToggle.MFP_NFC;
    public static final FeatureToggle MFP_QR = FeatureToggle.MFP_QR;
    public static final FeatureToggle MFP_BLE = FeatureToggle.MFP_BLE;
    public static final FeatureToggle MFP_DEVICE = FeatureToggle.MFP_DEVICE;
    public static final FeatureToggle PJS_NFC = FeatureToggle.PJS_NFC;
    public static final FeatureToggle PJS_QR = FeatureToggle.PJS_QR;
    public static final FeatureToggle PJS_INPUT_DEVICE_CODE = FeatureToggle.PJS_INPUT_DEVICE_CODE;
    public static final FeatureToggle PJS_DEVICE = FeatureToggle.PJS_DEVICE;
    public static final FeatureToggle IWB_NFC = FeatureToggle.IWB_NFC;
    public static final FeatureToggle IWB_QR = FeatureToggle.IWB_QR;
    public static final FeatureToggle IWB_DEVICE = FeatureToggle.IWB_DEVICE;
    public static final FeatureToggle BLE_SENSITIVITY_CONFIRM = FeatureToggle.BLE_SENSITIVITY_CONFIRM;
    public static final FeatureToggle NAVIGATION = FeatureToggle.NAVIGATION;
    public static final FeatureToggle LF_PRINT_TENANT_FREE = FeatureToggle.LF_PRINT_TENANT_FREE;
    public static final FeatureToggle KARACHI_PRINT = FeatureToggle.KARACHI_PRINT;
}
