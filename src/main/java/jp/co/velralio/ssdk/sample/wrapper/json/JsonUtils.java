/*
 * Wraps one Gson instance that turns objects into JSON text and JSON objects back into
 * string-keyed maps, and turns Gson's runtime failures into the checked EncodedException.
 * getEncoder and getDecoder both return the same shared Codec, so encoding and decoding always use
 * identical settings.
 */
package jp.co.velralio.ssdk.sample.wrapper.json;

import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

/**
 * JSON encoding and decoding of the maps that the web-service bodies hold.
 */
public final class JsonUtils {

    /** Encodes and decodes maps, lists, strings, numbers and booleans. */
    public static final class Codec {
        /**
         * serializeNulls keeps map entries whose value is null as explicit JSON nulls instead of
         * dropping them. LONG_OR_DOUBLE decodes a number such as 3 as a Long and 2.5 as a Double,
         * rather than every number as a Double.
         */
        private final Gson gson = new GsonBuilder().serializeNulls()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

        public String encode(Object value) throws EncodedException {
            try {
                return gson.toJson(value);
            } catch (RuntimeException e) {
                throw new EncodedException("cannot encode", e);
            }
        }

        public Map<String, Object> decode(String json) throws EncodedException {
            try {
                return gson.fromJson(json, new TypeToken<Map<String, Object>>() { }.getType());
            } catch (JsonParseException e) {
                throw new EncodedException("cannot decode", e);
            }
        }
    }

    private static final Codec CODEC = new Codec();

    private JsonUtils() {
    }

    public static Codec getEncoder() {
        return CODEC;
    }

    public static Codec getDecoder() {
        return CODEC;
    }
}
