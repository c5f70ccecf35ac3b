/*
 * Pairs each sensitivity level with two values. One is a Float sent to the multifunction device,
 * which getValue returns. The other is a SignalLevelMonitor level used on the phone side.
 * realValueOf maps a stored device value back to its level.
 */
package com.velralio.smartdeviceconnector.model.setting.attribute;

import com.velralio.mobilesdk.SignalLevelMonitor;

/**
 * BLE感度属性
 */
public enum BleSensitivityAttribute implements AttributeInterface {

    /**
     * 設定 感度：普通
     */
    NORMAL(-30.00f, SignalLevelMonitor.SignalLevel.LOW),

    /**
     * 設定 感度：やや高い
     */
    HIGHER(-35.00f, SignalLevelMonitor.SignalLevel.SLIGHTLY_LOW),

    /**
     * 設定 感度：高い
     */
    HIGHEST(-40.00f, SignalLevelMonitor.SignalLevel.SLIGHTLY_HIGH);

    /**
     * デバイスの感度値
     */
    private final SignalLevelMonitor.SignalLevel mDeviceSensitivity;
    /**
     * MFP（複合機)で使用する感度値
     */
    private final Object mValue;

    @Override
    public Object getValue() {
        return mValue;
    }

    /**
     * BleSensitivityAttributeコンストラクタ
     *
     * @param mfpValue    MFP（複合機)で使用する感度値
     * @param deviceValue デバイスの感度値
     */
    BleSensitivityAttribute(final Object mfpValue, final SignalLevelMonitor.SignalLevel deviceValue) {
        mValue = mfpValue;
        mDeviceSensitivity = deviceValue;
    }

    /**
     * getter
     *
     * @return デバイスの感度値
     */
    public SignalLevelMonitor.SignalLevel getDeviceSensitivity() {
        return mDeviceSensitivity;
    }

    /**
     * Enum取得
     *
     * @param value 複合機端末に設定する感度値
     * @return 複合機端末に設定する感度値に対応するBLE感度属性
     */
    public static BleSensitivityAttribute realValueOf(Object value) {
        for (BleSensitivityAttribute mfpSetting : BleSensitivityAttribute.values()) {
            // Matching uses Float.equals, so only a Float such as -35.0f finds HIGHER; a Double
            // -35.0 or an Integer -35 finds nothing.
            if (mfpSetting.getValue().equals(value)) {
                return mfpSetting;
            }
        }
        // Reached when no level matched, including for a null argument, so callers must handle
        // null.
        return null;
    }

}
