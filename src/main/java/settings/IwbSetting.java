/*
 * Lists the settings keyed is_need_passcode, passcode, size, combine and time_stamp, each with its
 * default. The passcode check defaults to on and the passcode to empty. Size, combine and time
 * stamp take their defaults from the getValue of an attribute enum constant.
 */
package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.DetailedCombineAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.IwbProjectionSizeAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.TimeStampAttribute;

public enum IwbSetting implements SettingKey{

    /** 利用パスコード判定 */
    IS_NEED_PASSCODE("is_need_passcode", Boolean.TRUE),
    /** パスコード */
    PASSCODE("passcode", ""),
    /** 投影サイズ */
    SIZE("size", IwbProjectionSizeAttribute.MEDIUM.getValue()),
    /** 複数ページ結合方法 */
    COMBINE("combine", DetailedCombineAttribute.NONE.getValue()),
    /** 日時挿入 */
    TIME_STAMP("time_stamp", TimeStampAttribute.NONE.getValue());

    /**
     * Defaults mix Boolean, String and attribute values; getValue results need a per-constant
     * cast.
     */
    private final String key;
    /**
     * The keys size, combine and time_stamp are the same strings that PjsSetting uses for its own
     * constants.
     */
    private final Object value;

    IwbSetting(String key, Object value) {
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
