package com.velralio.mobilesdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * <p>
 * A DeviceUuid provides getting uuid to user data.
 * </p>
 *
 */
final class DeviceUuid {
    private DeviceUuid() {

    }

    /* 
     *    NOTE:  The key should not change for a given package.
     *           Otherwise, The uuid value changes when library versionup is done.
     */
    static String getDeviceUuid(Context context) {
        // Both the preference file and the key are derived from the package name, so renaming the
        // package gives a new UUID.
        String packageName = DeviceUuid.class.getPackage().getName();
        String uuidKey = packageName + ".device_uuid";
        final SharedPreferences sp = context.getSharedPreferences(packageName + ".UuidPref", Context.MODE_PRIVATE);
        final String uuid;
        if (sp.contains(uuidKey)) {
            // The empty default is only used if the stored value is missing.
            uuid = sp.getString(uuidKey, "");
        } else {
            uuid = UUID.randomUUID().toString();
            // apply writes asynchronously; the value is returned at once.
            sp.edit().putString(uuidKey, uuid).apply();
        }
        return uuid;
    }
}
