/*
 * Declares one cache setting, stored under "cache_available_date", whose default is the Integer 3
 * returned boxed as Object by getValue.
 */
package settings;

public enum CacheSetting implements SettingKey {

    /** 有効期間 */
    CACHE_AVAILABLE_DATE("cache_available_date", 3);

    private final String key;
    private final Object value;

    CacheSetting(String key, Object value) {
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
