package com.velralio.mobilesdk;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.msgpack.MessagePack;
import org.msgpack.MessageTypeException;
import org.msgpack.template.Template;
import org.msgpack.template.Templates;
import org.msgpack.type.MapValue;
import org.msgpack.type.Value;
import org.msgpack.type.ValueType;
import org.msgpack.unpacker.Unpacker;

/**
 * A helper class to read MessagePack format data to map.
 *
 * <p>
 * Maps a MessagePack object to a map object into which items in the MessagePack object are put.
 * MessagePack is a data format to transfer/deliver key value pair.
 * </p>
 *
 * @see <a href="http://msgpack.org">http://msgpack.org</a>
 */
class MessagePackReader {

    /**
     * Turns a MessagePack map into a Java map keyed by string. Returns null for an empty map
     * rather than an empty one.
     */
    private static Map<String, Value> toStringMap(MapValue map) {
        if (map == null) return null;

        // The array holds keys and values alternately: [k0, v0, k1, v1, ...].
        final Value[] keyValues = map.getKeyValueArray();
        if (keyValues.length == 0) return null;

        final Map<String, Value> result = new HashMap<>();
        for (int i = 0; i < keyValues.length; i++) {
            // Acts only on odd indexes, pairing each value with the key just before it. For
            // example, with 4 entries it stores k0→v0 at i=1 and k1→v1 at i=3.
            if (i % 2 == 0) continue;
            // Every key must be raw (string) data, or asRawValue throws MessageTypeException;
            // toJavaObject catches it and returns null for the whole map.
            result.put(keyValues[i - 1].asRawValue().getString(), keyValues[i]);
        }
        return result;
    }

    /**
     * Map a MessagePack object to a key value pair.
     *
     * @param response the target MessagePack object.
     * @return the key value pair in which MessagePack data is set for each key.
     */
    static Map<String, Value> unpackMap(byte[] response) {
        // Any decode failure returns null, so callers must check for null before reading values.
        ByteArrayInputStream in = new ByteArrayInputStream(response);
        Unpacker unpacker = new MessagePack().createUnpacker(in);
        Template mapTmpl = Templates.tMap(Templates.TString, Templates.TValue);
        try {
            // The template makes the top-level object a map with string keys. Any other shape
            // throws MessageTypeException and ends in null.
            return (Map) unpacker.read(mapTmpl);
        } catch (MessageTypeException e) {
            Logger.errorWithThrowable("createMessagePackMap", "catch MessageTypeException", e);
        } catch (IOException e) {
            Logger.errorWithThrowable("createMessagePackMap", "catch IOException", e);
        }
        return null;
    }

    /**
     * Obtain a value for the key received from the created map.
     *
     * @param map   target map.
     * @param key   target key for the value in the map.
     * @return  object obtained from the target value from the map. If converting to the java object fails, it
     * returns null. If data does not exist in the map, it returns null as well.
     */
    @SuppressWarnings("unchecked")
    static <T> T getValue(Map<String, Value> map, String key) {
        if (map == null || key == null) {
            return null;
        }
        // A missing key and a NIL value both come out as null and cannot be told apart.
        return (T) toJavaObject(map.get(key));
    }

    /**
     * Convert a MessagePack object to a java object.
     *
     * @param value a target MessagePack object.
     * @return a java object indicated the value for the key in the map.
     * <p>
     * The java object that can be got by this method is Boolean, Long, Float, Value[], a string map or String.
     * Varies depending on which data type of the data in the MessagePack object is designated.
     * If converting to the java object fails, it returns null.
     * </p>
     */
    static Object toJavaObject(Value value) {
        if (value == null) return null;
        try {
            ValueType type = value.getType();
            // Types not listed here fall through and return null, the same as NIL.
            if (type == ValueType.NIL) return null;
            if (type == ValueType.BOOLEAN) return value.asBooleanValue().getBoolean();
            if (type == ValueType.INTEGER) return value.asIntegerValue().getLong();
            if (type == ValueType.FLOAT) return value.asFloatValue().getFloat();
            // Arrays are returned as raw Value elements and are not converted further.
            if (type == ValueType.ARRAY) return value.asArrayValue().getElementArray();
            if (type == ValueType.MAP) return toStringMap(value.asMapValue());
            if (type == ValueType.RAW) return value.asRawValue().getString();
        } catch (MessageTypeException e) {
            Logger.errorWithThrowable("getObject", "catch MessageTypeException", e);
        }
        return null;
    }

}
