/*
 * Wraps a parsed JSON object map and gives typed access to its entries; subclasses add named
 * getters on top of these helpers. Reads convert loosely between numbers, text and booleans, and
 * return null rather than throw when an entry is missing or has the wrong shape. Writes put the
 * value straight into the same map that asMap returns, which is what RestClient encodes as a
 * request body.
 */
package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A JSON object body held as a map; the typed accessors read and write its entries.
 */
public class JsonMapBody {
    protected final Map<String, Object> values;

    public JsonMapBody(Map<String, Object> values) {
        // The map is kept, not copied, so changes made through the setters and changes by whoever
        // passed the map in are both seen here.
        this.values = values;
    }

    public Map<String, Object> asMap() {
        return values;
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> getMapValue(String key) {
        Object value = values.get(key);
        return (value instanceof Map) ? (Map<String, Object>) value : null;
    }

    protected Map<String, Object> getMapValueOrNull(String key) {
        return getMapValue(key);
    }

    protected void setMapValue(String key, Map<String, Object> value) {
        values.put(key, value);
    }

    protected String getStringValue(String key) {
        Object value = values.get(key);
        return (value == null) ? null : value.toString();
    }

    protected String getStringValueOrNull(String key) {
        return getStringValue(key);
    }

    protected void setStringValue(String key, String value) {
        values.put(key, value);
    }

    protected Boolean getBooleanValue(String key) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A non-Boolean value is read from its text: "true" in any case gives true, and anything
        // else, such as "yes" or 1, gives false.
        return (value == null) ? null : Boolean.valueOf(value.toString());
    }

    protected Boolean getBooleanValueOrNull(String key) {
        return getBooleanValue(key);
    }

    protected void setBooleanValue(String key, Boolean value) {
        values.put(key, value);
    }

    protected Integer getIntValue(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            // Fractional numbers are cut toward zero, so 2.9 gives 2.
            return ((Number) value).intValue();
        }
        if (value == null) {
            return null;
        }
        try {
            // Text such as "12" parses to 12, while "12.0" or "abc" fail and give null.
            return Integer.valueOf(value.toString());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    protected void setIntValue(String key, Integer value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    protected List<Object> getListValue(String key) {
        Object value = values.get(key);
        return (value instanceof List) ? (List<Object>) value : null;
    }

    protected List<String> getStringListValue(String key) {
        List<Object> list = getListValue(key);
        if (list == null) {
            return null;
        }
        List<String> result = new ArrayList<>();
        for (Object o : list) {
            result.add(o == null ? null : o.toString());
        }
        return result;
    }

    protected void setListValue(String key, List<?> value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return String.valueOf(values);
    }
}
