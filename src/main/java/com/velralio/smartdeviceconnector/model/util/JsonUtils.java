/*
 * Wraps org.json reads and writes so that a null object, a null key, a missing key or a value of
 * the wrong type ends as a default and a logged warning, never an exception. Most readers first
 * pass through hasKey, so a missing key returns its default before org.json is touched and is not
 * logged; only real type or syntax failures are. Text to object conversion goes through one shared
 * Gson instance. The many differently named methods each delegate to one implementation, so a
 * change in behavior belongs in parse, fromJson, hasKey, getValue, getString, getElement or put.
 */
package com.velralio.smartdeviceconnector.model.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;

import javax.annotation.Nonnull;

/**
 * JSON helpers for the app's settings and device information: they take a null object or key,
 * and a value that is missing or of another type, as "no value" (null, "", false or 0) instead
 * of throwing, and log what went wrong.
 */
public class JsonUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(JsonUtils.class);
    /**
     * One Gson with default settings serves both fromJson and toJson, so text written by toJson is
     * read back the same way.
     */
    private static final Gson GSON = new Gson();

    /**
     * Protected so that JsonUtil can extend this class; every member is static, so no instance is
     * needed.
     */
    protected JsonUtils() {
    }

    // ---- parsing ----

    /** Parses a JSON object text; null when the text is null or not a JSON object. */
    public static JSONObject parse(String json) {
        // A null text returns null without a warning, unlike malformed text.
        if (json == null) {
            return null;
        }
        try {
            // An empty text or an array such as "[1]" throws JSONException here and ends as null.
            return new JSONObject(json);
        } catch (JSONException e) {
            LOGGER.warn("parse(String) - not a JSON object", e);
            return null;
        }
    }

    /**
     * parseObject, parseJson, parseJsonObject and toJsonObject all return exactly what parse
     * returns.
     */
    public static JSONObject parseObject(String json) {
        return parse(json);
    }

    public static JSONObject parseJson(String json) {
        return parse(json);
    }

    public static JSONObject parseJsonObject(String json) {
        return parse(json);
    }

    public static JSONObject toJsonObject(String json) {
        return parse(json);
    }

    /** An object of the given class from its JSON text (Gson); null when the text is null or does not fit. */
    public static <T> T fromJson(String json, Class<T> type) {
        // An empty text returns null before Gson is called, so it is not logged.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LOGGER.warn("fromJson(String, Class) - cannot read", e);
            return null;
        }
    }

    /**
     * Another name for fromJson with the same result.
     */
    public static <T> T fromJsonObject(String json, Class<T> type) {
        return fromJson(json, type);
    }

    /** The JSON text of an object (Gson), as {@link #fromJson} reads it back. */
    public static String toJson(Object value) {
        // A null value gives the text "null".
        return GSON.toJson(value);
    }

    // ---- reading ----

    public static boolean hasKey(JSONObject json, String key) {
        // Shared guard of all the readers. A key that holds JSON null still counts as present,
        // because the key is stored.
        return json != null && key != null && json.has(key);
    }

    /**
     * has and k are further names for hasKey.
     */
    public static boolean has(JSONObject json, String key) {
        return hasKey(json, key);
    }

    public static boolean k(JSONObject json, String key) {
        return hasKey(json, key);
    }

    /** Whether the key holds a value that is neither JSON null nor an empty text. */
    public static boolean hasValue(JSONObject json, String key) {
        // JSONObject.NULL is checked on its own because its text form is "null", not empty. For
        // example, {"a":""} gives false, while {"a":0} gives true because 0 reads as "0".
        Object value = getValue(json, key);
        return value != null && value != JSONObject.NULL && !value.toString().isEmpty();
    }

    /** The value under the key as it stands (JSONObject.NULL for a JSON null); null when missing. */
    public static Object getValue(JSONObject json, String key) {
        // A missing key returns plain null, which callers can tell apart from the JSONObject.NULL
        // of a stored JSON null.
        if (!hasKey(json, key)) {
            return null;
        }
        try {
            return json.get(key);
        } catch (JSONException e) {
            LOGGER.warn("getValue(JSONObject, String) - " + key, e);
            return null;
        }
    }

    /**
     * Another name for getValue.
     */
    public static Object getObject(JSONObject json, String key) {
        return getValue(json, key);
    }

    /** The value under the key as text (other types in their text form); null when missing. */
    public static String getString(JSONObject json, String key) {
        if (!hasKey(json, key)) {
            return null;
        }
        try {
            return json.getString(key);
        } catch (JSONException e) {
            LOGGER.warn("getString(JSONObject, String) - " + key, e);
            return null;
        }
    }

    /**
     * getStringValue and getJsonValue are further names for getString.
     */
    public static String getStringValue(JSONObject json, String key) {
        return getString(json, key);
    }

    public static String getJsonValue(JSONObject json, String key) {
        return getString(json, key);
    }

    /** The value under the key as a boolean ("true"/"false" texts count); false when missing. */
    public static boolean getBoolean(JSONObject json, String key) {
        if (!hasKey(json, key)) {
            return false;
        }
        try {
            return json.getBoolean(key);
        } catch (JSONException e) {
            // A value that is neither a boolean nor its text, such as 1, ends here and gives
            // false.
            LOGGER.warn("getBoolean(JSONObject, String) - " + key, e);
            return false;
        }
    }

    /** The value under the key as an int (numeric texts count); 0 when missing. */
    public static int getInt(JSONObject json, String key) {
        if (!hasKey(json, key)) {
            return 0;
        }
        try {
            // A number with a fraction is cut to its int part, so 2.7 gives 2. A stored 0 and a
            // missing key both give 0; use hasKey to tell them apart.
            return json.getInt(key);
        } catch (JSONException e) {
            LOGGER.warn("getInt(JSONObject, String) - " + key, e);
            return 0;
        }
    }

    /**
     * A value that is not an array is logged and gives null, the same as a missing key.
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        if (!hasKey(json, key)) {
            return null;
        }
        try {
            return json.getJSONArray(key);
        } catch (JSONException e) {
            LOGGER.warn("getJsonArray(JSONObject, String) - " + key, e);
            return null;
        }
    }

    /**
     * Another name for getJsonArray.
     */
    public static JSONArray getJSONArray(JSONObject json, String key) {
        return getJsonArray(json, key);
    }

    /** The object under the key, or a new empty object when it is missing or not an object. */
    @Nonnull
    public static JSONObject getJsonObjectOrEmpty(JSONObject json, String key) {
        Object value = getValue(json, key);
        // The empty object is not stored in json, so values put into it are lost. An existing
        // object is returned itself, so values put into it reach the parent.
        return value instanceof JSONObject ? (JSONObject) value : new JSONObject();
    }

    /** The element at the index; null when the array is null or the index out of range. */
    public static Object getElement(JSONArray array, int index) {
        // Indexes out of range, negative ones included, return null before array.get, so they are
        // never logged. A JSON null element comes back as JSONObject.NULL.
        if (array == null || index < 0 || index >= array.length()) {
            return null;
        }
        try {
            return array.get(index);
        } catch (JSONException e) {
            LOGGER.warn("getElement(JSONArray, int) - " + index, e);
            return null;
        }
    }

    /**
     * getArrayElement, getArrayValue and getArrayItem are further names for getElement.
     */
    public static Object getArrayElement(JSONArray array, int index) {
        return getElement(array, index);
    }

    public static Object getArrayValue(JSONArray array, int index) {
        return getElement(array, index);
    }

    public static Object getArrayItem(JSONArray array, int index) {
        return getElement(array, index);
    }

    /**
     * Returns the element's text form, so 5 gives "5". A missing index and a JSON null element
     * both give null.
     */
    public static Object getStringAt(JSONArray array, int index) {
        Object value = getElement(array, index);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /** The elements of a JSON array as a list; an empty list for anything else. */
    public static ArrayList<Object> toList(Object array) {
        // A new list on every call. A null argument or anything that is not a JSONArray, a
        // JSONObject included, gives it empty.
        ArrayList<Object> list = new ArrayList<>();
        if (array instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) array;
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every index is in range, so the list always has the array's length, and JSON
                // null elements stay JSONObject.NULL.
                list.add(getElement(jsonArray, i));
            }
        }
        return list;
    }

    // ---- writing ----

    /** Puts the value under the key (a null value removes the key); does nothing for a null object or key. */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            // A double that is NaN or infinite makes org.json throw here; the warning is logged
            // and json keeps its old value.
            json.put(key, value);
        } catch (JSONException e) {
            LOGGER.warn("put(JSONObject, String, Object) - " + key, e);
        }
    }

    /**
     * putValue and putString are further names for put; putString only narrows the value to text.
     */
    public static void putValue(JSONObject json, String key, Object value) {
        put(json, key, value);
    }

    public static void putString(JSONObject json, String key, String value) {
        put(json, key, value);
    }
}
