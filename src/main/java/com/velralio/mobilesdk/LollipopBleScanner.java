/*
 * Scans for Bluetooth LE devices through BluetoothLeScanner, with no scan filters and a scan mode
 * chosen at construction. Results are passed to onScan only when they meet a fixed test. The
 * adapter, the LE scanner and the platform scan-mode value are all resolved once in the
 * constructor. When the LE scanner is unavailable, scan and cancelScan do nothing, while
 * isSupported always reports true.
 */
package com.velralio.mobilesdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * BLE Scanner for API version 21 (Lollipop) or higher.
 */

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
class LollipopBleScanner extends BaseBleScanner {
    private final BluetoothAdapter adapter;
    private final BluetoothLeScanner leScanner;
    private final Integer scanMode;

    // Map used to map a ScanMode to a corresponding value used to set scansettings on an instance of a BluetoothLeScanner
    private final Map<ScanMode, Integer> scanModeMap = new HashMap<ScanMode, Integer>() {
        {
            put(ScanMode.LOW_POWER, ScanSettings.SCAN_MODE_LOW_POWER);
            put(ScanMode.BALANCED, ScanSettings.SCAN_MODE_BALANCED);
            put(ScanMode.LOW_LATENCY, ScanSettings.SCAN_MODE_LOW_LATENCY);
        }
    };

    @SuppressLint("NewApi")
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord == null) {
                return;
            }

            // Only advertisements whose TX power level is exactly 0 and that carry a non-empty
            // device name are forwarded. A record without the TX power field reports
            // Integer.MIN_VALUE and is dropped, as is one with a name but power -59.
            if (scanRecord.getTxPowerLevel() == 0 &&
                    !TextUtils.isEmpty(scanRecord.getDeviceName())) {
                onScan(result.getDevice(), result.getRssi(), scanRecord.getBytes());
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // No op
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // No op
        }
    };

    LollipopBleScanner(@Nonnull Context context, @Nonnull ScanMode requestedScanMode) {
        super(context);
        BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);

        if (manager != null) {
            this.adapter = manager.getAdapter();
        } else {
            this.adapter = null;
        }

        if (adapter != null) {
            setState(ScanStatus.STOP);
            // getBluetoothLeScanner can return null, for example while Bluetooth is off. The value
            // is never refreshed, so scanning then stays a no-op for this instance.
            this.leScanner = adapter.getBluetoothLeScanner();
        } else {
            this.leScanner = null;
        }

        this.scanMode = scanModeMap.get(requestedScanMode);
    }

    @Override
    boolean isEnabled() {
        return adapter != null ? adapter.isEnabled() : false;
    }

    @Override
    boolean isSupported() {
        return true;
    }

    @Override
    void scan() {
        if (leScanner != null) {
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(scanMode)
                    .build();
            leScanner.startScan(null, settings, scanCallback);
        }
    }

    @Override
    void cancelScan() {
        if (leScanner != null) {
            // stopScan must receive the same callback instance that was passed to startScan.
            leScanner.stopScan(scanCallback);
        }
    }
}
