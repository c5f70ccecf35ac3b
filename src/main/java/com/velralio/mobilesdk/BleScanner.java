/*
 * Runs a public BLE scan session that reports discovered devices in batches. start rejects a null
 * listener and returns false while already scanning. It reports an unsupported or disabled adapter
 * through onError while still returning true. Otherwise ScanState.STOP starts a Setting scan,
 * which records each result by address, and starts a repeating tick. Each tick in SCANNING hands
 * the listener the devices collected since the last tick and clears them; stop ends both the scan
 * and the ticks. ScanTimer is a Handler bound to the constructing thread's Looper, so that thread
 * must have one, and ticks and onDevicesFound run on it.
 */
package com.velralio.mobilesdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Scanner class to search Bluetooth Low Energy device.
 */
public class BleScanner {

    private static final String CONTEXT_NULL_MESSAGE = "'context' must not be null.";
    /**
     * Message used when the listener passed to start is null.
     */
    private static final String HANDLER_NULL_MESSAGE = "'handler' must not be null.";

    /**
     * Kept as passed in; used for the BaseBleScanner checks, Setting and each BleDevice.
     */
    private Context context;
    private ScanTimer timer;
    private Setting scanner;
    /**
     * Keyed by address, so repeated results for one device within a tick keep only the newest
     * BleDevice.
     */
    private Map<String, BleDevice> discoveredDevices;
    private ScanListener scanListener;
    private ScanState state;

    /**
     * Creates an instance of the Ble Scanner.
     *
     * @param context Context of the application
     */
    public BleScanner(@Nonnull Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException(CONTEXT_NULL_MESSAGE);
        }

        this.context = context;
        this.state = ScanState.STOP;
        this.timer = new ScanTimer(new ScanTimer.TickCallback() {
            @Override
            public void onTick() {
                onTimerTick();
            }
        });
        this.discoveredDevices = new HashMap<>();
        // This Setting has no scan mode; the package-private constructor replaces it.
        this.scanner = new Setting(context, false);
    }

    /**
     * Runs the public constructor first, then swaps in a Setting with the given scan mode,
     * discarding the first one.
     */
    BleScanner(@Nonnull Context context, @Nonnull BaseBleScanner.ScanMode scanMode) throws IllegalArgumentException {
        this(context);
        this.scanner = new Setting(context, false, scanMode);
    }

    /**
     * Starts scanning.
     * @param listener ScanListener object
     * @return true if scanning is started.
     * @throws IllegalArgumentException Thrown if 'handler' is null.
     */
    public boolean start(@Nonnull ScanListener listener) throws IllegalArgumentException {
        if (listener == null) {
            throw new IllegalArgumentException(HANDLER_NULL_MESSAGE);
        }

        if (this.state == ScanState.SCANNING) {
            return false;
        }

        // A fresh BaseBleScanner is made on each start only to check support and enablement; it is
        // not the object that scans.
        BaseBleScanner baseScanner = BaseBleScanner.getDefault(context);
        if (!baseScanner.isSupported()) {
            listener.onError(ScanListener.ScanError.UNSUPPORTED_MOBILE);
            // No scan starts and the state stays STOP, yet true is returned, so the failure
            // reaches the caller only through onError.
            return true;
        }

        if (!baseScanner.isEnabled()) {
            listener.onError(ScanListener.ScanError.INVALID_MOBILE_SETTING);
            return true;
        }

        // In STOP this starts scanning and moves to SCANNING.
        return this.state.tryStart(this, listener);
    }

    /**
     * Stops scanning.
     */
    public void stop() {
        // Only SCANNING reacts; calling stop while stopped does nothing.
        this.state.onStop(this);
    }

    /**
     * The Interface to handle BLE device scan event.
     */
    public interface ScanListener {
        /**
         * Called when discovers at least one device.
         *
         * @param devices Acquired device.
         */
        void onDevicesFound(List<BleDevice> devices);

        /**
         * Called when some error happened.
         *
         * @param error Error type
         */
        void onError(ScanError error);

        /**
         * Error type.
         */
        enum ScanError {
            /**
             * Error code: the BLE is unsupported.
             */
            UNSUPPORTED_MOBILE,

            /**
             * Error code: the BLE is disabled.
             */
            INVALID_MOBILE_SETTING,

            /**
             * Error code: unknown error.
             */
            UNKNOWN
        }
    }

    /**
     * Delivers a copy of the collected devices even when none were seen, so the listener can
     * receive an empty list on a tick. The map is cleared whether or not a listener is set.
     */
    private void reportDevices() {
        if (scanListener != null) {
            ArrayList<String> addresses = new ArrayList<>();
            for (BleDevice device : discoveredDevices.values()) {
                addresses.add(device.getDeviceName() + " " + device.getAddress());
            }
            Logger.info("BLEScanner#check", "[ble scanner] discovered devices : " + addresses);

            scanListener.onDevicesFound(new ArrayList<>(discoveredDevices.values()));
        }
        discoveredDevices.clear();
    }

    private void onTimerTick() {
        this.state.onScan(this);
    }

    private void setState(ScanState state) {
        this.state = state;
    }

    private boolean startScanning(ScanListener listener) {
        this.scanListener = listener;
        this.scanner.scan(new Setting.BleListener() {
            @Override
            public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
                BleDevice bleDevice = new BleDevice(context, device, rssi);
                // Only records the device; delivery waits for the next tick.
                discoveredDevices.put(device.getAddress(), bleDevice);
            }

            @Override
            public void onDeviceSelected(BluetoothDevice device) {

            }

            @Override
            public void onServicesDiscovered(BleDevice device, List<UUID> services) {

            }
        });
        // The first tick comes one interval later, 1000 ms by default.
        timer.start();
        return true;
    }

    /**
     * The timer is stopped first so no later tick can report; the listener and collected devices
     * are then dropped.
     */
    private void stopScanning() {
        timer.stop();
        scanner.stop();
        this.scanListener = null;
        this.discoveredDevices.clear();
    }

    /**
     * STOP starts scanning and ignores ticks and stop; SCANNING reports on each tick, refuses
     * start, and stops back to STOP.
     */
    enum ScanState {
        STOP() {
            @Override
            void onScan(BleScanner scanner) {

            }

            @Override
            boolean tryStart(BleScanner scanner, ScanListener listener) {
                boolean result = scanner.startScanning(listener);
                if (result) {
                    scanner.setState(ScanState.SCANNING);
                }
                return result;
            }

            @Override
            void onStop(BleScanner scanner) {

            }
        },
        SCANNING() {
            @Override
            void onScan(BleScanner scanner) {
                scanner.reportDevices();
            }

            @Override
            boolean tryStart(BleScanner scanner, ScanListener listener) {
                return false;
            }

            @Override
            void onStop(BleScanner scanner) {
                scanner.stopScanning();
                scanner.setState(ScanState.STOP);
            }
        };

        abstract void onScan(BleScanner scanner);

        abstract boolean tryStart(BleScanner scanner, ScanListener listener);

        abstract void onStop(BleScanner scanner);
    }

    /**
     * Repeating tick built on a Handler: each handled tick message invokes the callback and queues
     * the next message.
     */
    private static class ScanTimer extends Handler {
        private static final int TICK_MESSAGE_WHAT = 12345678;
        private static final long DEFAULT_INTERVAL_MS = 1000L;

        private final TickCallback callback;
        private final long intervalMs;
        /**
         * Set by start and cleared by stop; a tick that arrives while it is clear is ignored and
         * not rescheduled.
         */
        private boolean running;

        interface TickCallback {
            void onTick();
        }

        ScanTimer(TickCallback callback) {
            this(callback, DEFAULT_INTERVAL_MS);
        }

        ScanTimer(TickCallback callback, long intervalMs) {
            if (callback == null) {
                throw new IllegalArgumentException("handler must not be null.");
            }
            this.callback = callback;
            this.intervalMs = intervalMs;
            this.running = false;
        }

        /**
         * Has no effect while running, so repeated starts never create a second chain of ticks.
         */
        void start() {
            if (!running) {
                sendEmptyMessageDelayed(TICK_MESSAGE_WHAT, intervalMs);
                running = true;
            }
        }

        /**
         * Clears the flag and drops the queued tick, so a start before it was due begins a single
         * new chain.
         */
        void stop() {
            running = false;
            removeMessages(TICK_MESSAGE_WHAT);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TICK_MESSAGE_WHAT && running) {
                callback.onTick();
                // Rescheduled after the callback returns, so the period is the interval plus the
                // callback's time. For example, 1000 ms plus 20 ms of work puts ticks about 1020
                // ms apart.
                sendEmptyMessageDelayed(TICK_MESSAGE_WHAT, intervalMs);
            }

            super.handleMessage(msg);
        }
    }
}
