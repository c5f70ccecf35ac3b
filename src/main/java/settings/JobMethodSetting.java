/*
 * Default connection method for each device kind, plus an "is_set" flag that starts false. MFP and
 * IWB default to NOT_SELECTED, whereas PJS defaults to INPUT_DEVICE_CODE. PJS therefore has a
 * preset method while the other two start unselected.
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;

public enum JobMethodSetting implements SettingKey{

    /** 設定状態 */
    IS_SET("is_set", Boolean.FALSE),
    /** デフォルトの接続種別(MFP) */
    MFP_METHOD_TYPE("mfp_method_type", JobMethodAttribute.NOT_SELECTED.getValue()),
    /** デフォルトの接続種別(PJS) */
    PJS_METHOD_TYPE("pjs_method_type", JobMethodAttribute.INPUT_DEVICE_CODE.getValue()),
    /** デフォルトの接続種別(IWB) */
    IWB_METHOD_TYPE("iwb_method_type", JobMethodAttribute.NOT_SELECTED.getValue());

    private final String key;
    private final Object value;

    JobMethodSetting(String key, Object value) {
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
