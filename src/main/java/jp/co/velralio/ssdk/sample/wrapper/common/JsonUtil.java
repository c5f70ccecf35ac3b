package jp.co.velralio.ssdk.sample.wrapper.common;

import java.util.Map;

import jp.co.velralio.ssdk.sample.wrapper.json.EncodedException;
import jp.co.velralio.ssdk.sample.wrapper.json.JsonUtils;

/**
 * Parses the JSON text of a device event or response into a map.
 */
public final class JsonUtil {
    private JsonUtil() {
    }

    /** Gives null for null or unreadable text. */
    public static Map<String, Object> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            return JsonUtils.getDecoder().decode(json);
        } catch (EncodedException e) {
            return null;
        }
    }
}
