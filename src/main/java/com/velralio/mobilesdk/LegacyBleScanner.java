/*
 * Scans for Bluetooth LE devices through BluetoothAdapter.startLeScan and forwards every result,
 * unfiltered, to onScan. The adapter is looked up once in the constructor. When no adapter exists
 * it stays null: scan and cancelScan do nothing and isEnabled reports false, though isSupported
 * still reports true.
 */
package com.velralio.mobilesdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import androidx.annotation.RequiresApi;

/**
 * BLE Scanner based on the legacy BluetoothAdapter LE scan API.
 */

@RequiresApi(api = 18)
class LegacyBleScanner extends BaseBleScanner {
    private final BluetoothAdapter adapter;

    @SuppressLint("NewApi")
    private final BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            onScan(device, rssi, scanRecord);
        }
    };

    LegacyBleScanner(Context context) {
        super(context);

        BluetoothManager manager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);

        if (manager != null) {
            this.adapter = manager.getAdapter();
        } else {
            this.adapter = null;
        }

        // The STOP state is set only when an adapter exists; otherwise the inherited state is left
        // unchanged.
        if (adapter != null) {
            setState(ScanStatus.STOP);
        }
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
        if (adapter != null) {
            adapter.startLeScan(leScanCallback);
        }
    }

    @Override
    void cancelScan() {
        if (adapter != null) {
            // stopLeScan only stops a scan started with the same callback object, which is why
            // leScanCallback is a single final field.
            adapter.stopLeScan(leScanCallback);
        }
    }
}
