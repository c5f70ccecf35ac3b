package com.velralio.mobilesdk;

import android.content.Context;

/**
 * BLE Scanner for devices that do not support BLE.
 */

class NoOpBleScanner extends BaseBleScanner {

    NoOpBleScanner(Context context) {
        super(context);
    }

    @Override
    boolean isEnabled() {
        return false;
    }

    @Override
    boolean isSupported() {
        return false;
    }

    @Override
    void scan() {
        // No op
    }

    @Override
    void cancelScan() {
        // No op
    }
}
