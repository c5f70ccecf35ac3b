/*
 * Picks a platform BLE scan backend and turns its raw results into smoothed callbacks. create
 * chooses a subclass by API level and BLE support. Subclasses pass each sighting to onScan, which
 * filters the RSSI through one smoother per device and posts onScanResult to every listener on the
 * main thread; it also posts onDeviceFound when the smoother's threshold is passed. Scanning is
 * driven by ScanStatus: start runs the current state's onEnter, and only STOP's onEnter starts a
 * worker thread that sets SEARCHING and calls scan. reset clears the smoothers and stops back to
 * STOP. From INIT, start does nothing, so reset or setState(STOP) must come first.
 */
package com.velralio.mobilesdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.annotation.Nonnull;

abstract class BaseBleScanner {
    private final Set<ScanResultCallback> listeners;
    private final Context context;
    private final Handler mainHandler;
    /**
     * One RssiSmoother per device, created on its first sighting and kept until reset clears the
     * map.
     */
    private final Map<BluetoothDevice, RssiSmoother> devices;

    private ScanStatus state;

    // Scan Timer
    private Timer timer = null;

    BaseBleScanner(Context context) {
        this.state = ScanStatus.INIT;
        this.devices = new HashMap<>();
        this.listeners = new HashSet<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Storing the application context ties the scanner to no single activity's lifetime.
        this.context = context.getApplicationContext();
    }

    Context getContext() {
        return this.context;
    }

    /**
     * Gets the default BLE scanner with 'LOW POWER' scan mode.
     *
     * @param context The context.
     * @return The default BLE scanner with 'LOW POWER' scan mode.
     */
    static synchronized BaseBleScanner getDefault(@Nonnull Context context) {
        return create(context, ScanMode.LOW_POWER);
    }

    /**
     * Creates the BLE scanner with given scan mode.
     *
     * @param context The context.
     * @param scanMode The BLE scan mode.
     * @return The BLE scanner with given scan mode.
     */
    static synchronized BaseBleScanner create(@Nonnull Context context, @Nonnull ScanMode scanMode) {
        // Below API 18, or without the BLE feature, the result is NoOpBleScanner. From 18 to 20 it
        // is LegacyBleScanner, which ignores scanMode, and from 21 up it is LollipopBleScanner.
        // Each call builds a new instance.
        if (AndroidVersion.isAtLeast(18)) {
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                if (AndroidVersion.isAtLeast(21)) {
                    return new LollipopBleScanner(context, scanMode);
                } else {
                    return new LegacyBleScanner(context);
                }
            }
        }

        return new NoOpBleScanner(context);
    }

    /**
     * Posts one Runnable per listener, so callbacks run later on the main thread, outside this
     * lock; every listener receives the same scanRecord array.
     */
    private synchronized void notifyScanResult(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        final Iterator<ScanResultCallback> it = this.listeners.iterator();
        while (it.hasNext()) {
            final ScanResultCallback listener = it.next();
            if (listener != null) {
                // Delivers events in the main thread.
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanResult(device, rssi, scanRecord);
                    }
                });
            } else {
                it.remove();
            }
        }
    }

    private synchronized void notifyDeviceFound(final BluetoothDevice device) {
        final Iterator<ScanResultCallback> it = this.listeners.iterator();
        while (it.hasNext()) {
            final ScanResultCallback listener = it.next();
            if (listener != null) {
                // Delivers events on the main thread.
                this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDeviceFound(device);
                    }
                });
            } else {
                it.remove();
            }
        }
    }

    /**
     * On a device's first sighting its smoother is created, then the raw value goes through
     * filter. If filter throws UnsupportedOperationException, the sighting is dropped with a
     * warning, so no listener hears of it.
     */
    void onScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        RssiSmoother smoother = devices.get(device);
        if (smoother == null) {
            smoother = new RssiSmoother();
            devices.put(device, smoother);
        }

        final int adjustedRssi;
        try {
            adjustedRssi = smoother.filter(rssi);
        } catch (UnsupportedOperationException e) {
            Logger.warnWithThrowable("BLEService#onScan", "catch UnsupportedOperationException", e);
            return;
        }

        notifyScanResult(device, adjustedRssi, scanRecord);

        // Notify event.
        if (smoother.isAboveThreshold(adjustedRssi)) {
            notifyDeviceFound(device);
        }
    }

    abstract void scan();

    abstract void cancelScan();

    abstract boolean isEnabled();

    abstract boolean isSupported();

    synchronized void addListener(final ScanResultCallback listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    synchronized void setState(ScanStatus state) {
        this.state = state;
    }

    /**
     * Only STOP reacts to onEnter; from INIT or SEARCHING this call has no effect.
     */
    synchronized void start() {
        state.onEnter(this);
    }

    /**
     * Clearing the smoothers first makes the next scan restart every device's filtering; onExit
     * then stops scanning from any state.
     */
    synchronized void reset() {
        devices.clear();
        state.onExit(this);
    }

    /**
     * Also drops null entries; matching is by reference, not equals.
     */
    synchronized void removeListener(final ScanResultCallback listener) {
        final Iterator<ScanResultCallback> it = listeners.iterator();
        while (it.hasNext()) {
            ScanResultCallback registered = it.next();
            if ((registered == listener) || (registered == null)) {
                it.remove();
            }
        }
    }

    /**
     * Starts a background thread for scanning.
     */
    private void startScanThread() {
        // Each call runs scan on a new thread, and the state becomes SEARCHING, under the scanner
        // lock, before scan is called.
        new Thread(new Runnable() {
            @Override
            public void run() {
                setState(ScanStatus.SEARCHING);

                scan();
            }
        }).start();
    }

    /**
     * Cancels the timer and stops scanning.
     */
    private void stopScanning() {
        // Cancels a pending timer before stopping the backend, then marks the scanner STOP so a
        // later start can launch a new thread.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        cancelScan();

        setState(ScanStatus.STOP);
    }

    enum ScanStatus {
        /**
         * The BLE device has not been scanned yet.
         */
        INIT,
        /**
         * The BLE device is ready.
         */
        STOP {
            @Override
            void onEnter(BaseBleScanner scanner) {
                scanner.startScanThread();
            }
        },
        /**
         * Scanning is on-going.
         */
        SEARCHING;

        void onEnter(BaseBleScanner scanner) {
        }

        /**
         * Shared by all three states, so reset always stops scanning and ends in STOP.
         */
        void onExit(BaseBleScanner scanner) {
            scanner.stopScanning();
        }
    }

    /**
     * Restarts the cycle: stopScanning sets STOP, then a fresh scan thread sets SEARCHING and
     * scans.
     */
    private class RestartTask extends TimerTask {
        @Override
        public void run() {
            stopScanning();

            startScanThread();
        }
    }

    /**
     * Both methods are invoked through the main-thread handler.
     */
    interface ScanResultCallback {
        void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);
        void onDeviceFound(BluetoothDevice device);
    }

    enum ScanMode {
        LOW_POWER,
        BALANCED,
        LOW_LATENCY
    }
}
