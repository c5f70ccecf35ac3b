/*
 * Reads names for this phone fresh on every call, without caching. One is the user-set device name
 * from global settings, turned to null when it is unset or empty. The other is the model string
 * from Build.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Names of this phone that a print job carries: the name the user gave the device, and the model
 * name as the fallback.
 */
class PhoneNames {
    private final Context context;

    PhoneNames(Context context) {
        // The context is kept for later settings reads, and getPreferredName needs it to be
        // non-null.
        this.context = context;
    }

    /**
     * The device name set by the user, or null when none is set.
     */
    String getPreferredName() {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return TextUtils.isEmpty(name) ? null : name;
    }

    /**
     * The model name of this phone.
     */
    String getDefaultName() {
        return Build.MODEL;
    }
}
