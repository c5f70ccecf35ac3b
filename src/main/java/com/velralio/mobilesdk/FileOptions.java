/*
 * Holds option values keyed by Validator objects, where each key's type parameter fixes the type
 * that get returns. put is the only way values enter, and it rejects null keys, null data and any
 * data the key's validate turns down, so every stored value has passed its key's check.
 */
package com.velralio.mobilesdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FileOptions {
    private static final String NULL_DATA_MESSAGE = "data must not be null.";
    private static final String NULL_KEY_MESSAGE = "key must not be null.";

    private Map<Validator<?>, Object> values;

    public FileOptions() {
        values = new HashMap<>();
    }

    public <T> boolean containsKey(Validator<T> key) {
        if (key != null) {
            return values.containsKey(key);
        }
        return false;
    }

    @Nullable
    public <T> T get(@Nonnull Validator<T> key) {
        if (key == null) {
            throw new IllegalArgumentException(NULL_KEY_MESSAGE);
        }
        // The unchecked cast holds because put only stores a T under a Validator<T> key; a missing
        // key yields null.
        @SuppressWarnings("unchecked")
        T value = (T) values.get(key);
        return value;
    }

    boolean isEmpty() {
        return values.isEmpty();
    }

    @Nonnull
    public Set<Validator<?>> keys() {
        // Returns a new set, so changes made by the caller do not alter the stored keys.
        return new HashSet<>(values.keySet());
    }

    public <T> void put(@Nonnull Validator<T> key, @Nullable T data) {
        if (key == null) {
            throw new IllegalArgumentException(NULL_KEY_MESSAGE);
        }
        if (data == null) {
            throw new IllegalArgumentException(NULL_DATA_MESSAGE);
        }
        if (!key.validate(data)) {
            throw new IllegalArgumentException(key.getErrorMessage());
        }
        values.put(key, data);
    }
}
