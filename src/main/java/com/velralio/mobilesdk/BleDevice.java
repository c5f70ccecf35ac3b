/*
 * Drives one Bluetooth LE peripheral through connecting, service discovery and one read or write
 * at a time, using a state machine held in the enum GattState. The package-level calls connect,
 * disconnect, discover, read and write go to the current state constant, which either calls the
 * matching private helper or refuses. The helpers and the system callback object then move the
 * state with setState. State listeners are told only about the state pairs listed in TRANSITIONS,
 * and results reach their callback through the single pendingOperation slot; both are posted to
 * the main thread. The order the code needs is connect, then discover once CONNECTED, then read or
 * write once DISCOVERED.
 */
package com.velralio.mobilesdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

public class BleDevice {
    private final BluetoothDevice device;
    private final Context context;
    /**
     * Every state listener and operation callback is posted here, so it runs on the main thread
     * and not inside the synchronized block that produced it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<GattCallback> stateListeners = new HashSet<>();

    private BluetoothGatt gatt = null;
    /**
     * Single slot for the operation in flight: the callback to answer and the characteristic UUID
     * passed back to it. At most one read or write is started at a time, because they are only
     * accepted in DISCOVERED and a started request moves the state to COMMUNICATING.
     */
    private Pair<OperationCallback, UUID> pendingOperation = null;
    private GattState state = GattState.DISCONNECTED;
    /**
     * Only stored and returned by getTimeout; the two-argument constructor passes
     * Integer.MIN_VALUE.
     */
    private final int timeout;

    /**
     * Maps a (from, to) pair to the state reported to listeners. A change whose pair is absent
     * still happens but is not reported: CONNECTED to DISCOVERING and COMMUNICATING to DISCOVERED
     * are silent, while DISCOVERING to DISCOVERED reports DISCOVERED.
     */
    private static final Map<Pair<GattState, GattState>, GattState> TRANSITIONS =
            new HashMap<Pair<GattState, GattState>, GattState>() {{
                put(Pair.create(GattState.CONNECTING, GattState.CONNECTED), GattState.CONNECTED);
                put(Pair.create(GattState.DISCOVERING, GattState.DISCOVERED), GattState.DISCOVERED);
                put(Pair.create(GattState.CONNECTING, GattState.DISCONNECTED),
                        GattState.DISCONNECTED);
                put(Pair.create(GattState.CONNECTED, GattState.DISCONNECTED),
                        GattState.DISCONNECTED);
                put(Pair.create(GattState.DISCOVERING, GattState.DISCONNECTED),
                        GattState.DISCONNECTED);
                put(Pair.create(GattState.DISCOVERED, GattState.DISCONNECTED),
                        GattState.DISCONNECTED);
                put(Pair.create(GattState.COMMUNICATING, GattState.DISCONNECTED),
                        GattState.DISCONNECTED);
            }};

    @SuppressLint("NewApi")
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        // Only a successful status with STATE_CONNECTED advances the machine. A successful
        // disconnect and every non-success status go through disconnect, which closes the client
        // and returns to DISCONNECTED.
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Logger.info("BluetoothGattCallback#onConnectionStateChange",
                    "[ble state] status : " + status + " newState : " + newState);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        // The client is taken from the callback before setState. If the device was
                        // closed while connecting, setState calls disconnect, and that needs gatt
                        // set in order to close the new client.
                        BleDevice.this.gatt = gatt;
                        setState(GattState.CONNECTED);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        BleDevice.this.disconnect();
                        break;
                    default:
                    case BluetoothProfile.STATE_DISCONNECTING:
                    case BluetoothProfile.STATE_CONNECTING:
                        break;
                }
            } else { // a failed attempt is closed, not retried
                BleDevice.this.disconnect();
            }
        }

        // Ignored once DISCONNECTED, so a late result cannot revive a closed device. On failure
        // the state goes back to CONNECTED, the only state in which discover is accepted, so
        // discovery can be tried again.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Logger.info("BluetoothGattCallback#onServicesDiscovered",
                    "[ble state] status : " + status);
            if (state == GattState.DISCONNECTED) {
                Logger.info("BluetoothGattCallback#onServicesDiscovered",
                        "[ble connect error] services discovery");
                return;
            }
            if (status == BluetoothGatt.GATT_SUCCESS) {
                setState(GattState.DISCOVERED);
                for (BluetoothGattService service : gatt.getServices()) {
                    Logger.info("BluetoothGattCallback#onServicesDiscovered",
                            "[ble connect] service discovered : " + service.getUuid());
                }
            } else {
                setState(GattState.CONNECTED);
                Logger.info("BluetoothGattCallback#onServicesDiscovered",
                        "[ble connect error] service not found");
            }
        }

        // Read and write completions first answer the pending callback and then return to
        // DISCOVERED so the next operation is accepted. COMMUNICATING to DISCOVERED is not in
        // TRANSITIONS, so state listeners hear nothing.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            Logger.info("BluetoothGattCallback#onCharacteristicRead",
                    "[ble state] status : " + status);
            notifyOperationResult(status == BluetoothGatt.GATT_SUCCESS,
                    characteristic.getValue());
            setState(GattState.DISCOVERED);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic, int status) {
            Logger.info("BluetoothGattCallback#onCharacteristicWrite",
                    "[ble state] status : " + status);
            notifyOperationResult(status == BluetoothGatt.GATT_SUCCESS,
                    characteristic.getValue());
            setState(GattState.DISCOVERED);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic
                characteristic) {
        }

        // Descriptor completions use the same pending slot as characteristic operations and answer
        // whatever callback is stored there.
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int
                status) {
            notifyOperationResult(status == BluetoothGatt.GATT_SUCCESS, descriptor.getValue());
            setState(GattState.DISCOVERED);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int
                status) {
            notifyOperationResult(status == BluetoothGatt.GATT_SUCCESS, descriptor.getValue());
            setState(GattState.DISCOVERED);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        }
    };

    BleDevice(Context context, BluetoothDevice device) {
        this(context, device, Integer.MIN_VALUE);
    }

    BleDevice(Context context, BluetoothDevice device, int timeout) {
        // The application context is kept and later passed to the system when connectGatt opens
        // the client.
        this.context = context.getApplicationContext();
        this.device = device;
        this.timeout = timeout;
    }

    interface CharacteristicListener {
        void onNotification(UUID uuid, byte[] value);
    }

    interface OperationCallback {
        void onOperationResult(UUID characteristicUuid, boolean success,
                               @Nullable byte[] value);
    }

    interface GattCallback {
        void onStateChanged(GattState state);
    }

    /**
     * Each constant overrides only the operations valid in that state. The defaults below ignore
     * connect and return false from discover, read and write, while disconnect closes the client
     * in every state. These methods lock the enum constant, which is one object shared by every
     * BleDevice.
     */
    enum GattState {
        DISCONNECTED {
            @Override
            synchronized void connect(BleDevice device, boolean autoConnect) {
                device.connectGatt(autoConnect);
            }
        },
        CONNECTING,
        CONNECTED {
            @Override
            synchronized boolean discover(BleDevice device) {
                return device.discoverServices();
            }
        },
        DISCONNECTING,
        DISCOVERING,
        DISCOVERED {
            @Override
            synchronized boolean read(BleDevice device, UUID serviceUuid, UUID characteristicUuid,
                                      OperationCallback listener) {
                return device.readCharacteristic(serviceUuid, characteristicUuid, listener);
            }

            @Override
            synchronized boolean write(BleDevice device, UUID serviceUuid, UUID characteristicUuid,
                                       byte[] data, OperationCallback listener) {
                return device.writeCharacteristic(serviceUuid, characteristicUuid, data, listener);
            }
        },
        COMMUNICATING;

        synchronized void connect(BleDevice device, boolean autoConnect) {
        }

        synchronized void disconnect(BleDevice device) {
            device.closeGatt();
        }

        synchronized boolean discover(BleDevice device) {
            return false;
        }

        synchronized boolean read(BleDevice device, UUID serviceUuid, UUID characteristicUuid,
                                  OperationCallback listener) {
            return false;
        }

        synchronized boolean write(BleDevice device, UUID serviceUuid, UUID characteristicUuid,
                                   byte[] data, OperationCallback listener) {
            return false;
        }
    }

    /**
     * Each entry point locks this device and hands the call to the current state, so the same call
     * can act or be refused depending on where the machine is. A false return means the state
     * refused or the request could not be started.
     */
    synchronized void connect(boolean autoConnect) {
        state.connect(this, autoConnect);
    }

    synchronized void disconnect() {
        state.disconnect(this);
    }

    synchronized boolean discover() {
        return state.discover(this);
    }

    synchronized boolean write(UUID serviceUuid, UUID characteristicUuid,
                               byte[] value, OperationCallback listener) {
        return state.write(this, serviceUuid, characteristicUuid, value, listener);
    }

    synchronized boolean read(UUID serviceUuid, UUID characteristicUuid, OperationCallback
            listener) {
        return state.read(this, serviceUuid, characteristicUuid, listener);
    }

    private synchronized boolean connectGatt(boolean autoConnect) {
        // CONNECTING is set before the call so that a failed connection callback closes the
        // client. gatt is kept here so a disconnect while pending can close it.
        setState(GattState.CONNECTING);
        gatt = device.connectGatt(context, autoConnect, gattCallback);
        return gatt != null;
    }

    /**
     * Closing fails any operation still waiting, passing a null value, before the state drops to
     * DISCONNECTED. With no client open, only the state changes.
     */
    private synchronized void closeGatt() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
            notifyOperationResult(false, null);
        }
        setState(GattState.DISCONNECTED);
    }

    /**
     * The state moves to DISCOVERING before the system is asked, so onServicesDiscovered does not
     * find DISCONNECTED. If the request is not accepted, the state falls back to CONNECTED. With
     * no client it returns false and the state stays as it was.
     */
    private synchronized boolean discoverServices() {
        boolean isSuccess = false;
        if (gatt != null) {
            setState(GattState.DISCOVERING);
            isSuccess = gatt.discoverServices();
            if (!isSuccess) {
                setState(GattState.CONNECTED);
            }
        }
        return isSuccess;
    }

    /**
     * The slot is cleared before posting, so a later completion or close finds nothing and each
     * callback is answered at most once. A null callback still uses up the slot.
     */
    private synchronized void notifyOperationResult(final boolean success,
                                                    @Nullable final byte[] value) {
        if (pendingOperation != null) {
            final OperationCallback callback = pendingOperation.first;
            final UUID uuid = pendingOperation.second;
            pendingOperation = null;
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onOperationResult(uuid, success, value);
                    }
                });
            }
        }
    }

    /**
     * The pending slot is filled before any lookup so that the failure path below can answer
     * through it. A missing client, service or characteristic, or a refused request, resets the
     * state to DISCOVERED and posts a failure with a null value to listener. On success the answer
     * comes later from onCharacteristicRead.
     */
    private synchronized boolean readCharacteristic(UUID serviceUuid, UUID characteristicUuid,
                                                    OperationCallback listener) {
        pendingOperation = Pair.create(listener, characteristicUuid);
        Logger.info("read",
                "[ble read] start characteristic discovery : " + characteristicUuid);
        boolean result = false;
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(serviceUuid);
            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic
                        (characteristicUuid);
                if (characteristic != null) {
                    Logger.info("read", "[ble read] characteristic discovered : " + characteristic
                            .getUuid());
                    // COMMUNICATING is set before the request, so no other read or write is
                    // accepted while this one runs.
                    setState(GattState.COMMUNICATING);
                    result = gatt.readCharacteristic(characteristic);
                    Logger.info("read", "[ble read] result : " + result);
                } else {
                    Logger.info("read", "[ble read error] characteristic discovery");
                }
            }
        }
        if (!result) {
            Logger.info("read", "[ble read] read characteristic failed.");
            setState(GattState.DISCOVERED);
            notifyOperationResult(false, null);
        }
        return result;
    }

    /**
     * Follows the same flow as readCharacteristic, with one more failure case: if setValue returns
     * false, the write stops before the state changes.
     */
    private synchronized boolean writeCharacteristic(UUID serviceUuid, UUID characteristicUuid,
                                                     byte[] value, OperationCallback listener) {
        pendingOperation = Pair.create(listener, characteristicUuid);
        Logger.info("write",
                "[ble write] start characteristic discovery : " + characteristicUuid);
        boolean writeResult = false;
        if (gatt != null) {
            BluetoothGattService service = gatt.getService(serviceUuid);
            if (service != null) {
                BluetoothGattCharacteristic characteristic =
                        service.getCharacteristic(characteristicUuid);
                if (characteristic != null) {
                    Logger.info("write", "[ble write] characteristic discovered : " +
                            characteristic.getUuid());
                    if (characteristic.setValue(value)) {
                        setState(GattState.COMMUNICATING);
                        Logger.info("write", "[ble write] characteristic uuid : " + characteristic
                                .getUuid());
                        Logger.debug("write", "[ble write] write data: " + StringUtils
                                .toHexString(value));
                        writeResult = gatt.writeCharacteristic(characteristic);
                        Logger.info("write", "[ble write] result : " + writeResult);
                    }
                } else {
                    Logger.info("write", "[ble write error] characteristic discovery");
                }
            }
        }
        if (!writeResult) {
            Logger.info("write", "[ble write] write characteristic failed");
            setState(GattState.DISCOVERED);
            notifyOperationResult(false, null);
        }
        return writeResult;
    }

    public String getDeviceName() {
        return device.getName();
    }

    String getAddress() {
        return device.getAddress();
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Returns an empty list rather than null when no client is open.
     */
    synchronized List<BluetoothGattService> getServices() {
        if (gatt != null) {
            return gatt.getServices();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * A call that names the current state does nothing. A CONNECTED result while DISCONNECTED
     * means the client was closed while still connecting; the new client is closed instead, and
     * the state stays DISCONNECTED.
     */
    private synchronized void setState(GattState gattState) {
        if (state != gattState) {
            Logger.info("setState", "[ble state] state : " + gattState.name() + " mState : " +
                    state.name());
            if (gattState == GattState.CONNECTED && state == GattState.DISCONNECTED) {
                disconnect();
                return;
            }
            // The pair is built from the old state, so it must be looked up before state is
            // overwritten.
            GattState transition = TRANSITIONS.get(Pair.create(state, gattState));
            state = gattState;
            if (transition != null) {
                Iterator<GattCallback> iterator = stateListeners.iterator();
                while (iterator.hasNext()) {
                    final GattCallback listener = iterator.next();
                    // Null entries are dropped while iterating; addStateListener never stores one.
                    if (listener == null) {
                        iterator.remove();
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onStateChanged(transition);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Null is ignored, and because the listeners are kept in a set, adding an equal listener a
     * second time keeps only one.
     */
    synchronized void addStateListener(GattCallback listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    /**
     * Matches by identity rather than equals, and also removes any null entries along the way.
     */
    synchronized void removeStateListener(GattCallback listener) {
        Iterator<GattCallback> iterator = stateListeners.iterator();
        while (iterator.hasNext()) {
            final GattCallback l = iterator.next();
            if (l == listener || l == null) {
                iterator.remove();
            }
        }
    }
}
