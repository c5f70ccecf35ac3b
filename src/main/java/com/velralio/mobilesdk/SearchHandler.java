/*
 * Finds a device over BLE and learns a host address for it through a local HTTP server. submit
 * either scans or connects to a given device. When services are discovered, a JSON list of
 * characteristic UUIDs is read, those chunks are read one by one into a buffer, and the result is
 * parsed into a DeviceSearch. If the device has the wake-up service, its status is polled until it
 * reports a network. Then an HTTP server starts on the first candidate port and its encrypted URL
 * is written over BLE; the device's request supplies the host address and completes the search.
 * Every failure goes through notifyError, which calls stop(), and the shared state field lets late
 * callbacks be ignored.
 */
package com.velralio.mobilesdk;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.wifi.WifiInfo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velralio.encryptutil.EncryptException;
import com.velralio.encryptutil.EncryptNative;
import com.velralio.mobilesdk.Setting.BleListener;
import com.velralio.mobilesdk.Setting.BleState;
import com.velralio.mobilesdk.BleDevice.OperationCallback;
import com.velralio.mobilesdk.DeviceConnector.ConnectionError;
import com.velralio.mobilesdk.DeviceConnector.ConnectionHandle;
import com.velralio.mobilesdk.DeviceConnector.ConnectionListener;
import com.velralio.mobilesdk.DeviceConnector.ConnectionTarget;
import com.velralio.mobilesdk.HttpServer.ServerListener;
import com.velralio.mobilesdk.HttpServer.ResponseCallback;
import com.velralio.mobilesdk.HttpServer.ServerError;
import com.velralio.mobilesdk.PanelEvents.PanelEvent;
import com.velralio.mobilesdk.PanelEvents.PanelUnlockEvent;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;

import org.json.JSONObject;

/**
 * Class to search for a device.
 */
public class SearchHandler implements PrintJobController, SignalLevelMonitor {

    /**
     * Progress of one search; stop() sets STOP, and both completion and every notifyError go
     * through stop().
     */
    enum SearchState {
        STOP, SCANNING, CONNECTING, CHANGING_WIFI
    }

    /**
     * Constant names must match SearchFactory.SearchEventKind, which maps them by name.
     */
    enum SearchEvent {
        STARTED_BLE_CONNECTION, STARTED_DEVICE_INFO_GETTING
    }

    interface SearchListener {
        void onEvent(SearchEvent event);
    }

    private static final String handlerNullMessage = "'handler' must not be null.";
    private static final String contextNullMessage = "'context' must not be null.";
    private static final String bleDeviceNullMessage = "'bleDevice' must not be null.";

    /**
     * sdk timeout is 5000ms
     */
    private static final int connectTimeoutMillis = 5000;

    /**
     * polling_timeout is 60 sec
     */
    private static final long pollingTimeoutMillis = 60000L;

    /**
     * polling interval is 6 sec
     */
    private static final long pollingIntervalMillis = 6000L;

    /**
     * A UUID-list read that returns exactly this one byte is treated as a failure by readCallback.
     */
    private static final byte[] startValue = {0x31};

    /** List of service uuid */
    private List<UUID> serviceUuids = new ArrayList<>();

    private Context context;

    /**
     * Set by submit and receives onCompleted, onError or onReady; it is null before the first
     * submit, so each notification checks it.
     */
    private PrintJobController.Listener handler;

    /**
     * Filled by parseListener; createHttpServer, isConnectedToDirectWifi and the server callbacks
     * dereference it without a null check, so they must run only after parsing has succeeded.
     */
    private DeviceSearch deviceInfo;

    /**
     * Supplied by the device-bound constructor or set on service discovery; every queued read and
     * write targets it.
     */
    private BleDevice bleDevice;

    /**
     * stop() stops it either directly or after a successful unlock write.
     */
    private Setting bleSearcher;

    /**
     * Candidate server ports from the parsed extension. startServer and writeUrl both use the
     * first entry, and a port that fails to bind is removed so the next one is tried.
     */
    private List<Integer> ports;

    /**
     * Buffer for characteristic responses, 5KB
     */
    private ByteBuffer readBuffer;

    /**
     * Iterator of characteristics
     */
    private Iterator<String> uuidIterator;

    /**
     * BLE scan and connection callback.
     */
    private BleListener scanListener = new BleListener() {
        @Override
        public void onScanResult(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        }

        // Accepted only while STOP or SCANNING; any other state is reported as UNKNOWN, which also
        // stops the search.
        @Override
        public void onServicesDiscovered(BleDevice gatt, List<UUID> serviceList) {
            Logger.info("SearchHandler#connect", "[ble connect] peripheral connection succeeded");

            if (state != SearchState.STOP && state != SearchState.SCANNING) {
                Logger.info("SearchHandler#connect", "[ble connect] state is not stop or scanning.");
                notifyError(ErrorCode.UNKNOWN);
                return;
            }

            // readDeviceInfo and the chunk reads use SERVICE_UUID_4. Without it, the presence of
            // SERVICE_UUID_1 separates a device with the wrong setting (INVALID_DEVICE_SETTING)
            // from an unsupported one.
            UUID uuid = ServiceConstants.ServiceUuids.SERVICE_UUID_4;
            if (serviceList.contains(uuid)) {
                Logger.info("SearchHandler#connect", "[ble connect] discovered service contains uuid : " + uuid);

                // Moving to CONNECTING before the read lets readDeviceInfo's STOP guard pass; on
                // the device-bound path the state is still STOP at this point.
                state = SearchState.CONNECTING;
                bleDevice = gatt;
                serviceUuids = serviceList;
                readDeviceInfo();
            } else {
                ErrorCode errorCode;
                if (serviceList.contains(ServiceConstants.ServiceUuids.SERVICE_UUID_1)) {
                    errorCode = ErrorCode.INVALID_DEVICE_SETTING;
                } else {
                    errorCode = ErrorCode.UNSUPPORTED_DEVICE;
                }
                notifyError(errorCode);
            }
        }

        @Override
        public void onDeviceSelected(BluetoothDevice bluetoothDevice) {
            Logger.info("SearchHandler#touch", "[ble scan] peripheral searched" + bluetoothDevice.getName());
            // Tells SearchFactory callbacks that the BLE connection is starting.
            notifyListeners(SearchEvent.STARTED_BLE_CONNECTION);
        }
    };

    /**
     * Receives the parsed device info and chooses between polling the wake-up service and starting
     * the HTTP server at once.
     */
    private ParseTask.ResultListener parseListener = new ParseTask.ResultListener() {
        @Override
        public void onSuccess(DeviceSearch deviceSearch) {
            deviceInfo = deviceSearch;

            Logger.info("ParseHandler#complete", "[deviceinfo] parsing is completed.");

            // Marks the info as found over BLE before later steps and the handler see it.
            deviceInfo.setConnectionType(DeviceSearch.ConnectionType.BLE);

            UsbPrinterInfo printerInfo = deviceInfo.getExtension();
            // A missing extension and an empty port list both end the search, because startServer
            // takes ports.get(0).
            ports = (printerInfo != null) ? printerInfo.getServerPorts() : null;

            if (ports == null || ports.isEmpty()) {
                Logger.error("ParseHandler#complete", "[deviceinfo] port list is empty.");
                notifyError(ErrorCode.UNKNOWN);
                return;
            }

            notifyListeners(SearchEvent.STARTED_DEVICE_INFO_GETTING);

            List<UUID> updateStatusUuids = SearchHandler.this.serviceUuids;
            UUID wakeUpUuid = ServiceConstants.ServiceUuids.SERVICE_UUID_8;
            // With the wake-up service (SERVICE_UUID_8), the HTTP server is created only when the
            // watcher finishes; otherwise it starts now.
            if (updateStatusUuids.contains(wakeUpUuid)) {
                // The watcher is built with a callback that runs createHttpServer, and stop()
                // later checks whether it is paused.
                wakeUpWatcher = createWakeUpWatcher();
                pollWakeUpStatus(wakeUpWatcher);
            } else {
                Logger.info("ParseHandler#complete", "[read wakeup status]wake up service uuid is not contained. uuid:"
                        + wakeUpUuid);
                createHttpServer();
            }
        }

        @Override
        public void onError(ParseTask.ParseStatus parseStatus) {
            // Parse failures are mapped to a public ErrorCode and end the search.
            notifyError(StatusMapper.mapStatus(parseStatus));
        }
    };

    /**
     * Callback of characteristic uuid reading.
     */
    private OperationCallback readCallback = new OperationCallback() {
        // Result of reading the UUID list (SERVICE_UUID_5). A failed read or the single start byte
        // ends the search; otherwise the JSON list drives the chunk reads.
        @Override
        public void onOperationResult(final UUID characteristicUuid, boolean success, final byte[] data) {
            if (!success || isStartValue(data)) {
                notifyError(ErrorCode.UNKNOWN);
                return;
            }
            parseUuidList(data);
        }
    };

    /**
     * Callback of each chunk reading.
     */
    private OperationCallback chunkReadCallback = new OperationCallback() {
        // Reads each listed characteristic in turn and appends its bytes. It queues itself again
        // until the iterator is exhausted, then parses the whole buffer.
        @Override
        public void onOperationResult(final UUID characteristicUuid, boolean success, final byte[] data) {
            if (!success) {
                notifyError(ErrorCode.UNKNOWN);
                return;
            } else if (data == null || data.length > readBuffer.remaining()) {
                Logger.error("readDeviceInfo", "chunk data does not fit into the read buffer.");
                notifyError(ErrorCode.INVALID_FORMAT);
                return;
            } else {
                readBuffer.put(data);
            }
            if (uuidIterator.hasNext()) {
                UUID nextUuid = toUuid(uuidIterator.next());
                if (nextUuid == null) {
                    Logger.error("readDeviceInfo", "chunk uuid is invalid.");
                    notifyError(ErrorCode.INVALID_FORMAT);
                    return;
                }
                // Passing this sends the next result to the same callback, so chunks are read
                // strictly in list order.
                bleClient.enqueueRead(bleDevice, ServiceConstants.ServiceUuids.SERVICE_UUID_4,
                        nextUuid, this);
            } else {
                // Only the written part is copied, since position() is the byte count; chunks of
                // 512, 512 and 100 bytes give 1124 bytes. ISO-8859-1 maps each byte to one char.
                DeviceInfoRawData rawData = new DeviceInfoRawData(Arrays.copyOf(readBuffer.array(),
                        readBuffer.position()), Charset.forName("ISO-8859-1"));
                QrAndBleDataParser.createBleParser(parseListener, rawData).execute();
            }
        }
    };

    /**
     * implementations of controllable interface
     */
    private PrintJobController.Controllable controlCallback = new PrintJobController.Controllable() {
        // The handler declined direct Wi-Fi: the search stops, and no error is reported because
        // stop() does not call the handler.
        @Override
        public void cancel() {
            stop();
        }

        // The handler agreed, so the phone switches to the device's direct Wi-Fi.
        @Override
        public void resume() {
            changeToDirectWifi();
        }
    };

    /**
     * Callback of Connecting direct wi-fi.
     */
    private ConnectionListener wifiConnectListener = new ConnectionListener() {
        // Leaving CHANGING_WIFI means a later stop() no longer cancels this connection or calls
        // restoreWifi; then the server starts on the new network.
        @Override
        public void onConnected(NetworkConnection connection) {
            state = SearchState.CONNECTING;
            startServer();
        }

        @Override
        public void onError(ConnectionError status) {
            if (directWifiConnector != null) {
                directWifiConnector.restoreWifi(null);
            }
            notifyError(ErrorCode.DEVICE_NOT_FOUND);
        }

        @Override
        public void onConnectionHandle(ConnectionHandle connectionHandle) {
            // The handle is resumed at once instead of being passed to the handler.
            connectionHandle.resume();
        }
    };

    /**
     * Callbacks check it so they drop their work after the search has stopped.
     */
    private SearchState state = SearchState.STOP;

    /**
     * Its threshold is passed to RssiSmoother in the three-argument constructor and on each
     * onLevelChanged.
     */
    private SignalLevel powerMode = SignalLevel.LOW;

    /**
     * Created for each switch attempt in changeToDirectWifi and null until then.
     */
    private DeviceConnector directWifiConnector;

    /**
     * A HashSet, so a duplicate listener is stored once and notification order is unspecified.
     */
    private final Set<SearchListener> stateListeners = new HashSet<>();

    /**
     * Only the three-argument constructor sets it. When it is false, createHttpServer always
     * starts the server on the current network.
     */
    private boolean useDirectWifi = false;

    /**
     * Queue of BLE reads and writes; submit cancels it and replaces it before connecting to a
     * known device.
     */
    private TaskQueue bleClient = new TaskQueue();

    /**
     * Public constructor: scans in low-power mode with direct Wi-Fi off.
     */
    public SearchHandler(@Nonnull Context thisContext) throws IllegalArgumentException {
        this(thisContext, false, BaseBleScanner.ScanMode.LOW_POWER);
    }

    SearchHandler(@Nonnull Context thisContext, boolean useDirectWifi,
                  @Nonnull BaseBleScanner.ScanMode scanMode) {

        if (thisContext == null) {
            throw new IllegalArgumentException(contextNullMessage);
        }

        context = thisContext;

        bleSearcher = new Setting(context, true, scanMode);
        // Applies the starting LOW threshold; the device-bound constructor does not.
        RssiSmoother.applyDeviceOffset(powerMode.getThreshold());

        this.useDirectWifi = useDirectWifi;
    }

    /**
     * For a device that is already known: submit connects to it directly instead of scanning, and
     * useDirectWifi stays false.
     */
    public SearchHandler(@Nonnull Context thisContext, @Nonnull BleDevice thisDevice) throws IllegalArgumentException {
        if (thisContext == null) {
            throw new IllegalArgumentException(contextNullMessage);
        }
        if (thisDevice == null) {
            throw new IllegalArgumentException(bleDeviceNullMessage);
        }
        context = thisContext;
        bleDevice = thisDevice;
        bleSearcher = new Setting(context, false);
    }

    /**
     * Changing wi-fi
     */
    private void changeToDirectWifi() {
        // A new connector for each attempt, bound to the parsed device info.
        directWifiConnector = new DeviceConnector(deviceInfo, context);
        boolean result = directWifiConnector.connectTo(ConnectionTarget.DEVICE_DIRECT, wifiConnectListener);
        if (!result) {
            Logger.error("changeToDirectWiFi", "cannot start connect.");
            notifyError(ErrorCode.DEVICE_NOT_FOUND);
            return;
        }
        // The state is set only after connectTo accepted the request, so stop() cancels the
        // connection and restores Wi-Fi only for a switch that actually started.
        state = SearchState.CHANGING_WIFI;
    }

    /**
     * Builds a cancellable ANY-service job whose finish callback runs createHttpServer; stop() and
     * completeSearch swap in a new one so each search starts with a fresh watcher.
     */
    @Nonnull
    private CancelableJob createWakeUpWatcher() {
        return new CancelableJob(ServiceType.ANY, new CancelableJob.Callback() {
            @Override
            public void onFinished() {
                createHttpServer();
            }
        });
    }

    private void createHttpServer() {
        Logger.info("createHTTPServer", "[http server] start create http server.");
        // When direct Wi-Fi is used and allowed, start the server only if already connected to it;
        // otherwise ask the handler to switch to it.
        NetworkConnection connection = deviceInfo.findConnection(NetworkConnection.ConnectionType.DEVICE_DIRECT);
        if (useDirectWifi && (connection != null && connection.isAllowed())) {
            if (isConnectedToDirectWifi()) {
                Logger.info("createHTTPServer", "[http server] run http server for Wi-Fi Direct.");
                startServer();
            } else {
                // The handler answers through controlCallback: resume switches Wi-Fi and cancel
                // stops the search.
                requestDirectWifi();
            }
        } else {
            startServer();
        }
    }

    /**
     * A JSON object with a single JOB entry, written to the wake-up service. getBytes uses the
     * platform default charset.
     */
    @Nonnull
    private byte[] buildJobRequest(@Nonnull String jobName) {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, PanelEvent.JOB.toString(), jobName);
        return json.toString().getBytes();
    }

    /**
     * True only when the phone's current SSID matches the SSID of the parsed direct connection;
     * missing Wi-Fi info, a missing direct connection or a missing Wi-Fi config each give false.
     */
    private boolean isConnectedToDirectWifi() {
        boolean isConnectedToDirectWifi = false;

        WifiInfo wifiInfo = WifiUtils.getCurrentWifiInfo(context);
        if (wifiInfo != null) {
            NetworkConnection connection = deviceInfo.findConnection(NetworkConnection.ConnectionType.DEVICE_DIRECT);
            WifiNetworkConfig wifi = (connection != null) ? connection.getWifi() : null;
            if (wifi != null && WifiUtils.isSameSsid(wifiInfo.getSSID(), wifi.getSsid())) {
                isConnectedToDirectWifi = true;
            }
        }
        return isConnectedToDirectWifi;
    }

    /**
     * Decides whether wake-up polling may end. A null value, text that isn't JSON, or a missing or
     * non-boolean key all count as connected; only an explicit false keeps polling.
     */
    private boolean isNetworkConnectedStatus(byte[] resultValue) {
        if (resultValue == null) {
            Logger.info("pollingReadWakeUpStatus", "[read wakeup status] wake up request characteristic uuid is not contained. uuid:" +
                    ServiceConstants.ServiceUuids.SERVICE_UUID_9);
            return true;
        }

        try {
            JSONObject json = new JSONObject(new String(resultValue));
            Logger.info("pollingReadWakeUpStatus", "[read wakeup status] get wake up status:" + json.toString());

            if (json.getBoolean(PanelEvent.NETWORK_CONNECTED.toString())) {
                Logger.info("pollingReadWakeUpStatus", "[read wakeup status] network_connected is true.");
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.warnWithThrowable("pollingReadWakeUpStatus", "[read wakeup status error] result value is not convert to json.", e);
            return true;
        }
    }

    private boolean isStartValue(byte[] data) {
        // Null data never matches, because Arrays.equals(null, startValue) is false.
        return Arrays.equals(data, startValue);
    }

    /**
     * Null or malformed strings become null, so callers report INVALID_FORMAT instead of catching
     * exceptions.
     */
    private static UUID toUuid(String value) {
        if (value == null) {
            return null;
        }
        try {
            return UUID.fromString(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void notifyListeners(SearchEvent event) {
        for (SearchListener listener : stateListeners) {
            listener.onEvent(event);
        }
    }

    /**
     * @param job cancelable job
     */
    private void pollWakeUpStatus(@Nonnull final CancelableJob job) {
        // The job's string form is captured once and sent as the wake-up request.
        final String jobJson = job.getJob().toString();

        final CancelableJob.Callback callback = job.createListener();
        final AtomicBoolean timeout = new AtomicBoolean(false);
        // One timer per poll; its single task sets the timeout flag after pollingTimeoutMillis.
        final Timer timer = new Timer();

        // One step of the polling loop. After each status read it stops on cancel and finishes on
        // a connected status or an expired timer; otherwise it sleeps one interval and reads again
        // with itself as the callback.
        final OperationCallback pollingReadWakeUpStatusCallback = new OperationCallback() {
            @Override
            public void onOperationResult(final UUID characteristicUuid, boolean success, final byte[] resultValue) {
                if (job.isCancelled()) {
                    Logger.info("pollingReadWakeUpStatus", "[read wakeup status] polling is canceled.");
                    timer.cancel();
                    return;
                }
                if (isNetworkConnectedStatus(resultValue)) {
                    callback.onFinished();
                    return;
                }

                if (timeout.get()) {
                    Logger.warn("pollingReadWakeUpStatus", "[read wakeup status error] timeout " + (pollingTimeoutMillis / 1000) + "sec.");
                    timer.cancel();
                    callback.onFinished();
                    return;
                }

                try {
                    Thread.sleep(pollingIntervalMillis);
                } catch (InterruptedException e) {
                    Logger.warnWithThrowable("pollingReadWakeUpStatus", "[read wakeup status error] catch exception", e);
                }
                readWakeUpStatus(this);
            }
        };

        // After the job request is written, the polling loop starts unless the timer has already
        // expired.
        final OperationCallback writeWakeupStatusCallback = new OperationCallback() {
            @Override
            public void onOperationResult(final UUID characteristicUuid, boolean success, final byte[] resultValue) {
                if (timeout.get()) {
                    Logger.warn("pollingReadWakeUpStatus", "[read wakeup status error] timeout " + (pollingTimeoutMillis / 1000) + "sec.");
                    timer.cancel();
                    callback.onFinished();
                    return;
                }
                readWakeUpStatus(pollingReadWakeUpStatusCallback);
            }
        };

        // First read: if the device already reports a network, polling finishes at once; otherwise
        // the timer is armed and the job request is written, which starts the loop.
        readWakeUpStatus(new OperationCallback() {
            @Override
            public void onOperationResult(final UUID characteristicUuid, boolean success, final byte[] resultValue) {
                if (isNetworkConnectedStatus(resultValue)) {
                    Logger.info("pollingReadWakeUpStatus#readWakeUpStatusCallback", "[read wakeup status] return to create http servere.");
                    callback.onFinished();
                    return;
                }

                timeout.set(false);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timeout.set(true);
                    }
                }, pollingTimeoutMillis);
                byte[] requestValue = buildJobRequest(jobJson);
                writeWakeUpStatus(requestValue, writeWakeupStatusCallback);
            }
        });
        // Set right after the first read is queued; stop() uses this flag to decide whether an
        // unlock write is needed.
        job.setPaused(true);
    }

    private void completeSearch(DeviceSearch thisDeviceInfo) {
        // The new watcher replaces the one paused during polling before stop() checks the pause
        // flag; the device info is then passed to the handler.
        wakeUpWatcher = createWakeUpWatcher();
        stop();
        if (handler != null) {
            handler.onCompleted(thisDeviceInfo);
        }
    }

    /**
     * Lets the handler decide whether to switch to direct Wi-Fi.
     */
    private void requestDirectWifi() {
        if (handler != null) {
            handler.onReady(controlCallback);
        }
    }

    private void notifyError(PrintJobController.ErrorCode errorCode) {
        // Stopping first means the handler receives onError with the search already in STOP.
        stop();
        if (handler != null) {
            handler.onError(errorCode);
        }
    }

    private void parseUuidList(byte[] uuidListData) {
        // A result can arrive after a stop; a stopped search ignores it.
        if (state == SearchState.STOP) {
            return;
        }

        if (uuidListData == null) {
            Logger.error("readDeviceInfo", "uuidListData is null.");
            notifyError(ErrorCode.INVALID_FORMAT);
            return;
        }
        String[] uuids;
        try {
            // Expects a JSON array of characteristic UUID strings, such as ["uuid-a","uuid-b"].
            // JSON null and malformed text are both treated as empty.
            uuids = new Gson().fromJson(new String(uuidListData), String[].class);
        } catch (JsonParseException e) {
            uuids = null;
        }
        if (uuids == null || uuids.length == 0) {
            Logger.error("readDeviceInfo", "json array is null or empty.");
            notifyError(ErrorCode.INVALID_FORMAT);
            return;
        }

        // read the first UUID
        uuidIterator = Arrays.asList(uuids).iterator();
        // 5KB buffer for all characteristic chunks
        readBuffer = ByteBuffer.allocate(20 * 256);
        // Only the first chunk is read here; chunkReadCallback reads the rest.
        UUID firstUuid = toUuid(uuidIterator.next());
        if (firstUuid == null) {
            Logger.error("readDeviceInfo", "chunk uuid is invalid.");
            notifyError(ErrorCode.INVALID_FORMAT);
            return;
        }
        bleClient.enqueueRead(bleDevice, ServiceConstants.ServiceUuids.SERVICE_UUID_4,
                firstUuid, chunkReadCallback);
    }

    /**
     * Read primary UUID list characteristic
     */
    private void readDeviceInfo() {
        if (state == SearchState.STOP) {
            return;
        }

        // SERVICE_UUID_5 within SERVICE_UUID_4 holds the JSON UUID list that parseUuidList
        // consumes.
        bleClient.enqueueRead(bleDevice, ServiceConstants.ServiceUuids.SERVICE_UUID_4,
                ServiceConstants.ServiceUuids.SERVICE_UUID_5, readCallback);
    }

    /**
     * Status is read from SERVICE_UUID_9 under SERVICE_UUID_8, while job requests and the unlock
     * are written to SERVICE_UUID_10 under the same service.
     */
    private void readWakeUpStatus(@Nonnull OperationCallback callback) {
        UUID uuid = ServiceConstants.ServiceUuids.SERVICE_UUID_9;
        Logger.info("pollingReadWakeUpStatus", "[read wakeup status] read characteristic. uuid : " + uuid);
        bleClient.enqueueRead(bleDevice, ServiceConstants.ServiceUuids.SERVICE_UUID_8, uuid,
                callback);
    }

    private void startServer() {
        // Each start, including a port retry, gets a new random path.
        String apiName = "/" + UUID.randomUUID().toString(); //generate random api name.
        // Records whether the phone is on the device's direct Wi-Fi at this moment; this later
        // labels the requesting host and selects the timeout handling.
        externalNetwork = isConnectedToDirectWifi();
        // Requires a non-empty list; parseListener checks this, and so does handlePortFailure
        // before it retries.
        port = ports.get(0);
        httpServer = new HttpServer(apiName, port, httpServerCallback);
        httpServer.start();
    }

    /**
     * Builds the URL for this path on ports.get(0), the same port startServer bound, encrypts it
     * and writes it to SERVICE_UUID_6; a null callback is replaced by a no-op.
     */
    private void writeUrl(String path, OperationCallback callback) {
        if (path == null) {
            Logger.error("writeURL", "[ble write error] url is null.");
            notifyError(ErrorCode.UNKNOWN);
            return;
        }

        String url = NetworkUtils.buildUrl(context, ports.get(0), path);
        Logger.info("writeURL", "[ble write] url : " + url);
        try {
            byte[] encryptUrl = EncryptNative.encrypt(url.getBytes());
            if (callback == null) {
                callback = new OperationCallback() {
                    @Override
                    public void onOperationResult(final UUID characteristicUuid, boolean success, final byte[] resultValue) {
                        // nop
                    }
                };
            }

            bleClient.enqueueWrite(bleDevice, ServiceConstants.ServiceUuids.SERVICE_UUID_4,
                    ServiceConstants.ServiceUuids.SERVICE_UUID_6, encryptUrl, callback);
        } catch (EncryptException e) {
            Logger.error("writeURL", "[ble write error] encryption failed");
            notifyError(ErrorCode.UNKNOWN);
        }
    }

    private void writeWakeUpStatus(@Nonnull byte[] json, @Nonnull OperationCallback callback) {
        UUID uuid = ServiceConstants.ServiceUuids.SERVICE_UUID_10;
        Logger.info("pollingReadWakeUpStatus", "[write wakeup status] write characteristic. uuid : " + uuid);
        bleClient.enqueueWrite(bleDevice, ServiceConstants.ServiceUuids.SERVICE_UUID_8, uuid,
                json, callback);
    }

    /**
     * Writes a PANEL_STATE UNLOCK JSON object to the characteristic that also receives job
     * requests.
     */
    private void writeWakeUpUnlock(@Nonnull OperationCallback callback) {
        UUID uuid = ServiceConstants.ServiceUuids.SERVICE_UUID_10;
        Logger.info("writeWakeUpUnlockCharacteristic", "[write wakeup unlock] write characteristic. uuid : " + uuid);
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, PanelEvent.PANEL_STATE.toString(), PanelUnlockEvent.UNLOCK.toString());
        String jsonValue = json.toString();
        bleClient.enqueueWrite(bleDevice, ServiceConstants.ServiceUuids.SERVICE_UUID_8, uuid,
                jsonValue.getBytes(),
                callback);
    }

    /**
     * Replaced by each startServer, including port retries.
     */
    private HttpServer httpServer;

    private boolean externalNetwork;

    /**
     * The last port tried; a FAILED_TO_CREATE error removes exactly this value from ports.
     */
    private int port;

    /**
     * Set by the field initializer and replaced, never cleared, so stop() uses it without a null
     * check.
     */
    private CancelableJob wakeUpWatcher = createWakeUpWatcher();

    private ServerListener httpServerCallback = new ServerListener() {
        // For example, with ports [8080, 8081], a failure on 8080 leaves [8081] and startServer
        // retries; when the last port fails, the search ends with UNKNOWN.
        private void handlePortFailure(int port) {
            Logger.info("errorFailedToCreate", "port : " + port);
            // Integer.valueOf selects remove(Object); remove(int) would remove by index.
            ports.remove(Integer.valueOf(port));
            if (!ports.isEmpty()) {
                startServer();
            } else {
                notifyError(ErrorCode.UNKNOWN);
            }
        }

        private void handleUnknownError() {
            notifyError(ErrorCode.UNKNOWN);
        }

        // No request arrived in time. On direct Wi-Fi the device counts as not found; on the local
        // network, direct Wi-Fi is offered if the device allows it.
        private void handleTimeout(boolean externalNetwork) {
            Logger.info("errorTimeout", "isP2PNetwork : " + externalNetwork);
            if (externalNetwork) {
                notifyError(ErrorCode.DEVICE_NOT_FOUND);
            } else {
                NetworkConnection connection = deviceInfo.findConnection(NetworkConnection.ConnectionType.DEVICE_DIRECT);
                if (connection != null && connection.isAllowed()) {
                    requestDirectWifi();
                } else {
                    notifyError(ErrorCode.DEVICE_NOT_FOUND);
                }
            }
        }

        @Override
        public void handlePost(final HttpRequest request, final ResponseCallback callback) {
            // Each POST is acknowledged without being read.
            callback.onSuccess();
        }

        @Override
        public void onServerCreated(final String url) {
            // The timeout is armed only after the URL write completes, whether or not the write
            // succeeded.
            writeUrl(url, new OperationCallback() {
                @Override
                public void onOperationResult(final UUID characteristicUuid, boolean success, final byte[] resultValue) {
                    httpServer.setTimeout(connectTimeoutMillis);
                }
            });
        }

        // The device fetched the URL: the requester's address becomes the device's host for the
        // connection type that matches the current network, and the search completes.
        @Override
        public void onRequestReceived(HttpRequest request) {

            List<HostInfo> hostInfoList = new ArrayList<>();
            hostInfoList.add(new HostInfo(request.getHostAddress(),
                    externalNetwork ? HostInfo.AddressType.EXTERNAL : HostInfo.AddressType.INTERNAL));
            Logger.info("HTTPServerHandler#completed", "[http server] Host info : " + hostInfoList);

            if (hostInfoList.isEmpty()) {
                Logger.error("HTTPServerHandler#completed", "[http server error] Host info is empty");
                handleUnknownError();
                return;
            }

            // This single-byte write to SERVICE_UUID_7 is queued before the STOP check, so it is
            // sent even if the search has already stopped.
            bleClient.enqueueWrite(bleDevice, ServiceConstants.ServiceUuids.SERVICE_UUID_4,
                    ServiceConstants.ServiceUuids.SERVICE_UUID_7, new byte[]{0x30},
                    new OperationCallback() {
                        @Override
                        public void onOperationResult(final UUID characteristicUuid, boolean success, final byte[] resultValue) {
                            Logger.info("HTTPServerHandler#completed", "[http server] end http requested.");
                        }
                    });

            if (state == SearchState.STOP) {
                return;
            }

            NetworkConnection.ConnectionType type;
            for (HostInfo info : hostInfoList) {
                type = NetworkConnection.ConnectionType.LOCAL_NETWORK;

                // EXTERNAL, meaning the phone was on direct Wi-Fi, updates the DEVICE_DIRECT
                // connection; INTERNAL updates LOCAL_NETWORK.
                switch (info.getType()) {
                    case EXTERNAL:
                        type = NetworkConnection.ConnectionType.DEVICE_DIRECT;
                        break;
                    default:
                        break; // nop
                }

                NetworkConnection connection = deviceInfo.findConnection(type);
                if (connection != null) {
                    connection.setNetwork(HostName.create(info.getHostAddress()));
                }
            }

            completeSearch(deviceInfo);
        }

        @Override
        public void onError(ServerError error) {
            // Errors that arrive after the search has stopped are ignored.
            if (state == SearchState.STOP) {
                return;
            }
            switch (error) {
                case FAILED_TO_CREATE:
                    handlePortFailure(port);
                    break;
                case TIME_OUT:
                    handleTimeout(externalNetwork);
                    break;
                default:
                    handleUnknownError();
                    break;
            }
        }
    };


    /**
     * Null is ignored; adding the same listener twice keeps one entry.
     */
    void addStateListener(SearchListener listener) {
        if (listener != null) {
            stateListeners.add(listener);
        }
    }

    /**
     * The new level's threshold is passed to RssiSmoother immediately.
     */
    @Override
    public void onLevelChanged(SignalLevel level) {
        powerMode = level;
        RssiSmoother.applyDeviceOffset(powerMode.getThreshold());
    }

    /**
     * Start the scanning of a bluetooth device.
     *
     * @return false -- if the search is already running or cannot be started
     */
    @Override
    public boolean submit(Listener thisHandler) {
        // A null handler throws. Unsupported or disabled Bluetooth is reported to the handler but
        // returns true, and a running search returns false.
        if (thisHandler == null) {
            throw new IllegalArgumentException(handlerNullMessage);
        }

        if (bleSearcher == null) {
            return false;
        }

        BaseBleScanner bleWrapper = BaseBleScanner.getDefault(context);
        if (!bleWrapper.isSupported()) {
            thisHandler.onError(ErrorCode.UNSUPPORTED_MOBILE);
            return true;
        }
        if (!bleWrapper.isEnabled()) {
            thisHandler.onError(ErrorCode.INVALID_MOBILE_SETTING);
            return true;
        }

        // Checked after the Bluetooth checks, so a disabled adapter is reported to the new handler
        // even while a search is running.
        if (state != SearchState.STOP) {
            return false;
        }

        handler = thisHandler;

        // Without a known device it scans. With one, it resets the BLE queue, stops any scan and
        // connects directly; the state stays STOP until services are discovered.
        if (bleDevice == null) {
            bleSearcher.scan(scanListener);
            state = SearchState.SCANNING;
            return true;
        } else {
            bleClient.cancelAll();
            bleClient = new TaskQueue();
            if (bleSearcher.getState() != BleState.STOP) {
                Logger.info("startScan", "[ble device searcher] state is not stop.");
                bleSearcher.stop();
            }
            // The result is whatever connectDevice returns.
            return bleSearcher.connectDevice(scanListener, bleDevice);
        }
    }

    @Override
    public void stop() {
        // Only a Wi-Fi switch still in progress is cancelled and restored; once onConnected has
        // set CONNECTING, the direct connection is left alone.
        if (state == SearchState.CHANGING_WIFI && directWifiConnector != null) {
            directWifiConnector.cancelConnect();
            directWifiConnector.restoreWifi(null);
        }

        // Cancelling the watcher makes the polling callback see isCancelled on its next result,
        // stop its timer and return.
        wakeUpWatcher.cancel();

        if (httpServer != null) {
            httpServer.stop();
        }

        // If pollWakeUpStatus paused the watcher, an unlock is written first, and the scanner
        // stops only if that write succeeds.
        if (wakeUpWatcher.isPaused()) {
            Logger.info("stopScan", "[wakeup unlock] unlock is required.");
            writeWakeUpUnlock(new OperationCallback() {
                @Override
                public void onOperationResult(final UUID characteristicUuid, boolean success, final byte[] resultValue) {
                    Logger.info("stopScan", "[wakeup unlock] unlock requested.");
                    if (success) {
                        Logger.info("stopScan", "[ble device searcher] searcher is stopped.");
                        bleSearcher.stop();
                    }
                }
            });
        } else {
            Logger.info("stopScan", "[wakeup unlock] unlock is not required.");
            bleSearcher.stop();
        }

        // A fresh watcher for the next search.
        wakeUpWatcher = createWakeUpWatcher();

        // Set last, so the callbacks above that check state see STOP only after teardown has been
        // queued.
        state = SearchState.STOP;
    }

    @Override
    public SignalLevel getLevel() {
        return powerMode;
    }

    /**
     * Null is ignored, and removing a listener that isn't registered has no effect.
     */
    void removeStateListener(SearchListener listener) {
        if (listener != null) {
            stateListeners.remove(listener);
        }
    }
}
