package com.velralio.smartdeviceconnector.model.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velralio.smartdeviceconnector.model.app.OfficeAppInfo;

/**
 * Tells whether the app that opens a file (an Office app) is installed on the device.
 */
public final class AppInstallChecker {

    private AppInstallChecker() {
    }

    /**
     * @return true when the app's package is installed; false for an app with no package
     */
    public static boolean isInstalled(Context context, OfficeAppInfo appInfo) {
        String packageName = appInfo.getPackageName();
        // An app with no package name cannot be looked up, so it counts as not installed, as does
        // a call with no context.
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
