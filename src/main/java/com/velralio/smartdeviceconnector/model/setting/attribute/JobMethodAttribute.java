package com.velralio.smartdeviceconnector.model.setting.attribute;

/**
 * 実行方法
 */
public enum JobMethodAttribute implements AttributeInterface {

    /**
     * 設定 機器選択(実行方法)：NFC
     */
    NFC("nfc"),

    /**
     * 設定 機器選択(実行方法)：QR
     */
    QR("qr"),

    /**
     * 設定 機器選択(実行方法)：BLE
     */
    BLE("ble"),

    /**
     * 設定 機器選択(実行方法)：端末コード入力
     */
    INPUT_DEVICE_CODE("input_device_code"),

    /**
     * 設定 機器選択(実行方法):機器指定
     */
    DEVICE("device"),

    /**
     * 設定 機器選択(実行方法)：未選択
     */
    NOT_SELECTED("not_selected");

    /**
     * 実行方法に対応する文字列
     */
    private final Object mValue;

    @Override
    public Object getValue(){
        return mValue;
    }

    /**
     * JobMethodAttributeコンストラクタ
     *
     * @param value 実行方法に対応する文字列
     */
    JobMethodAttribute(final Object value){
        mValue = value;
    }

    /**
     * 実行方法引数から実行方法属性Enum取得
     *
     * @param jobMethod 実行方法引数
     * @return 実行方法属性Enum
     */
    public static JobMethodAttribute stringOf(String jobMethod) {
        // Matches by String equals in declaration order; null or an unknown string returns null
        // rather than NOT_SELECTED, so callers must handle both.
        for (JobMethodAttribute jobMethodAttribute : JobMethodAttribute.values()) {
            if (jobMethodAttribute.getValue().equals(jobMethod)) {
                return jobMethodAttribute;
            }
        }
        return null;
    }

}
