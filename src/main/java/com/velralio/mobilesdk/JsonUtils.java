/*
 * Wraps org.json parsing and field access so that none of them throws. Each helper first checks
 * its arguments for null, then checks for a missing key with has(), and only then calls the
 * org.json accessor that can throw. A JSONException is logged at WARN through Logger and replaced
 * by a neutral result. Callers cannot tell a missing key from a value of the wrong type, because
 * both give the same result.
 */
package com.velralio.mobilesdk;

import java.io.UnsupportedEncodingException;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JsonUtils. JSON toolset
 */
final class JsonUtils {

    private JsonUtils() {

    }

    /**
     * Every helper in this class returns null, false or an empty object on bad input instead of
     * throwing.
     */
    static JSONObject parseJson(String json) {
        if (json == null) {
            return null;
        }

        try {
            // Only a JSON object at the top level is accepted, so text such as "[1,2]" fails and
            // gives null.
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.warnWithThrowable("create", "catch JSONException", e);
            return null;
        }
    }

    static JSONObject parseJsonBytes(byte[] json) {
        // The bytes are decoded as UTF-8 before parsing.
        return parseJsonBytesWithCharset(json, "UTF-8");
    }

    static JSONObject parseJsonBytesWithCharset(byte[] json, String encoding) {
        if (json == null) {
            return null;
        }

        String jsonString;
        try {
            // An unknown charset name gives null. Malformed bytes in a known charset are replaced
            // rather than rejected, so the failure may show up later as a parse error.
            jsonString = new String(json, encoding);
        } catch (UnsupportedEncodingException e) {
            Logger.warnWithThrowable("create", "catch UnsupportedEncodingException", e);
            return null;
        }
        return parseJson(jsonString);
    }

    public static Object getArrayItem(JSONArray jsonArray, int index) {
        // An index out of range causes a JSONException, which is logged and turned into null.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        Object wk;
        try {
            wk = jsonArray.get(index);
        } catch (JSONException e) {
            Logger.warnWithThrowable("get", "catch JSONException", e);
            wk = null;
        }
        return wk;
    }

    static Object getValue(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }

        Object wk;

        try {
            // Checking has() first keeps a missing key from being logged as a failure.
            if (!jsonObject.has(key)) {
                wk = null;
            } else {
                // A JSON null value comes back as JSONObject.NULL, not as Java null.
                wk = jsonObject.get(key);
            }
        } catch (JSONException e) {
            wk = null;
            Logger.warnWithThrowable("get", "catch JSONException", e);
        }

        return wk;
    }

    static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }

        try {
            if (!jsonObject.has(key)) {
                return null;
            }
            // A value that is present but is not an array throws and is logged, and gives null
            // just like a missing key.
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            Logger.warnWithThrowable("getArray", "catch JSONException", e);
            return null;
        }
    }

    static boolean getBooleanValue(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return false;
        }
        try {
            if (!jsonObject.has(key)) {
                return false;
            }
            // getBoolean also accepts the strings "true" and "false"; any other value leads to
            // false.
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            Logger.warnWithThrowable("getBoolean", "catch JSONException", e);
            return false;
        }
    }

    @Nonnull
    static JSONObject getJsonObjectOrEmpty(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            // Each fallback is a new empty object, so anything a caller writes to it never reaches
            // jsonObject.
            return new JSONObject();
        }
        try {
            if (!jsonObject.has(key)) {
                return new JSONObject();
            }
            // When the key is present, the stored object itself is returned, so changes the caller
            // makes to it show up inside jsonObject.
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            Logger.warnWithThrowable("getJSONObject", "catch JSONException", e);
            return new JSONObject();
        }
    }

    static String getStringValue(JSONObject jsonObject, String key) {
        if (jsonObject == null || key == null) {
            return null;
        }
        try {
            if (!jsonObject.has(key)) {
                return null;
            }
            // getString turns a value that is not a string into its string form.
            return jsonObject.getString(key);
        } catch (JSONException e) {
            Logger.warnWithThrowable("getString", "catch JSONException", e);
            return null;
        }
    }

    static boolean hasKey(JSONObject jsonObject, String key) {
        // Unlike the getters, this check never logs.
        return jsonObject != null && key != null && jsonObject.has(key);
    }

    static void putValue(JSONObject jsonObject, String key, Object value) {
        if (jsonObject == null || key == null) {
            return;
        }
        try {
            // A null value removes the key instead of storing null. A NaN or infinite number
            // throws, is logged, and leaves the object unchanged.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            Logger.warnWithThrowable("put", "catch JSONException", e);
        }
    }
}
