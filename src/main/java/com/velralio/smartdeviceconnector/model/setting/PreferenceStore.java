/*
 * Thin wrapper over one SharedPreferences file opened in multi-process mode, with a single editor
 * reused for every write and each write committed at once.
 */
package com.velralio.smartdeviceconnector.model.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.velralio.smartdeviceconnector.MyApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Map;

class PreferenceStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(PreferenceStore.class);

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    public PreferenceStore(String prefName) {
        prefs = MyApplication.getInstance().getApplicationContext().getSharedPreferences(prefName,
                Context.MODE_MULTI_PROCESS);
        editor = prefs.edit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Reads from getAll, so a missing key yields null rather than defaultValue; defaultValue only
     * acts as a guard, and the method returns null when it or key is null.
     */
    public Object getObject(String key, Object defaultValue) {
        if (key == null || defaultValue == null) {
            return null;
        }
        Map<String, ?> entries = prefs.getAll();
        return entries.get(key);
    }

    public void putObject(String key, Object value) {
        LOGGER.trace("putObject(String, Object, Class<?>) - start");

        // A null key or value is ignored, and nothing is removed.
        if (key == null || value == null) {
            return;
        }
        // Dispatch is on the exact boxed class: a value of any other type, such as Double, stores
        // nothing, though commit still runs.
        Class<?> type = value.getClass();
        if (String.class.equals(type)) {
            editor.putString(key, (String) value);
        } else if (Integer.class.equals(type)) {
            editor.putInt(key, (int) value);
        } else if (Boolean.class.equals(type)) {
            editor.putBoolean(key, (boolean) value);
        } else if (Long.class.equals(type)) {
            editor.putLong(key, (long) value);
        } else if (Float.class.equals(type)) {
            editor.putFloat(key, (float) value);
        }
        editor.commit();
        LOGGER.trace("putObject(String, Object, Class<?>) - end");
    }
}
