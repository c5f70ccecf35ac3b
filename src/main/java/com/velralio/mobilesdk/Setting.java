/*
 * Drives a BLE workflow as a small state machine. It scans for a peripheral, connects GATT to the
 * first device the scanner reports as found, discovers that device's services, and hands their
 * UUIDs to a BleListener. The state field records the current stage, and each BleState knows how
 * to start from that stage (begin) and how to abort it (halt), so scan() and stop() just delegate
 * to the current state. Scanner callbacks and GATT state changes advance the machine: a found
 * device stops scanning and connects, CONNECTED starts discovery, DISCOVERED reports the services,
 * and DISCONNECTED reconnects.
 */
package com.velralio.mobilesdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Establish a connection between smart device and a device through BLE.
 */
class Setting {

    /**
     * BleDeviceListener.
     */
    interface BleListener {

        /**
         * Notification when BLE touching.
         *
         * @param device device
         */
        void onDeviceSelected(BluetoothDevice device);

        /**
         * Notification when scanning.
         *
         * @param device device
         * @param rssi rssi
         * @param scanRecord scanRecord
         */
        void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord);

        /**
         * Notification when service discovered.
         *
         * @param device     device
         * @param serviceUuidList UUIDs of the discovered services
         */
        void onServicesDiscovered(BleDevice device, List<UUID> serviceUuidList);
    }

    /**
     * BleState.
     * All of process is aborted by stop().
     */
    enum BleState {
        /**
         * Stop searching.
         */
        STOP {
            // Only STOP can begin a scan. Every other state ignores begin, so calling scan() while
            // busy just replaces the listener.
            @Override
            void begin(Setting setting) {
                setting.startScan();
            }

            @Override
            void halt(Setting setting) {
                // do nothing
            }
        },
        /**
         * Searching devices.
         */
        SCANNING {
            @Override
            void begin(Setting setting) {
                // do nothing
            }

            @Override
            void halt(Setting setting) {
                // Stopping the scan also returns the state to STOP.
                setting.stopScan();
            }
        },
        /**
         * Connecting GATT.
         * Now connecting to the device.
         */
        CONNECTING {
            @Override
            void begin(Setting setting) {
                // do nothing
            }

            @Override
            void halt(Setting setting) {
                // Disconnecting drops the device and returns the state to STOP; DISCOVERING halts
                // the same way.
                setting.disconnect();
            }
        },
        /**
         * Discovering GATT services.
         * Now establishing connection of the device.
         */
        DISCOVERING {
            @Override
            void begin(Setting setting) {
                // do nothing
            }

            @Override
            void halt(Setting setting) {
                setting.disconnect();
            }
        };

        abstract void begin(Setting setting);

        abstract void halt(Setting setting);
    }

    private Context context;
    /**
     * When false, devices reported as found are ignored, so scanning never leads to a connection;
     * plain scan results are still passed on.
     */
    private boolean enabled;
    private BaseBleScanner scanner;
    private BleDevice gatt;
    /**
     * Registered on the device in connectGatt and removed in disconnect.
     */
    private final BleDevice.GattCallback gattCallback = new BleDevice.GattCallback() {
        @Override
        public void onStateChanged(BleDevice.GattState newState) {
            // Ignores events that arrive after disconnect() has cleared the device.
            if (gatt == null) {
                return;
            }

            switch (newState) {
                case CONNECTED:
                    discoverServices();
                    break;
                case DISCONNECTED:
                    // A dropped connection is retried with the same device, which puts the state
                    // back to CONNECTING; only stop() ends this cycle.
                    connectGatt();
                    break;
                case DISCOVERED:
                    // The state stays DISCOVERING after this report, so stop() is still what
                    // disconnects.
                    if (listener != null) {
                        List<BluetoothGattService> serviceList = gatt.getServices();
                        List<UUID> uuidList = toUuidList(serviceList);
                        listener.onServicesDiscovered(gatt, uuidList);
                    }
                    break;
                default:
                    // do nothing
            }
        }
    };
    private BleListener listener;
    private BaseBleScanner.ScanResultCallback scanCallback = new BaseBleScanner.ScanResultCallback() {
        @Override
        public void onDeviceFound(BluetoothDevice device) {
            if (!enabled) {
                return;
            }

            // receive scan result value
            if (listener != null) {
                Logger.info("BLEService.Listener#onTouch", device.getName());
                listener.onDeviceSelected(device);
            }

            // Stopping the scan sets STOP briefly, until connectGatt below sets CONNECTING.
            stopScan();

            //Connect device
            gatt = new BleDevice(context, device);
            connectGatt();
        }
        @Override
        public void onScanResult(BluetoothDevice result, int rssi, byte[] scanRecord) {
            if (listener != null) {
                Logger.info("BLEService.Listener#onScan", "[ble scan] device : " + result.getName());
                Logger.info("BLEService.Listener#onScan", "[ble scan] rssi : " + rssi);
                listener.onScanResult(result, rssi, scanRecord);
            }
        }
    };
    private BleState state = BleState.STOP;

    Setting(@Nonnull Context context, boolean enabled) {
        this(context, enabled, BaseBleScanner.ScanMode.LOW_POWER);
    }

    Setting(@Nonnull Context context, boolean enabled, @Nonnull BaseBleScanner.ScanMode scanMode) {
        this.context = context;
        this.enabled = enabled;
        this.scanner = BaseBleScanner.create(context, scanMode);
    }

    /**
     * Connect to the other device.
     *
     * @param listener listener
     * @param gatt     gatt
     * @return true if the connection was started, otherwise false.
     */
    boolean connectDevice(BleListener listener, BleDevice gatt) {
        // A known device can be connected directly only from STOP; a scan or connection in
        // progress makes this return false without changing anything.
        if (state != BleState.STOP) {
            // connecting already
            return false;
        }

        this.listener = listener;
        this.gatt = gatt;
        connectGatt();

        return true;
    }

    /**
     * Establish GATT connection.
     */
    private void connectGatt() {
        // The state becomes CONNECTING only when a device exists; with a null device the state is
        // left unchanged.
        if (gatt != null) {
            Logger.info("connect", "[ble connect] start device connection");
            gatt.addStateListener(gattCallback);
            gatt.connect(false);
            state = BleState.CONNECTING;
        }
    }

    BleState getState() {
        return state;
    }

    /**
     * Start scan.
     *
     * @param listener listener
     */
    void scan(BleListener listener) {
        this.listener = listener;
        state.begin(this);
    }

    /**
     * Convert BluetoothGattService list to UUID list.
     *
     * @param serviceList serviceList
     * @return If serviceList is null, return null.
     */
    @SuppressLint("NewApi")
    private List<UUID> toUuidList(List<BluetoothGattService> serviceList) {
        // Returns null rather than an empty list for a null input; otherwise it returns the UUIDs
        // in service order.
        List<UUID> uuidList = null;

        if (serviceList == null) {
            return uuidList;
        }

        uuidList = new ArrayList<>();

        for (BluetoothGattService service : serviceList) {
            uuidList.add(service.getUuid());
        }
        return uuidList;
    }

    /**
     * Disconnect gatt.
     */
    private void disconnect() {
        if (gatt != null) {
            Logger.info("disconnect", "[ble connect] disconnect device");
            // Removing the listener and clearing gatt both keep the DISCONNECTED handler from
            // reconnecting this device.
            gatt.removeStateListener(gattCallback);
            gatt.disconnect();
            gatt = null;
            state = BleState.STOP;
        }
    }

    /**
     * Discover gatt services.
     */
    private void discoverServices() {
        if (gatt != null) {
            Logger.info("discoverService", "[ble connect] start services discovery");
            gatt.discover();
            state = BleState.DISCOVERING;
        }
    }

    /**
     * Stop searching.
     *
     * @see BleState#STOP
     */
    void stop() {
        // Delegates to the current state, so from STOP it does nothing.
        state.halt(this);
    }

    /**
     * Start scan.
     */
    private void startScan() {
        // Without a scanner, nothing starts and the state stays as it was.
        if (scanner != null) {
            Logger.info("startScan", "[ble scan] start search peripheral");
            scanner.addListener(scanCallback);
            scanner.start();
            state = BleState.SCANNING;
        }
    }

    /**
     * Stop scan.
     */
    private void stopScan() {
        if (scanner != null) {
            Logger.info("stopScan", "[ble scan] stop search");
            scanner.removeListener(scanCallback);
            scanner.reset();
            state = BleState.STOP;
        }
    }
}
