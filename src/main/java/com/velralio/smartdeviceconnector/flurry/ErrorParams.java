package com.velralio.smartdeviceconnector.flurry;

import android.content.Context;
import android.content.res.Resources;

import com.velralio.smartdeviceconnector.MyApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * This class contains all params that should be sent for error event.
 * 
 */
public final class ErrorParams implements FlurryParamStore<String> {
    public static final String ERROR_NAME = "Error";
    private Map<String, String> params = new HashMap<String, String>();

    // Only classes of this package (the registry) create instances of this class
    ErrorParams() {
    }

    @Override
    public void put(KeyHolder key, ValueHolder<String> valueHolder) {
        // The same key overwrites, so only the last message per event is kept.
        params.put(key.getKey(), valueHolder.getValue());
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Override
    public Map<String, String> get() {
        // Returns the live backing map, not a copy.
        return params;
    }

    @Override
    public int size() {
        return params.size();
    }

    /**
     * Keys of the parameters that are sent for Error event.
     * 
     */
    public enum ErrorKey implements FlurryParamStore.KeyHolder {
        MESSAGE("message");

        private final String key;

        ErrorKey(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return this.key;
        }
    }

    /**
     * Wrapper for the entry name of a string resource.
     * 
     */
    public static class ResourceStringValue implements ValueHolder<String> {

        private final String value;
        /**
         * Read per instance from the application context; the application must be set up before
         * any value is built.
         */
        private Context context = MyApplication.getAppContext();

        public ResourceStringValue(int resId) {
            this.value = resolveName(resId);
        }

        /**
         * An unknown name resolves to id 0, which has no entry, so the value becomes "Unknown".
         */
        public ResourceStringValue(String resourceName) {
            int resId = context.getResources().getIdentifier(resourceName, "string",
                    context.getPackageName());
            this.value = resolveName(resId);
        }

        /**
         * Stores the resource entry name, not the localized text, so the value does not depend on
         * the device locale.
         */
        private String resolveName(int resId) {
            Resources res = context.getResources();
            // Fallback kept when the id has no resource entry.
            String name = "Unknown";
            try {
                name = res.getResourceEntryName(resId);
            } catch (Resources.NotFoundException e) {
                // keep the default name
            }
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }
    }
}
