package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a web-service request, in the order they were added.
 */
public class QueryParams {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String name, String value) {
        values.put(name, value);
    }

    /**
     * Same as put: a repeated name replaces the value but keeps its first position.
     */
    public void add(String name, String value) {
        values.put(name, value);
    }

    public Map<String, String> getAll() {
        return values;
    }
}
