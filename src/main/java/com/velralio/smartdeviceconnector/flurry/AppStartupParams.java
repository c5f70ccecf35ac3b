package com.velralio.smartdeviceconnector.flurry;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * This class contains all params that should be sent for every application
 * start.
 * 
 */
public final class AppStartupParams implements FlurryParamStore<String> {
    public static final String APP_STARTUP_NAME = "App Startup";
    /**
     * Keys are the string names from StartupKey; putting a key a second time replaces the earlier
     * value.
     */
    private Map<String, String> params = new HashMap<String, String>();

    // Only classes of this package (the registry) create instances of this class
    AppStartupParams() {
    }

    @Override
    public void put(@Nonnull FlurryParamStore.KeyHolder key, @Nonnull ValueHolder<String> valueHolder) {
        // A null value from the holder is stored as is; HashMap accepts null values.
        params.put(key.getKey(), valueHolder.getValue());
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Nonnull
    @Override
    public Map<String, String> get() {
        // Returns the live map, so changes made by the caller and later clear calls are visible to
        // anyone holding it.
        return params;
    }

    @Override
    public int size() {
        return params.size();
    }

    /**
     * Keys of the parameters that are sent for App Startup event.
     * 
     */
    public enum StartupKey implements FlurryParamStore.KeyHolder {
        /**
         * These strings are the parameter names sent with the event, so renaming them changes the
         * reported data.
         */
        VERSION("version"),
        DEVICE_ID("device_id");

        private String key;

        StartupKey(@Nonnull String key) {
            this.key = key;
        }

        @Nonnull
        @Override
        public String getKey() {
            return key;
        }
    }

    /**
     * Wrapper for String values that can be sent.
     * 
     */
    public static class StringValue implements ValueHolder<String> {

        private final String value;

        public StringValue(String value) {
            this.value = value;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
