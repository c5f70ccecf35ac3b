package settings;

import com.velralio.smartdeviceconnector.model.setting.attribute.PasscodeAutoLockTimeAttribute;

/**
 * The passcode lock's settings: this app's own passcode and the one taken over from the storage
 * service (LYNX_*), each with its digit count and auto-lock minutes.
 */
public enum PasscodeSettingKey implements SettingKey {

    /** パスコードが有効か */
    IS_EFECTIVE_PASSCODE("is_efective_passcode", Boolean.FALSE),
    /** パスコード */
    PASSCODE("passcode", ""),
    /** パスコードの桁数 */
    DIGIT("digit", 4),
    /** 自動ロックまでの分 */
    AUTO_LOCK_TIME("auto_lock_time", PasscodeAutoLockTimeAttribute.NONE.getValue()),
    /** 次の表示でパスコード入力が要るか */
    IS_NEED_PASSCODE("is_need_passcode", Boolean.FALSE),
    /**
     * The LYNX_* constants mirror the app's own under distinct key strings and with the same
     * values, e.g. LYNX_DIGIT and DIGIT both give 4.
     */
    LYNX_IS_EFECTIVE_PASSCODE("lynx_is_efective_passcode", Boolean.FALSE),
    LYNX_IS_EFECTIVE_PASSCODE_LAST("lynx_is_efective_passcode_last", Boolean.FALSE),
    LYNX_DIGIT("lynx_digit", 4),
    LYNX_AUTO_LOCK_TIME("lynx_auto_lock_time", PasscodeAutoLockTimeAttribute.NONE.getValue()),
    LYNX_IS_NEED_CONFILM_PREVIOUS_SETTING("lynx_is_need_confilm_previous_setting", Boolean.FALSE);

    private final String key;
    private final Object value;

    /**
     * Key strings are used as spelled, "efective" and "confilm" included; getValue's type
     * (Boolean, String, Integer, or what NONE.getValue() gives) is what a caller casts to.
     */
    PasscodeSettingKey(String key, Object value) {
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
