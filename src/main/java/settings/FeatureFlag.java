/*
 * On/off switches for newly added features, each stored under a camel-case key with a Boolean
 * default. The priority guest feature starts off, while returning to the pre-connection screen and
 * the mobile data confirmation dialog both start on.
 */
package settings;

/**
 * 新機能ON/OFF定義.<br>
 */
public enum FeatureFlag implements SettingKey {

    /**
     * 優先来訪者機能のON/OFF.<br>
     */
    PRIORITY_GUEST(
            "PriorityGuest",
            Boolean.FALSE),

    /**
     * 接続前の画面へ戻る機能のON/OFF.<br>
     */
    RETURNS_TO_PRE_CONNECTION(
            "ReturnsToPreConnection",
            Boolean.TRUE),

    /**
     * モバイルデータ使用確認ダイアログ表示のON/OFF.<br>
     */
    SHOW_MOBILE_DATA_FUNC_ALERT(
            "ShowMobileDataFuncAlert",
            Boolean.TRUE);


    private final String key;
    private final Object value;

    FeatureFlag(String key, Object value) {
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
