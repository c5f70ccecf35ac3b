/*
 * Lists the OAuth regions as setting keys. The key string identifies each region, including
 * "unknown" for RSI_UNKNOWN, and every default value is the empty string.
 */
package settings;

public enum OAuthRegion implements SettingKey{
    /**
     * USOAuthリージョン
     */
    RSI_OAUTH("rsi_oauth", ""),
    /**
     * EUOAuthリージョン
     */
    RSI_EU_OAUTH("rsi_eu_oauth", ""),
    /**
     * 不明なリージョン
     */
    RSI_UNKNOWN("unknown", "");

    private final String key;
    private final Object value;

    OAuthRegion(String key, Object value) {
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
