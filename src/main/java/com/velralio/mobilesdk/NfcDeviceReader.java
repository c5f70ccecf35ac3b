/*
 * Reads a device's tag over NFC and decodes it into device information. If the device lists HTTP
 * server ports, it runs a short-lived local HTTP server and writes that server's URL back to the
 * tag, so the device can post its network addresses. parse handles each tag read. parseCallback
 * either completes at once or starts the server path, possibly after an onReady confirmation
 * (scanResumer) that switches Wi-Fi to the device and waits for a second touch. The shared state
 * field gates each step: PROCESSING ignores new reads, REQUIRED_TOUCH turns the next read into a
 * server start, and the publish methods drop results once STOPPED. submit installs the handler
 * that receives onCompleted, onReady or onError.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.tech.Ndef;
import android.text.TextUtils;

import com.velralio.encryptutil.EncryptException;
import com.velralio.encryptutil.EncryptNative;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 *
 * Class to connect a device over NFC for the NFC reader function.
 *
 */
public class NfcDeviceReader extends NfcDetector
        implements PrintJobController {

    /************************************************************************************************
     * Nested types
     ************************************************************************************************/
    interface Listener {
        /**
         * Receives STARTED_DEVICE_INFO_GETTING through notifyStateChanged once the server URL has
         * been written to the tag.
         */
        void onStateChanged(NotifyEvent event);
    }

    enum NotifyEvent {
        STARTED_DEVICE_INFO_GETTING
    }

    public interface TouchHandler {
        /**
         * Called by publishRequire when the user must touch the tag again after the phone has
         * joined the device's direct network.
         */
        void onTouch();
    }

    /************************************************************************************************
     * <code>private</code> <code>static</code> <code>final</code> fields
     ************************************************************************************************/
    private static final int timeoutMillis = 5000;
    /**
     * Passed to NfcTagHelper.writeNdefMessageWithRetry as its timeout argument when the URL is
     * written to the tag.
     */
    private static final int writeTimeout = 20;
    private static final String handlerNullMessage = "'handler' must not be null.";

    /************************************************************************************************
     * <code>private</code> fields
     ************************************************************************************************/
    /** State to control NFCReader. */
    private State state = State.STOPPED;

    /** Information of the device being processed. */
    private DeviceSearch deviceInfo;

    /** Object to handle NFC tag. */
    private Intent intent;

    /** Handler to notify device information to application. */
    private PrintJobController.Listener handler;

    /** Flag whether SSID is checked or not. */
    private boolean checkWifi = false;

    /** Task for connection to the device. */
    private DeviceConnector connectionTask;

    /** List of port used by HTTP server.  */
    private List<Integer> portList;

    /** HTTP server port.  */
    private int currentPort;

    /** HTTP server.  */
    private HttpServer httpServer;

    /** Is P2P Network */
    private boolean isP2pNetwork;

    /** Touch handler */
    private TouchHandler touchHandler;

    /** Listeners */
    private final Set<Listener> listeners = new HashSet<Listener>();

    /** Application context. */
    private Context context;

    /************************************************************************************************
     * <code>private</code> callbacks (classes)
     ************************************************************************************************/
    /** Callback when parsing completes. */
    private ParseTask.ResultListener parseCallback = new ParseTask.ResultListener() {
        @Override
        public void onSuccess(DeviceSearch deviceInfo) {
            // Sets the connection type before either branch, so the app sees NFC whether the
            // result completes here or after the HTTP exchange.
            deviceInfo.setConnectionType(DeviceSearch.ConnectionType.NFC);
            UsbPrinterInfo extension = deviceInfo.getExtension();
            // A missing or empty port list means no URL is written back, so the parsed result is
            // final. Otherwise the list drives runHttpServer, which binds its first entry.
            portList = extension != null ? extension.getServerPorts() : null;
            if (portList == null || portList.isEmpty()) {
                /**
                 * Notify complete.
                 */
                publishComplete(deviceInfo);
            } else {
                Logger.info("DeviceInfoParser.ParseHandler#complete",
                        "mState changes to PROCESSING.");
                // PROCESSING makes parse ignore further tag reads until this device's exchange
                // ends.
                state = State.PROCESSING;
                // Kept in the field because the server callback, isSameNetwork and scanResumer all
                // read deviceInfo after this callback returns.
                NfcDeviceReader.this.deviceInfo = deviceInfo;
                NetworkConnection connection = NfcDeviceReader.this.deviceInfo
                        .findConnection(NetworkConnection.ConnectionType.DEVICE_DIRECT);
                // The SSID only matters when Wi-Fi checking is on (package constructor) and the
                // device allows a direct connection. On the same network the server starts now;
                // otherwise the app is asked through onReady. With checkWifi false the else branch
                // starts the server directly.
                if (checkWifi && connection != null && connection.isAllowed()) {
                    if (isSameNetwork()) {
                        runHttpServer();
                    } else {
                        publishConfirm();
                    }
                } else {
                    runHttpServer();
                }
            }
        }

        @Override
        public void onError(ParseTask.ParseStatus status) {
            // Parser statuses are translated to the app-facing ErrorCode by StatusMapper.
            publishError(StatusMapper.mapStatus(status));
        }
    };

    /** Class to receive device information during connection processing. */
    private PrintJobController.Controllable scanResumer = new Controllable() {

        @Override
        public void cancel() {
            // Declining the confirmation stops the whole reader, including foreground dispatch,
            // and clears the handler.
            stop();
        }

        @Override
        public void resume() {
            // A fresh connector is made on each resume. stop and the publish methods use
            // connectionTask later to cancel the attempt and restore Wi-Fi.
            connectionTask = new DeviceConnector(deviceInfo, context);

            // A false return means no attempt started, so the listener will not fire and the error
            // has to be published here.
            if (!connectionTask.connectTo(DeviceConnector.ConnectionTarget.DEVICE_DIRECT, connectionListener)) {
                Logger.error("ConnectionHandler#resume", "cannot start connect.");
                publishError(ErrorCode.DEVICE_NOT_FOUND);
                return;
            }

            Logger.info("DeviceInfoReaderResumer#resume", "mState changes to CHANGING_WIFI.");
            // CHANGING_WIFI lets stop cancel the pending connection and makes isChangingWifi
            // report true.
            state = State.CHANGING_WIFI;
        }

        /**************************************************************************************
         * <code>private</code> fields
         **************************************************************************************/
        /**
         * Object to receive callback of WLAN / P2P connection processing.
         */
        private DeviceConnector.ConnectionListener connectionListener
            = new DeviceConnector.ConnectionListener() {
                @Override
                public void onConnected(NetworkConnection connectionMethod) {
                    // Once joined to the device network, the user must touch the tag again; parse
                    // then sees REQUIRED_TOUCH and starts the server.
                    publishRequire();
                }

                @Override
                public void onError(DeviceConnector.ConnectionError error) {
                    // Every connection failure becomes DEVICE_NOT_FOUND, and publishError also
                    // restores the previous Wi-Fi.
                    publishError(ErrorCode.DEVICE_NOT_FOUND);
                }

                @Override
                public void onConnectionHandle(DeviceConnector.ConnectionHandle handle) {
                    // Continues the connector's pending step immediately, without asking the app.
                    handle.resume();
                }
            };
    };

    /** HTTP server callback. */
    private HttpServer.ServerListener serverCallback = new HttpServer.ServerListener() {

        @Override
        public void handlePost(HttpRequest request, HttpServer.ResponseCallback callback) {
            // Posts are only shown as a toast and acknowledged; device addresses arrive through
            // onRequestReceived instead.
            ToastHelper.showToast("content-type = " + request.getContentType());
            callback.onSuccess();
        }

        @Override
        public void onServerCreated(String targetUrl) {
            // The URL goes onto the tag first and the timeout (timeoutMillis, 5000) is armed
            // afterwards. A device that never requests the URL then produces TIME_OUT in onError.
            writeUrl(targetUrl);
            httpServer.setTimeout(timeoutMillis);
        }

        @Override
        public void onError(HttpServer.ServerError error) {
            // Every server failure first returns the phone to its prior Wi-Fi, before the recovery
            // path is chosen.
            if (connectionTask != null) {
                connectionTask.restoreWifi(null);
            }

            switch (error) {
            case FAILED_TO_CREATE:
                // A port that cannot be bound is dropped and the next one is tried.
                onFailedToCreate(currentPort);
                break;

            case TIME_OUT:
                onTimeout(isP2pNetwork);
                break;

            default:
                publishUnknownError();
                break;
            }
        }

        /**
         * On failed to create.
         *
         * 1. Remove current port from port array.
         * 2. If port array is empty then publish "Unknown" error immediately.
         * 3. If port array isn't empty then run HTTP server again.
         *
         * @param port the port
         */
        private void onFailedToCreate(final int port) {
            Logger.info("errorFailedToCreate", "port : " + port);

            // Removes by value through Integer.valueOf, not by index. Example: ports [8080, 8081]
            // with 8080 failing leave [8081], and runHttpServer then binds 8081. A second failure
            // empties the list and ends in UNKNOWN.
            portList.remove(Integer.valueOf(port));

            if (portList.isEmpty()) {
                publishError(ErrorCode.UNKNOWN);
            } else {
                runHttpServer();
            }
        }

        /**
         * Publish "Unknown" error.
         */
        private void publishUnknownError() {
            publishError(ErrorCode.UNKNOWN);
        }

        /**
         * On timeout.
         *
         * 1. In case of P2P Network, publish error immediately.
         * 2. In case of same Network, publish confirm.
         *
         * @param isP2PNetwork flag to check whether P2P network or not
         */
        private void onTimeout(final boolean isP2PNetwork) {
            Logger.info("errorTimeout", "isP2PNetwork : " + isP2PNetwork);

            // The flag is isSameNetwork's result at server start, meaning the phone was already on
            // the device's direct SSID, so a timeout there ends the session.
            if (isP2PNetwork) {
                publishError(ErrorCode.DEVICE_NOT_FOUND);
            } else {
                NetworkConnection connectionMethod = deviceInfo
                        .findConnection(NetworkConnection.ConnectionType.DEVICE_DIRECT);
                // Otherwise the app is offered the switch to the device's direct network, but only
                // if that connection is allowed.
                if (connectionMethod != null && connectionMethod.isAllowed()) {
                    publishConfirm();
                } else {
                    publishError(ErrorCode.DEVICE_NOT_FOUND);
                }
            }
        }

        @Override
        public void onRequestReceived(HttpRequest request) {
            JSONObject json = null;
            final List<HostInfo> hostInfo = new ArrayList<HostInfo>();
            // The body is read as JSON holding an "nw" object with optional "internal" and
            // "external" entries, each carrying an "ip" value for parseHostInfo.
            json = JsonUtils.parseJson(request.getBody());
            if (json != null) {
                Logger.info("HTTPServerHandler#completed", "[http server request] JSON : "
                        + json);

                JSONObject internet = JsonUtils.getJsonObjectOrEmpty(json, "nw");

                String internalKey = "internal";
                if(JsonUtils.hasKey(internet, internalKey)) {
                    JSONObject local = JsonUtils.getJsonObjectOrEmpty(internet, internalKey);
                    HostInfo info = parseHostInfo(local, HostInfo.AddressType.INTERNAL);

                    // Entries whose ip fails parseHostInfo are skipped, so a body with only bad
                    // addresses ends in UNKNOWN below.
                    if (info != null) {
                        hostInfo.add(info);
                    }
                }

                String externalKey = "external";
                if(JsonUtils.hasKey(internet, externalKey)) {
                    JSONObject external = JsonUtils.getJsonObjectOrEmpty(internet, externalKey);

                    HostInfo info = parseHostInfo(external, HostInfo.AddressType.EXTERNAL);

                    if (info != null) {
                        hostInfo.add(info);
                    }
                }

                ToastHelper.showToast("json  = " + json.toString());
            } else {
                Logger.warn("HTTPServerHandler#completed",
                        "[http server request error] JSON is empty");
                // Without a JSON body, the sender's own address fills both the internal and the
                // external entry, so both connection types get the same host.
                if (!TextUtils.isEmpty(request.getHostAddress())) {
                    hostInfo.add(new HostInfo(request.getHostAddress(), HostInfo.AddressType.INTERNAL));
                    hostInfo.add(new HostInfo(request.getHostAddress(), HostInfo.AddressType.EXTERNAL));
                }
            }
            Logger.info("HTTPServerHandler#completed", "[http server] Host info : " + hostInfo);

            if (hostInfo.isEmpty()) {
                Logger.error("HTTPServerHandler#completed",
                        "[http server error] Host info is empty");
                publishUnknownError();
                return;
            }

            // INTERNAL addresses go to the LOCAL_NETWORK connection and EXTERNAL ones to
            // DEVICE_DIRECT. A type the device info lacks is skipped without error.
            for (HostInfo info : hostInfo) {
                NetworkConnection.ConnectionType type = NetworkConnection.ConnectionType.LOCAL_NETWORK;
                switch (info.getType()) {
                case EXTERNAL:
                    type = NetworkConnection.ConnectionType.DEVICE_DIRECT;
                    break;
                case INTERNAL:
                    // pass-through
                default:
                    break;
                }
                NetworkConnection connection = deviceInfo.findConnection(type);
                if (connection != null) {
                    connection.setNetwork(HostName.create(info.getHostAddress()));
                }
            }

            // Completes as long as at least one host entry was parsed, even if no matching
            // connection existed to update.
            publishComplete(deviceInfo);
        }

        private HostInfo parseHostInfo(JSONObject jsonObject, HostInfo.AddressType type) {
            // 1. Get host address. If value of ("ip" key) are string
            // check ip address format.
            Object object = JsonUtils.getValue(jsonObject, "ip");
            String hostAddress = null;
            if (object instanceof String) {
                // ip address format (xxx.xxx.xxx.xxx)
                String regex = "^(([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}"
                        + "([1-9]?[0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";

                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher((String) object);
                if (matcher.matches()) {
                    hostAddress = (String) object;
                    return new HostInfo(hostAddress, type);
                }
            }
            // A missing ip yields no entry.
            if (object == null) {
                return null;
            }
            long numericAddress;
            try {
                // Numeric values are converted by InetAddressUtil.toInetAddress. Non-numeric text
                // is rejected here with a warning, and so is a null address from the converter.
                numericAddress = Long.parseLong(object.toString());
            } catch (NumberFormatException e) {
                Logger.warn("parseHostInfo", "invalid ip value : " + object);
                return null;
            }
            InetAddress address = InetAddressUtil.toInetAddress(numericAddress);
            if (address != null) {
                hostAddress = address.getHostAddress(); // xxx.xxx.xxx.xxx
                return new HostInfo(hostAddress, type);
            } else {
                return null;
            }
        }
    };

    /************************************************************************************************
     * <code>private</code> methods
     ************************************************************************************************/
    /**
     * Check same Network.
     *
     * @return the true if matched same network
     */
    private boolean isSameNetwork() {
        WifiInfo currentInfo = WifiUtils.getCurrentWifiInfo(context);
        // Without a current Wi-Fi connection or parsed device info, the networks are treated as
        // different.
        if (currentInfo == null || deviceInfo == null) {
            return false;
        }
        NetworkConnection methodSettings = deviceInfo.findConnection(NetworkConnection.ConnectionType.DEVICE_DIRECT);

        WifiNetworkConfig receivedSetting = null;
        if (methodSettings != null) {
            receivedSetting = methodSettings.getWifi();
        }

        // Compares SSIDs only, through WifiUtils.isSameSsid. A device without direct-connection
        // Wi-Fi settings never matches.
        return receivedSetting != null
                && WifiUtils.isSameSsid(currentInfo.getSSID(), receivedSetting.getSsid());
    }

    private void notifyStateChanged(NotifyEvent e) {
        Logger.info("notifyStateChanged", "NFCReader state has changed to " + e.toString());
        // Listeners run synchronously on the calling thread, in HashSet iteration order, which is
        // unspecified.
        for (Listener l : listeners) {
            l.onStateChanged(e);
        }
    }

    /**
     * Publish printer information.
     *
     * @param deviceInfo printer information
     */
    private void publishComplete(DeviceSearch deviceInfo) {
        // Results arriving after stop are dropped, so a stopped session does not call back into
        // the app.
        if (state == State.STOPPED) {
            Logger.error("publishComplete", "NFCReader state is STOPPED.");
            return;
        }

        Logger.info("publishComplete", "mState changes to STARTED.");
        // STARTED ends PROCESSING, so the next tag read is parsed again.
        state = State.STARTED;

        if (handler != null) {
            handler.onCompleted(deviceInfo);
        } else {
            // With no handler nobody acts on the result, so any Wi-Fi switch is undone here.
            if (connectionTask != null) {
                connectionTask.restoreWifi(null);
            }
            Logger.info("publishComplete", "NFCReader has no handler.");
        }
    }

    /**
     * Publish confirmation system error.
     */
    private void publishConfirm() {
        if (state == State.STOPPED) {
            Logger.error("publishConfirm", "NFCReader state is STOPPED.");
            return;
        }

        // Hands the app scanResumer: its resume switches to the device network and its cancel
        // stops the reader.
        if (handler != null) {
            handler.onReady(scanResumer);
        } else {
            if (connectionTask != null) {
                connectionTask.restoreWifi(null);
            }
            Logger.info("publishConfirm", "NFCReader has no handler.");
        }
    }

    /**
     * Publish NFC Reader error system error.
     *
     * @param err error code
     */
    private void publishError(ErrorCode err) {
        // Wi-Fi is restored before the STOPPED check, so an error arriving after stop still
        // returns the phone to its previous network.
        if (connectionTask != null) {
            connectionTask.restoreWifi(null);
        }

        if (state == State.STOPPED) {
            Logger.error("publishError", "NFCReader state is STOPPED.");
            return;
        }

        Logger.info("publishError", "mState changes to STARTED.");
        state = State.STARTED;

        if (handler != null) {
            handler.onError(err);
        } else {
            Logger.info("publishError", "NFCReader has no handler.");
        }
    }

    /**
     * Notify waiting for touch the device.
     */
    private void publishRequire() {
        if (state == State.STOPPED) {
            Logger.error("publishRequire", "NFCReader state is STOPPED.");
            return;
        }

        Logger.info("publishRequire", "mState changes to REQUIRED_TOUCH.");
        // While in REQUIRED_TOUCH, the next tag read in parse starts the HTTP server instead of
        // parsing.
        state = State.REQUIRED_TOUCH;

        // The state changes even without a touch handler, so the next tag read still starts the
        // server although the app was not prompted.
        if (touchHandler != null)
            touchHandler.onTouch();
        else
            Logger.error("publishRequire", "NFCReader has no handler.");
    }

    /**
     * Create HTTP server to receive request from device.
     */
    private void runHttpServer() {
        // Reports UNKNOWN instead of throwing when no port list has been parsed.
        if (portList == null) {
            Logger.error("runHTTPServer", "mPortList is null.");
            publishError(ErrorCode.UNKNOWN);
            return;
        }
        // A random UUID path gives each session's server a fresh URL, which is then written to the
        // tag.
        String URLpath = "/" + UUID.randomUUID().toString();
        // Recorded now so that a later TIME_OUT can tell whether the phone was already on the
        // device's direct network.
        isP2pNetwork = isSameNetwork();
        // Always binds the first remaining port. onFailedToCreate removes ports that fail, so
        // retries move down the list.
        currentPort = portList.get(0);
        httpServer = new HttpServer(URLpath, currentPort, serverCallback);
        httpServer.start();
    }

    /**
     * Write host information to tag.
     *
     * @param targetUrl URL which device accesses
     */
    private void writeUrl(String targetUrl) {
        if (targetUrl == null) {
            Logger.error("writeURL", "path is null.");
            publishError(ErrorCode.UNKNOWN);
            return;
        }
        if (portList == null) {
            Logger.error("writeURL", "mPortList is null.");
            publishError(ErrorCode.UNKNOWN);
            return;
        }
        // portList.get(0) equals currentPort here, because the server was just started on the
        // list's first entry.
        String urlStr = NetworkUtils.buildUrl(context, portList.get(0), targetUrl);
        Logger.info("writeURL", urlStr);
        ToastHelper.showToast("write url : " + urlStr);
        // The tag payload is these slots in this fixed order, and getSize gives each slot's width.
        FileSaveType[] fields = {FileSaveType.FORMAT, FileSaveType.VERSION, FileSaveType.SERVER_INFO};

        int keySize = 0;
        for (FileSaveType mapping : fields) {
            keySize += mapping.getSize();
        }

        // Example: slot sizes of 2, 4 and 200 give a 206-byte buffer, with values copied at
        // offsets 0, 2 and 6.
        byte[] data = new byte[keySize];
        int offset = 0;

        for (FileSaveType mapping : fields) {
            byte[] valueBinary;
            switch(mapping){
                case VERSION:
                    valueBinary = ProtocolVersion._003.getCode().getBytes();
                    break;
                case SERVER_INFO:
                    valueBinary = urlStr.getBytes();
                    break;
                default:
                    // FORMAT is the only other slot here, and its bytes come from the parsed
                    // device info.
                    valueBinary = mapping.encodeValue(deviceInfo);
                    break;
            }
            // Each value must fit its slot. Offset advances by slot width, not value length, so a
            // shorter value leaves the rest of its slot zero.
            System.arraycopy(valueBinary, 0, data, offset, valueBinary.length);
            offset += mapping.getSize();//加算する
        }

        try {
            // The whole buffer is encrypted, wrapped as a text NDEF message and written to the tag
            // from the intent stored by the last parse.
            data = EncryptNative.encrypt(data);
            NdefMessage msg = NfcTagHelper.createTextNdefMessage(data);
            Ndef ndef = NfcTagHelper.getNdef(intent);
            // A failed write is only logged and toasted; listeners are still notified, and the
            // server waits until its timeout.
            if (!NfcTagHelper.writeNdefMessageWithRetry(intent,
                    ndef, msg, NfcWriter.WriteSource.WIRED, writeTimeout)) {
                ToastHelper.showToast("failed to write url.");
                Logger.error("writeURL", "failed to write url.");
            }

            notifyStateChanged(NotifyEvent.STARTED_DEVICE_INFO_GETTING);
        } catch (EncryptException e) {
            Logger.error("writeURL", "encryption failed");
            // An encryption failure ends the session with UNKNOWN, and publishError also restores
            // Wi-Fi.
            publishError(ErrorCode.UNKNOWN);
        }
    }

    /************************************************************************************************
     * <code>package-private</code> methods
     ************************************************************************************************/
    /**
     * Add listener of event to be notified processing state of NFCReader.
     *
     * @param listener listener of events
     */
    void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public boolean isChangingWifi() {
        // True only between resume starting the connection attempt and the next publish or stop
        // that changes state.
        return state == State.CHANGING_WIFI;
    }

    /**
     * Gets device information from tag information which NFC reader has read.
     */
    void parse(Intent intent) {
        // Reads during an exchange are ignored without storing their intent, so the tag to write
        // stays the one that started the exchange.
        if (state == State.PROCESSING) {
            Logger.warn("parse", "mState is not processing.");
            return;
        }

        // This is the second touch after the network switch. Its intent becomes the tag to write,
        // and PROCESSING blocks further reads while the server runs.
        if (state == State.REQUIRED_TOUCH) {
            Logger.info("parse", "mState is required_touch. run http server.");
            this.intent = intent;
            state = State.PROCESSING;
            runHttpServer();
            return;
        }

        this.intent = intent;

        NdefMessage[] ndefMessages = NfcTagHelper
                .getNdefMessages(intent, NfcDetector.ndefTypes);
        if (ndefMessages == null) {
            Logger.error("parse", "getNdefMessages is null.");
            publishError(ErrorCode.UNKNOWN);
            return;
        }

        ArrayList<NdefRecord[]> records = NfcTagHelper.getRecordsList(ndefMessages);

        if (records.isEmpty()) {
            Logger.error("parse", "getNdefRecordsList is null.");
            publishError(ErrorCode.UNKNOWN);
            return;
        }

        DeviceInfoRawData data = NfcTagHelper.getNfcReadData(records);

        if (data == null) {
            Logger.error("parse", "getNfcReadData is null.");
            publishError(ErrorCode.UNKNOWN);
            return;
        }

        // The hex string is used only to log its length and for the debug toast. The parser
        // receives the data object itself.
        if (data.getDecryptedData() != null) {
            String decryptedData = StringUtils.toHexString(data.getDecryptedData());

            Logger.debug("parse()", "Decrypted data length : " + decryptedData.length());

            if (ToastHelper.isEnabled())
              ToastHelper.showToast(decryptedData);
        }

        // Parsing continues in NfcDataParser, and its result comes back through parseCallback.
        new NfcDataParser(parseCallback, data).execute();
    }

    void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /************************************************************************************************
     * <code>public</code> methods
     ************************************************************************************************/
    /**
     * Create a NfcDeviceReader which operates NFC devices.
     *
     * @param activity {@link NfcActivity}
     * @throws IllegalArgumentException is null reference was given to the activity parameter
     */
    public NfcDeviceReader(@Nonnull NfcActivity activity) throws IllegalArgumentException {
        super(activity);
        // Registers this reader as the host's listener and keeps the application context for Wi-Fi
        // checks, URL building and connections.
        activity.setListener(this);
        context = activity.getApplicationContext();
    }

    /**
     * Create a NfcDeviceReader which operates NFC devices with {@link NfcServiceHost}.
     *
     * @param service {@link NfcServiceHost}
     * @throws IllegalArgumentException is null reference was given to the service parameter
     */
    public NfcDeviceReader(@Nonnull NfcServiceHost service) throws IllegalArgumentException {
        super(service);
        service.setListener(this);
        context = service.getApplicationContext();
    }

    /**
     * Create a NfcDeviceReader with {@link NfcFragmentHost}.
     *
     * @param fragment {@link NfcFragmentHost}.
     * @throws IllegalArgumentException is null reference was given to the fragment parameter
     */
    public NfcDeviceReader(@Nonnull NfcFragmentHost fragment) throws IllegalArgumentException {
        super(fragment);
        fragment.setListener(this);
        context = fragment.getApplicationContext();
    }

    NfcDeviceReader(final ActivityHost activity, boolean doCheckWifi)
            throws IllegalArgumentException {
        // Unlike the public constructors, this one can turn on the SSID check that makes
        // parseCallback ask the app before switching networks.
        super(activity.getActivity());

        activity.setListener(this);
        context = activity.getActivity().getApplicationContext();

        checkWifi = doCheckWifi;
    }

    public void setTouchHandler(@Nullable TouchHandler handler) {
        touchHandler = handler;
    }

    public boolean restart() {
        // Re-registers foreground dispatch and returns whether enabling it succeeded.
        disableForeground();
        return enableForeground();
    }

    @Override
    public boolean submit(final PrintJobController.Listener handler) {
        if (handler == null) {
            throw new IllegalArgumentException(handlerNullMessage);
        }

        // Unsupported or disabled NFC is reported to the handler, yet the call returns true. False
        // means the reader is busy or foreground dispatch could not be enabled.
        if (!super.isAvailable()) {
            handler.onError(ErrorCode.UNSUPPORTED_MOBILE);
            return true;
        }

        if (!super.isEnabled()) {
            handler.onError(ErrorCode.INVALID_MOBILE_SETTING);
            return true;
        }

        // Only an idle reader, or one waiting for the second touch, accepts a new handler.
        if (state != State.STOPPED && state != State.REQUIRED_TOUCH) {
            return false;
        }

        if (!enableForeground())
            return false;

        this.handler = handler;

        // REQUIRED_TOUCH is kept, so the next tag read resumes the server step and reports to the
        // new handler.
        if (state != State.REQUIRED_TOUCH) {
            Logger.info("startScan", "mState changes to STARTED.");
            state = State.STARTED;
        }

        return true;
    }

    @Override
    public void stop() {
        // Clearing the handler makes any later publish log instead of calling the app.
        disableForeground();
        this.handler = null;

        // REQUIRED_TOUCH keeps its state after stop(), so a later submit can continue the
        // exchange.
        switch (state) {
        case REQUIRED_TOUCH:
            break;

        case CHANGING_WIFI:
            // Cancel connection not to receive callback.
            if (connectionTask != null) {
                // Cancels before restoring, so the connector does not call back into a stopped
                // reader.
                connectionTask.cancelConnect();
                connectionTask.restoreWifi(null);
            }
            Logger.info("stopScan", "mState changes to STOPPED.");
            state = State.STOPPED;
            break;

        default:
            Logger.info("stopScan", "mState changes to STOPPED.");
            state = State.STOPPED;
            break;
        }
    }

    /************************************************************************************************
     * <code>enum</code>
     ************************************************************************************************/
    /**
     * Enumeration of state which NFC reader processes.
     */
    enum State {
        /** Start state. */
        STOPPED,

        /** Processing command. */
        PROCESSING,

        /** Force processing command. */
        STARTED,

        /** Require power-on. */
        REQUIRED_TOUCH,

        /** Wi-Fi is being changed. */
        CHANGING_WIFI
    }
}
