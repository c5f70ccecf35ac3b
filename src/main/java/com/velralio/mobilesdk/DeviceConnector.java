/*
 * Picks one of a device's network connections for a requested target, runs a WifiConnectionTask
 * with it, and turns the task's success and failure callbacks into ConnectionListener or
 * RestoreListener events. Every connect or restore attempt replaces the single connectionTask
 * field, so cancelConnect only reaches the latest attempt. setCallback should run before
 * connecting, because keepWifi and the completion callback are read when the task is built;
 * restoring uses neither. If an ANY attempt fails on the local network and direct access is
 * allowed, the class retries a direct connection without switching Wi-Fi. If that retry fails too,
 * the caller gets a handle to cancel or to resume with switching.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.net.wifi.WifiInfo;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * {@link DeviceSearch}のインスタンスからネットワークに接続します。
 */
@SuppressWarnings({ "ClassHasNoToStringMethod", "EqualsAndHashcode" })
public class DeviceConnector {
    // ***static property
    private static final String contextNullMessage = "'context' must not be null.";
    // These messages are thrown by the constructor and by connectTo when a required argument is
    // null.
    private static final String deviceNullMessage = "'device' must not be null.";
    private static final String handlerNullMessage = "'handler' must not be null.";
    private static final String targetsNullMessage = "'targets' must not be null.";

    // ***property
    private Context context;
    // completionCallback and keepWifi are set only through setCallback, which ConnectorFactory
    // calls; until then they stay null and false.
    private CompletionCallback completionCallback;
    private WifiConnectionTask connectionTask;
    private DeviceSearch device;
    private boolean keepWifi;

    /**
     * {@link DeviceConnector}の新しいインスタンスを構築します。
     *
     * @param device  接続対象デバイス
     * @param context コンテキスト
     * @throws IllegalArgumentException 引数のいずれかがnullです。
     */
    public DeviceConnector(@Nonnull DeviceSearch device, @Nonnull Context context) throws IllegalArgumentException {
        // Both arguments are checked here, so every other method can use device and context
        // without a null check.
        if (device == null) {
            throw new IllegalArgumentException(deviceNullMessage);
        }
        if (context == null) {
            throw new IllegalArgumentException(contextNullMessage);
        }

        this.device = device;
        this.context = context;
    }

    // Used only for the direct retry after an ANY attempt fails. Success is reported as a
    // connection. On failure no error is sent; the listener receives a handle whose resume
    // reconnects with wifiListener, which is the original ANY listener.
    private WifiConnectionTask.ConnectionListener wrapListener(final ConnectionListener listener,
                                                               final WifiConnectionTask.ConnectionListener wifiListener) {
        return new WifiConnectionTask.ConnectionListener() {
            @Override
            public void onSuccess(NetworkConnection connection) {
                if (listener != null) {
                    listener.onConnected(connection);
                }
            }

            @Override
            public void onFailure(NetworkConnection connection, WifiConnectionTask.FailureReason reason) {
                if (listener != null) {
                    listener.onConnectionHandle(createHandle(wifiListener));
                }
            }
        };
    }

    private WifiConnectionTask.ConnectionListener createTargetListener(final ConnectionTarget target,
                                                                       final ConnectionListener listener) {
        return new WifiConnectionTask.ConnectionListener() {
            @Override
            public void onSuccess(NetworkConnection connection) {
                if (listener != null) {
                    listener.onConnected(connection);
                }
            }

            @Override
            public void onFailure(NetworkConnection connection, WifiConnectionTask.FailureReason reason) {

                Logger.info("getConnectionErrorCode", "errorCode : "
                        + reason.name() + " targets : " + target.name());
                // The fallback applies only when the failed attempt used a LOCAL_NETWORK
                // connection under ANY. A failed direct attempt, including one started by resume,
                // falls through to onError.
                if (target == ConnectionTarget.ANY
                        && connection.getConnectionType() == NetworkConnection.ConnectionType.LOCAL_NETWORK) {
                    if (isDirectAllowed(device.getConnections())) {
                        Logger.info("getConnectionErrorCode", "ConnectionTargets.ANY, and ConnectionInfo.ConnectionType.LOCAL_NETWORK, and " +
                                "Access to direct network is allowed.");
                        // The retry passes switchWifi false and wraps this listener. As a result,
                        // a second failure yields a ConnectionHandle and not an error, and resume
                        // then reconnects with switching on.
                        connectInternal(ConnectionTarget.DEVICE_DIRECT, wrapListener(listener, this), false);
                        return;
                    }
                }
                Logger.info("getConnectionErrorCode", "not ConnectionTargets.ANY, or not ConnectionInfo.ConnectionType.LOCAL_NETWORK, or" +
                        " Access to direct network is not allowed.");
                if (listener != null) {
                    // For a specific target, or when direct access is not allowed, the failure is
                    // translated by buildError.
                    listener.onError(buildError(reason, target, device.getConnections()));
                }
            }
        };
    }


    // cancel stops whatever task is current. resume starts a DEVICE_DIRECT connection with
    // switching on, and its outcome goes to the listener given here.
    private ConnectionHandle createHandle(final WifiConnectionTask.ConnectionListener listener) {
        return new ConnectionHandle() {
            @Override
            public void cancel() {
                cancelConnect();
            }

            @Override
            public void resume() {
                connect(ConnectionTarget.DEVICE_DIRECT, listener);
            }
        };
    }

    private WifiConnectionTask.ConnectionListener createRestoreListener(final RestoreListener listener) {
        return new WifiConnectionTask.ConnectionListener() {
            @Override
            public void onSuccess(NetworkConnection connection) {
                if (listener != null) {
                    listener.onRestored();
                }
            }

            @Override
            public void onFailure(NetworkConnection connection, WifiConnectionTask.FailureReason reason) {
                if (listener != null) {
                    listener.onRestoreError(RestoreError.SWITCHING_WIFI_FAILED);
                }
            }
        };
    }

    // The checks run in order. Under ANY, if direct access is not allowed, the result is
    // NOT_ALLOWED_DIRECT_DEVICE_CONNECT; after that, NO_EXISTENCE gives LOCAL_CONNECTION_FAILED;
    // anything else gives SWITCHING_WIFI_FAILED.
    private ConnectionError buildError(WifiConnectionTask.FailureReason reason, ConnectionTarget target,
                                       List<NetworkConnection> connections) {
        if (target == ConnectionTarget.ANY) {
            boolean allowed = isDirectAllowed(connections);
            if (!allowed) {
                return ConnectionError.NOT_ALLOWED_DIRECT_DEVICE_CONNECT;
            }
        }

        if (reason == WifiConnectionTask.FailureReason.NO_EXISTENCE) {
            return ConnectionError.LOCAL_CONNECTION_FAILED;
        }

        NetworkConnection conn = findConnection(connections, NetworkConnection.ConnectionType.DEVICE_DIRECT);
        WifiNetworkConfig wifi = conn != null ? conn.getWifi() : null;
        // The message is set only when a direct Wi-Fi config exists but has no encryption type;
        // otherwise it is cleared to null.
        return ConnectionError.SWITCHING_WIFI_FAILED.withMessage(wifi != null && wifi.getEncryptionType() == null ? "lack wifi info." : null);
    }

    // Returns the first connection of the given type in list order, or null when the list is null
    // or has no such entry.
    private NetworkConnection findConnection(List<NetworkConnection> connections,
                                             NetworkConnection.ConnectionType connectionType) {
        if (connections == null) {
            return null;
        }

        for (NetworkConnection c : connections) {
            if (c.getConnectionType() == connectionType) {
                return c;
            }
        }
        return null;
    }

    private NetworkConnection selectConnection(List<NetworkConnection> connections,
                                               ConnectionTarget target) {

        switch (target) {
            case DEVICE_DIRECT:
                return findConnection(connections, NetworkConnection.ConnectionType.DEVICE_DIRECT);
            case LOCAL_NETWORK:
                return findConnection(connections, NetworkConnection.ConnectionType.LOCAL_NETWORK);
            case ANY:

                // When the phone is already on the device's direct SSID, the direct connection
                // wins. For example, if the current SSID matches the DEVICE_DIRECT config, ninfo
                // is returned even though a LOCAL_NETWORK entry exists.
                WifiInfo wifi = WifiUtils.getCurrentWifiInfo(context);
                if (wifi != null) {

                    NetworkConnection ninfo = findConnection(connections, NetworkConnection.ConnectionType.DEVICE_DIRECT);
                    WifiNetworkConfig winfo = ninfo != null ? ninfo.getWifi() : null;
                    if (winfo != null) {
                        String ssid = wifi.getSSID();
                        if (WifiUtils.isSameSsid(ssid, winfo.getSsid())) {
                            return ninfo;
                        }
                    }

                }
                // Otherwise the local network is preferred, and the direct connection is used only
                // when no local entry exists.
                NetworkConnection info = findConnection(connections, NetworkConnection.ConnectionType.LOCAL_NETWORK);
                return info == null
                        ? findConnection(connections, NetworkConnection.ConnectionType.DEVICE_DIRECT)
                        : info;
            default:
                return null;
        }
    }

    // Direct access needs all of these: a connection list, a DEVICE_DIRECT entry, that entry's
    // allowed flag, and a non-null network. The first check that fails returns false and logs why.
    private boolean isDirectAllowed(List<NetworkConnection> connections) {

        if (connections == null) {
            Logger.info("isAllowedDirectNetwork", "[device connection] false: have no connection info.");
            return false;
        }

        NetworkConnection direct = findConnection(connections, NetworkConnection.ConnectionType.DEVICE_DIRECT);
        if (direct == null) {
            Logger.info("isAllowedDirectNetwork", "[device connection] false: not contains connection info for DEVICE_DIRECT.");
            return false;
        }

        if (!direct.isAllowed()) {
            Logger.info("isAllowedDirectNetwork", "[device connection] false: access is not allowed.");
            return false;
        }

        if (direct.getNetwork() == null) {
            Logger.info("isAllowedDirectNetwork", "[device connection] false: not contains network info.");
            return false;
        }

        Logger.info("isAllowedDirectNetwork", "[device connection] true: access to device direct is allowed.");
        return true;
    }

    private boolean connect(ConnectionTarget target, WifiConnectionTask.ConnectionListener listener) {
        return connectInternal(target, listener, true);
    }

    // The task is created and stored before the connection is chosen, so even a call that returns
    // false replaces, without cancelling, any earlier task. The device identifier is passed only
    // for admin device types.
    private boolean connectInternal(ConnectionTarget target, WifiConnectionTask.ConnectionListener listener, boolean switchWifi) {
        boolean success = false;

        DeviceSearch.DeviceType deviceType = device.getDeviceType();
        connectionTask = new WifiConnectionTask(context, deviceType,
                deviceType == null || !deviceType.isAdmin() ? null : device.getIdentifier(), keepWifi, completionCallback);

        final NetworkConnection info = selectConnection(device.getConnections(), target);
        // When false is returned, the task is never started and the listener gets no callback; the
        // only sign of failure is the return value.
        if (info == null) {
            return false;
        }

        if (!info.isAllowed()) {
            return false;
        }

        success = true;

        connectionTask.connect(info, listener, switchWifi);
        return success;
    }

    void setCallback(boolean keepWifi, CompletionCallback callback) {
        this.keepWifi = keepWifi;
        this.completionCallback = callback;
    }

    // The restore task is built without keepWifi or the completion callback, so setCallback has no
    // effect on restoring.
    private void restoreWifiInternal(WifiConnectionTask.ConnectionListener listener) {
        DeviceSearch.DeviceType deviceType = device.getDeviceType();
        connectionTask = new WifiConnectionTask(context, deviceType);
        connectionTask.restore(listener);
    }

    /**
     * Wi-Fi デバイスへの接続中である場合に、接続処理をキャンセルします。<br>
     * デバイスへの接続中以外である場合は何もしません。
     */
    public void cancelConnect() {
        // Clearing the field makes a second call a no-op until a new connect or restore stores
        // another task.
        if (connectionTask != null) {
            connectionTask.cancel(true);
            connectionTask = null;
        }
    }

    /**
     * デバイス機器に指定のネットワーク、どちらかで接続します。 <br>
     * ネットワーク設定は{@link ConnectionTarget#LOCAL_NETWORK}、{@link ConnectionTarget#DEVICE_DIRECT}の順番で接続を試みます。<br>
     * いずれも失敗した場合は {@link ConnectionListener} のインスタンス の {@link ConnectionListener#onError(ConnectionError)} へ通知されます。
     *
     * @param listener 接続処理状態を通知するリスナ
     * @return true:接続処理を開始した場合、false:開始しなかった場合
     * @throws IllegalArgumentException listener が null の場合
     * @see ConnectionTarget
     */
    @SuppressWarnings("UnusedParameters")
    public boolean connectAny(@Nonnull ConnectionListener listener)
            throws IllegalArgumentException {
        // Because ANY is selected by selectConnection, the direct network is tried first when the
        // phone is already on its SSID.
        return connectTo(ConnectionTarget.ANY, listener);
    }

    /**
     * デバイス機器に指定のネットワークで接続します。<br>
     * {@link ConnectionTarget#ANY} で接続した場合のみ、 {@link ConnectionListener#onError(ConnectionError)} にどのネットワークへの接続を試して失敗したのか
     * 通知されます。
     *
     * @param target   接続先
     * @param listener 処理状態通知リスナ
     * @return true:接続処理を開始した場合、false:開始しなかった場合
     * @throws IllegalArgumentException a. target が null の場合<br>
     *                                  b. listener が null の場合
     * @see ConnectionTarget
     */
    @SuppressWarnings("UnusedParameters")
    public boolean connectTo(@Nonnull ConnectionTarget target, @Nonnull ConnectionListener listener)
            throws IllegalArgumentException {
        if (target == null) {
            throw new IllegalArgumentException(targetsNullMessage);
        }
        if (listener == null) {
            throw new IllegalArgumentException(handlerNullMessage);
        }

        // The listener is wrapped, so that under ANY a local-network failure can trigger the
        // direct retry before any error is reported.
        return connect(target, createTargetListener(target, listener));
    }

    /**
     * 保存時のWi-Fi接続情報に復帰します。
     *
     * @param listener 処理状態通知リスナ
     */
    public void restoreWifi(@Nullable RestoreListener listener) {
        Logger.info("restoreWiFiCondition", "Restore Wi-Fi.");

        // A null listener is allowed here, unlike in connectTo, because createRestoreListener
        // checks for null.
        restoreWifiInternal(createRestoreListener(listener));
    }

    /**
     * 接続のために選択可能なネットワークの種類です。<br>
     */
    public enum ConnectionTarget {
        /**
         * ローカルネットワークのみを対象とします。
         */
        LOCAL_NETWORK,
        /**
         * ダイレクトWi-Fiのみを対象とします。
         */
        DEVICE_DIRECT,
        /**
         * 両方を対象とします。<br>
         * 現在のデバイスが接続しているネットワークを優先し、後続で、ローカルネットワーク、ダイレクトWi-Fiの順に接続を試みます。
         */
        ANY
    }

    /**
     * 接続操作フローの中で発生しうるエラーを定義します。<br>
     */
    public enum ConnectionError {

        /**
         * ローカルネットワークに接続失敗しました。
         */
        LOCAL_CONNECTION_FAILED,
        DEVICE_IP_ADDRESS_CHANGED,
        /**
         * ダイレクトWi-Fiが使用許可されていない機器に対して接続しようとしました。
         */
        NOT_ALLOWED_DIRECT_DEVICE_CONNECT,
        /**
         * Wi-Fi設定に失敗しました。
         */
        SWITCHING_WIFI_FAILED;

        /**
         * Enum constants are singletons, so a message set through withMessage is seen by every
         * reference to that constant until buildError sets it again.
         */
        private String message;

        ConnectionError withMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        String getMessage() {
            return message;
        }
    }

    /**
     * 処理状態の通知を行うリスナです。
     */
    public interface ConnectionListener {
        /**
         * 接続に成功した際に通知されます。
         *
         * @param info 接続に使用された情報
         */
        void onConnected(NetworkConnection info);

        /**
         * 接続に失敗した際に通知されます。
         *
         * @param error 発生したエラー
         */
        void onError(ConnectionError error);

        /**
         * ダイレクトWi-Fiへの接続に失敗した際に、処理を継続またはキャンセルするためのハンドルが通知されます。
         *
         * @param handle ConnectionHandleのinterface
         */
        void onConnectionHandle(ConnectionHandle handle);
    }

    /**
     * リストアの処理状態通知リスナです。
     */
    public interface RestoreListener {
        /**
         * リストアに成功すると通知されます。
         */
        void onRestored();

        /**
         * リストアに失敗すると通知されます。
         *
         * @param error 発生したエラー
         */
        void onRestoreError(RestoreError error);
    }

    /**
     * リストアのエラーで通知されます。
     */
    public enum RestoreError {
        /**
         *現在の設定に戻すための処理に失敗しました。
         */
        SWITCHING_WIFI_FAILED;
    }

    /***
     * 接続処理の完了通知を受け取るインターフェースです。
     */
    interface CompletionCallback {
        /**
         * Handed to each WifiConnectionTask built by connectInternal. ConnectorFactory forwards
         * this call to its DoneCallback.
         */
        void onCompleted();
    }

    /***
     * {@link ConnectionListener#onConnectionHandle(ConnectionHandle)} で渡される、
     * 接続処理をハンドリングするためのインターフェースです。
     */
    public interface ConnectionHandle {

        /***
         * 現在の接続処理をキャンセルします。
         */
        void cancel();

        /***
         * メソッドを呼ぶと {@link ConnectionTarget#DEVICE_DIRECT} に接続を試みます。<br>
         * 接続状態は接続開始時に渡したリスナに通知されます。
         */
        void resume();
    }
}
