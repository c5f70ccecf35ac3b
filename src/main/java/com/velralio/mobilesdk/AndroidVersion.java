/*
 * Reports whether the device's Android API level is at least a given level.
 */
package com.velralio.mobilesdk;

import android.os.Build;

final class AndroidVersion {

    private AndroidVersion() {
        // Not Instantiate
    }

    static boolean isAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }

}
