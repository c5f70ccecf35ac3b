package settings;

/**
 * How many times each analytics event of the remote service was sent (0 until it is sent once).
 */
public enum RsiEventSettingKey implements SettingKey {

    /**
     * Every default is an Integer 0, so a count read before the first send starts from zero.
     */
    SENT_SIGNUP("sent_signup", Integer.valueOf(0)),
    SENT_SIGNIN("sent_signin", Integer.valueOf(0)),
    SENT_LF_PRINT("sent_lf_print", Integer.valueOf(0));

    private final String key;
    private final Object value;

    RsiEventSettingKey(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Callers get the boxed Integer default and must cast it themselves.
     */
    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String getKey() {
        return key;
    }
}
