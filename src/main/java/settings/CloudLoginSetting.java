/*
 * Four boolean login flags: three keyed by service name plus a general "logIn" key. Each defaults
 * to Boolean.FALSE and is read through getKey and getValue.
 */
package settings;

public enum CloudLoginSetting implements SettingKey{

    DROPBOX("dropbox", Boolean.FALSE),
    GOOGLE_DRIVE("googleDrive", Boolean.FALSE),
    LYNX("lynx", Boolean.FALSE),
    LOG_IN("logIn", Boolean.FALSE);

    private final String key;
    private final Object value;

    CloudLoginSetting(String key, Object value) {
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
