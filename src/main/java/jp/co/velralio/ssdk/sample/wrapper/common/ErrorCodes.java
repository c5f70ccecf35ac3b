package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers for the message ids of a device's error answer.
 */
public final class ErrorCodes {
    private ErrorCodes() {
    }

    /** True when one of the message ids is the given key. */
    public static boolean contains(List<String> messageIds, String key) {
        // A null list counts as no match instead of throwing.
        return messageIds != null && messageIds.contains(key);
    }

    /** A new empty map for a JSON object body. */
    public static Map<String, Object> createMap() {
        // A HashMap, so the order of keys is not kept.
        return new HashMap<String, Object>();
    }
}
