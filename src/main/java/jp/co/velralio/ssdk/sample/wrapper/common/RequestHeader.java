/*
 * Holds header names and values in insertion order, and putting a name again replaces its value in
 * its old position. get is case-sensitive. getAll returns the live map, which RestClient.send
 * copies onto the HTTP request.
 */
package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers sent with a web-service request.
 */
public class RequestHeader {
    private final Map<String, String> values = new LinkedHashMap<>();

    public void put(String name, String value) {
        values.put(name, value);
    }

    public String get(String name) {
        return values.get(name);
    }

    public Map<String, String> getAll() {
        return values;
    }
}
