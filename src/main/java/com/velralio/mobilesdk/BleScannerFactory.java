package com.velralio.mobilesdk;

import android.content.Context;

import javax.annotation.Nonnull;

/**
 * Builder for BleScanner.
 */
public class BleScannerFactory {

    /**
     * Default constructor.
     */
    private BleScannerFactory() {
    }

    /**
     * Creates an instance of the Ble Scanner.
     *
     * @param context Context of the application
     */
    public static BleScanner create(@Nonnull Context context) {
        // Unlike the public BleScanner constructor, this uses the LOW_LATENCY scan mode.
        return new BleScanner(context, BaseBleScanner.ScanMode.LOW_LATENCY);
    }
}
