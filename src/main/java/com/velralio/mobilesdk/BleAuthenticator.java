package com.velralio.mobilesdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.velralio.encryptutil.EncryptNative;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The class that performs authentication over Bluetooth low energy (BLE) with the device.
 */
public class BleAuthenticator implements DeviceDiscovery, SignalLevelMonitor {

    private static final int KEY_SIZE = 16;
    private static final int BLOCK_SIZE = 16;
    private static final String MSG_CONTEXT_NULL = "'context' must not be null.";
    private static final String MSG_HANDLER_NULL = "'handler' must not be null.";
    private static final String MSG_DEVICE_NULL = "'bleDevice' must not be null.";
    /**
     * A read that returns exactly the single byte '1' is treated as an error rather than as key
     * data.
     */
    private static final byte[] EXPECTED_ACK = {'1'};
    private final Set<Listener> listeners = new HashSet<Listener>();
    private Context context;
    private String deviceId;
    private Setting bleHelper;
    private BleDevice bleDevice;
    private boolean preConnected;
    private SearchListener handler;
    private SignalLevelMonitor.SignalLevel securityLevel = SignalLevelMonitor.SignalLevel.LOW;
    private State state = State.STOPPED;
    /**
     * onServicesDiscovered starts the key exchange only when SERVICE_UUID_1 is offered; otherwise
     * SERVICE_UUID_4 marks a device whose setting is invalid, and anything else counts as
     * unsupported.
     */
    private Setting.BleListener scanCallback = new Setting.BleListener() {

        @Override
        public void onScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Do Nothing.
        }

        @Override
        public void onDeviceSelected(BluetoothDevice device) {
            notifyListeners(ConnectionEvent.STARTED_BLE_CONNECTION);
        }

        @Override
        public void onServicesDiscovered(BleDevice bleDevice, List<UUID> services) {

            if (services.contains(ServiceConstants.ServiceUuids.SERVICE_UUID_1)) {
                BleAuthenticator.this.bleDevice = bleDevice;
                readEncryptKey();

            } else {
                SearchErrorCode code;
                if (services.contains(ServiceConstants.ServiceUuids.SERVICE_UUID_4)) {
                    code = SearchErrorCode.INVALID_DEVICE_SETTING;
                } else {
                    code = SearchErrorCode.UNSUPPORTED_DEVICE;
                }
                BleAuthenticator.this.onError(code);
            }
        }
    };
    private BleDevice.OperationCallback readCallback = new BleDevice.OperationCallback() {

        @Override
        public void onOperationResult(UUID charactristic, boolean result, byte[] data) {

            // A failed read and a read that returns the bare ACK both end the session with
            // UNKNOWN.
            if (result && !BleAuthenticator.this.isExpectedAck(data)) {
                encryptAndWriteUuid(data);

            } else {
                BleAuthenticator.this.onError(SearchErrorCode.UNKNOWN);
            }
        }
    };
    private BleDevice.OperationCallback writeCallback = new BleDevice.OperationCallback() {

        @Override
        public void onOperationResult(UUID charactristic, boolean result, byte[] data) {

            if (!result) {
                BleAuthenticator.this.onError(SearchErrorCode.UNKNOWN);

                return;
            }

            BleAuthenticator.this.onReadSuccess();

        }
    };

    /**
     * Creates an instance of BleAuthenticator with a customized uuid and a scan mode.
     *
     * @param context  the context from which to connect
     * @param deviceId The customized uuid, or null to use the uuid of this device
     * @param scanMode the scan mode for Bluetooth LE scanning
     */
    BleAuthenticator(@Nonnull Context context, @Nullable String deviceId, @Nonnull BaseBleScanner.ScanMode scanMode) {
        if (context == null) {
            throw new IllegalArgumentException(MSG_CONTEXT_NULL);
        }

        this.context = context;
        bleHelper = new Setting(context, true, scanMode);

        // Applies the offset for the default LOW level at construction, so the smoother is set
        // even before onLevelChanged is called.
        float rssiOffset = this.securityLevel.getThreshold();
        RssiSmoother.applyDeviceOffset(rssiOffset);

        this.deviceId = deviceId;
    }

    /**
     * Creates an instance of BleAuthenticator.
     *
     * @param context the context from which to connect
     * @throws IllegalArgumentException if context is null
     */
    public BleAuthenticator(@Nonnull Context context) throws IllegalArgumentException {
        this(context, null, BaseBleScanner.ScanMode.LOW_POWER);
    }

    /**
     * Creates an instance of BleAuthenticator.
     * This constructor taking the pre-connected BLE device.
     *
     * @param context    the context from which to connect
     * @param bleDevice  the pre-connected BLE device
     */
    public BleAuthenticator(@Nonnull Context context, @Nonnull BleDevice bleDevice) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException(MSG_CONTEXT_NULL);
        }

        if (bleDevice == null) {
            throw new IllegalArgumentException(MSG_DEVICE_NULL);
        }

        this.context = context;
        // The pre-connected device path builds Setting without a scan mode, and startSearch then
        // connects directly instead of scanning.
        bleHelper = new Setting(context, false);
        this.bleDevice = bleDevice;
        this.preConnected = true;
    }

    /**
     * Decrypts the received key data, encrypts the uuid with it and writes the result to the device.
     *
     * @param draftData the encrypted key data read from the device
     */
    private void encryptAndWriteUuid(byte[] draftData) {

        // The session may have been stopped while the read was in flight; continuing would write
        // to a stopped helper.
        if (bleHelper.getState() == Setting.BleState.STOP) {
            Logger.error("encryptUUIDAndWriteUUID", "state is stopped.");

            return;
        }

        byte[] encryptData;
        try {
            // The decrypted data must hold at least KEY_SIZE + BLOCK_SIZE = 32 bytes: bytes 0 to
            // 15 become the key and 16 to 31 the IV. Shorter data throws and is reported as
            // UNKNOWN through the catch.
            byte[] decryptData = EncryptNative.decrypt(draftData);
            byte[] keyBytes = new byte[KEY_SIZE];
            byte[] ivBytes = new byte[BLOCK_SIZE];
            System.arraycopy(decryptData, 0, keyBytes, 0, KEY_SIZE);
            System.arraycopy(decryptData, KEY_SIZE, ivBytes, 0, BLOCK_SIZE);
            encryptData = EncryptNative.encryptWithKeyAndIv(getUuidBytes(), keyBytes, ivBytes);

        } catch (Exception e) {
            Logger.errorWithThrowable("encryptUUIDAndWriteUUID",
                    "failed to decrypt or encrypt.", e);
            onError(SearchErrorCode.UNKNOWN);

            return;
        }

        // A null or empty result is reported as an error rather than written to the device.
        if (encryptData == null || encryptData.length == 0) {
            Logger.error("encryptUUIDAndWriteUUID", "encrypted uuid is invalid.");
            onError(SearchErrorCode.UNKNOWN);

            return;
        }

        bleDevice.write(ServiceConstants.ServiceUuids.SERVICE_UUID_1,
                ServiceConstants.ServiceUuids.SERVICE_UUID_2, encryptData, writeCallback);
    }

    /**
     * Gets UUID bytes.
     *
     * @return the byte data of UUID if it gets successfully, otherwise return null
     */
    private byte[] getUuidBytes() {

        String uuid;
        if (deviceId != null) {
            uuid = deviceId;
        } else {
            uuid = DeviceUuid.getDeviceUuid(context);
        }

        byte[] uuidBytes = null;
        try {
            uuidBytes = uuid.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.errorWithThrowable("getUUIDByteData", "UnsupportedEncodingException", e);
        }
        return uuidBytes;
    }

    /**
     * Judges whether the data received from the printer is the expected ACK("1").
     *
     * @param ack byte array of the response from the printer
     * @return true if the data equals the expected ACK
     */
    private boolean isExpectedAck(byte[] ack) {
        return Arrays.equals(ack, EXPECTED_ACK);
    }

    /**
     * Reads encryption key.
     */
    private void readEncryptKey() {

        if (bleHelper.getState() == Setting.BleState.STOP) {
            Logger.error("readEncryptKeyForUUID", "state is stopped.");
            return;
        }

        bleDevice.read(ServiceConstants.ServiceUuids.SERVICE_UUID_1,
                ServiceConstants.ServiceUuids.SERVICE_UUID_3, readCallback);
    }

    /**
     * Callbacks SUCCESS to caller and ends this operation.
     * This method is executed when writing the encrypted uuid succeeds.
     */
    private void onReadSuccess() {
        // The session is stopped before the listener is told, so a new startSearch from inside
        // onSearchEnded finds the state STOPPED.
        stopSession();

        if (handler != null) {
            handler.onSearchEnded();
        }
    }

    /**
     * Callbacks  error to caller and ends this operation.
     *
     * @param error an error code to be notified. See SearchErrorCode class.
     */
    private void onError(SearchErrorCode error) {

        // Like onReadSuccess, this stops first so the handler sees a stopped session.
        stopSession();

        if (handler != null) {
            handler.onSearchError(error);
        }
    }

    /**
     * Notifies observers of the deviceSelected event.
     *
     * @param event event to notify.
     */
    private void notifyListeners(ConnectionEvent event) {
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }

    /**
     * Stops the BLE helper and resets the state.
     */
    private void stopSession() {
        if (bleHelper != null) {
            bleHelper.stop();
        }

        this.state = State.STOPPED;
    }

    void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onLevelChanged(final SignalLevelMonitor.SignalLevel level) {
        securityLevel = level;

        float rssiOffset = level.getThreshold();
        RssiSmoother.applyDeviceOffset(rssiOffset);
    }

    @Override
    public void stopSearch() {
        stopSession();
    }

    @Override
    public boolean startSearch(SearchListener handler) {
        if (handler == null) {
            throw new IllegalArgumentException(MSG_HANDLER_NULL);
        }

        BaseBleScanner appDataParser = BaseBleScanner.getDefault(context);

        // These two checks report the problem through the handler but still return true; a second
        // start while running returns false and leaves the handler unchanged.
        if (!appDataParser.isSupported()) {
            handler.onSearchError(SearchErrorCode.UNSUPPORTED_MOBILE);
            return true;

        } else if (!appDataParser.isEnabled()) {
            handler.onSearchError(SearchErrorCode.INVALID_MOBILE_SETTING);
            return true;

        } else if (state != State.STOPPED) {
            Logger.error("authenticate", "state is stopped.");
            return false;
        }

        this.handler = handler;

        // The result is discarded here; the UUID bytes are computed again when the write is
        // prepared.
        getUuidBytes();

        // With a pre-connected device the state stays STOPPED, so startSearch does not reject a
        // repeated call on this path.
        if (preConnected) {
            return bleHelper.connectDevice(scanCallback, bleDevice);
        }

        bleHelper.scan(scanCallback);
        state = State.STARTED;

        return true;
    }

    enum State {STOPPED, STARTED}

    /**
     * Represents a event listener interface for the connection
     */
    interface Listener {
        void onEvent(ConnectionEvent event);
    }

    enum ConnectionEvent {STARTED_BLE_CONNECTION}

    /**
     * Get the signal level of security.
     *
     * @return the signal level.
     */
    @Override
    public SignalLevelMonitor.SignalLevel getLevel() {
        return securityLevel;
    }
}
