package com.velralio.smartdeviceconnector.model.util;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * What this phone is and can do: its maker, model and Android version for the log, and whether
 * it decodes HEIF images (Android 9 and later); print jobs name it as their host by its model
 * (path) and its device code (name).
 */
public class DeviceFeatures {

    public static boolean isHeifSupported() {
        // HEIF decoding came with Android 9, API level 28 (VERSION_CODES.P).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getModelName() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public List<String> getSupportedArchitectures() {
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }

    /**
     * A print job's host path is the model name, the same value as getModelName.
     */
    public String getFilePath() {
        return Build.MODEL;
    }

    /**
     * A print job's host name is the device code (Build.DEVICE), not the model name.
     */
    public String getFileName() {
        return Build.DEVICE;
    }
}
