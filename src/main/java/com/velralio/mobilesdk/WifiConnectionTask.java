/*
 * Runs each connect and restore as a job on the task's own single background thread and hands
 * every outcome to finish. finish posts it to the main looper, where cancellation overrides
 * success or failure. A DEVICE_DIRECT connection succeeds at once when the phone is already on the
 * device SSID. Otherwise the current Wi-Fi state is saved, a Wi-Fi network without internet
 * capability is requested for that SSID, and the process is bound to that network once it is
 * available. Other connection types are only probed through isDeviceThere. The saved state and the
 * registered callback are static and guarded by the class lock, so all instances share one device
 * network at a time.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

/**
 * Brings the phone onto the network of one of a device's connections and reports the result on
 * the main thread: a local network connection is checked for the device, a direct connection
 * joins the device's own Wi-Fi when the phone is not on it yet. The Wi-Fi state from before a
 * switch is kept, so that restore can go back to it.
 */
class WifiConnectionTask {

    /**
     * Result of a connect or restore.
     */
    interface ConnectionListener {
        void onSuccess(NetworkConnection connection);

        void onFailure(NetworkConnection connection, FailureReason reason);
    }

    /**
     * Why a connect failed.
     */
    enum FailureReason {
        /** The device does not answer on the selected network. */
        NO_EXISTENCE,
        /** The phone could not join the device's Wi-Fi. */
        SWITCHING_FAILED,
        /** The task was cancelled. */
        CANCELED
    }

    /**
     * The Wi-Fi state of the phone before it joined a device's network.
     */
    static final class WifiState {
        private final String ssid;
        private final boolean mobileDataEnabled;

        WifiState(String ssid, boolean mobileDataEnabled) {
            this.ssid = ssid;
            this.mobileDataEnabled = mobileDataEnabled;
        }

        String getSsid() {
            return ssid;
        }

        boolean isMobileDataEnabled() {
            return mobileDataEnabled;
        }
    }

    /**
     * Written before each Wi-Fi switch and cleared by restore unless keepWifi is set; read from
     * any thread through the synchronized getter.
     */
    private static WifiState savedWifiState;
    /**
     * At most one request is registered at a time, because setActiveCallback releases the earlier
     * one before storing a new one.
     */
    private static ConnectivityManager.NetworkCallback activeCallback;

    private final Context context;
    private final DeviceSearch.DeviceType deviceType;
    private final String identifier;
    private final boolean keepWifi;
    private final DeviceConnector.CompletionCallback completionCallback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread per task, so jobs from connect and restore run one at a time in the order they
     * were submitted. After cancel, the shut-down executor rejects further submits.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * volatile because cancel writes it on the caller's thread while finish reads it on the main
     * thread.
     */
    private volatile boolean cancelled;

    WifiConnectionTask(Context context, DeviceSearch.DeviceType deviceType) {
        // Without keepWifi, restore always releases the network; without a completion callback,
        // finish only notifies the listener.
        this(context, deviceType, null, false, null);
    }

    WifiConnectionTask(Context context, DeviceSearch.DeviceType deviceType, @Nullable String identifier,
                       boolean keepWifi, @Nullable DeviceConnector.CompletionCallback completionCallback) {
        this.context = context;
        this.deviceType = deviceType;
        this.identifier = identifier;
        this.keepWifi = keepWifi;
        this.completionCallback = completionCallback;
    }

    /**
     * The Wi-Fi state saved before the last switch to a device's network, or null.
     */
    @Nullable
    static synchronized WifiState getSavedWifiState() {
        return savedWifiState;
    }

    private static synchronized void saveWifiState(WifiState state) {
        savedWifiState = state;
    }

    void connect(final NetworkConnection info, final ConnectionListener listener, final boolean switchWifi) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (info.getConnectionType() == NetworkConnection.ConnectionType.DEVICE_DIRECT) {
                    connectDirect(info, listener, switchWifi);
                } else {
                    // A null reason is how finish tells success from failure.
                    finish(info, listener, isDeviceThere(info) ? null : FailureReason.NO_EXISTENCE);
                }
            }
        });
    }

    /**
     * Asks the device's own session whether the device answers on the connection; without a
     * device type, the host name has to resolve.
     */
    private boolean isDeviceThere(NetworkConnection info) {
        if (info.getNetwork() == null || TextUtils.isEmpty(info.getNetwork().getHostName())) {
            return false;
        }
        // When there is no session for this device type, reachability falls back to resolving the
        // host name.
        SettingsHolder session = SessionFactory.createSession(deviceType, info);
        if (session != null) {
            return session.isValid();
        }
        return InetAddressUtil.getInetAddressByName(info.getNetwork().getHostName()) != null;
    }

    private void connectDirect(final NetworkConnection info, final ConnectionListener listener, boolean switchWifi) {
        WifiNetworkConfig wifi = info.getWifi();
        WifiInfo current = WifiUtils.getCurrentWifiInfo(context);
        // isSameSsid also accepts Wi-Fi Direct SSIDs that differ only in the two characters after
        // the prefix. This check runs before the switchWifi test, so a phone already on the
        // network succeeds even when switching is not allowed, and no state is saved.
        if (wifi != null && current != null && WifiUtils.isSameSsid(current.getSSID(), wifi.getSsid())) {
            finish(info, listener, null);
            return;
        }
        if (!switchWifi || wifi == null || TextUtils.isEmpty(wifi.getSsid())) {
            finish(info, listener, FailureReason.SWITCHING_FAILED);
            return;
        }

        // Saved before the request is made, with an empty SSID when the phone was not on Wi-Fi.
        // The SSID is stored as Android reports it, possibly in quotes.
        saveWifiState(new WifiState(current == null ? "" : current.getSSID(),
                WifiUtils.isMobileDataEnabled(context)));

        WifiNetworkSpecifier.Builder builder = WifiSpecifierFactory.newBuilder().setSsid(wifi.getSsid());
        // A passphrase is set only when a password exists and the encryption type is not NONE;
        // otherwise the specifier describes an open network.
        if (!TextUtils.isEmpty(wifi.getPassword())
                && wifi.getEncryptionType() != WifiNetworkConfig.EncryptionType.NONE) {
            builder.setWpa2Passphrase(wifi.getPassword());
        }
        // Removing NET_CAPABILITY_INTERNET lets a device network that has no internet access
        // satisfy the request.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(builder.build())
                .build();
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Binds all of the process's traffic to the device network; releaseNetwork undoes
                // this with bindProcessToNetwork(null).
                cm.bindProcessToNetwork(network);
                finish(info, listener, null);
            }

            @Override
            public void onUnavailable() {
                finish(info, listener, FailureReason.SWITCHING_FAILED);
            }
        };
        // Stored as the active callback before requestNetwork is called, so a later connect,
        // restore or cancel can unregister it. Any earlier request is released first.
        setActiveCallback(cm, callback);
        cm.requestNetwork(request, callback);
    }

    private static synchronized void setActiveCallback(ConnectivityManager cm, ConnectivityManager.NetworkCallback callback) {
        releaseNetwork(cm);
        activeCallback = callback;
    }

    private static synchronized void releaseNetwork(ConnectivityManager cm) {
        if (activeCallback != null && cm != null) {
            cm.bindProcessToNetwork(null);
            try {
                cm.unregisterNetworkCallback(activeCallback);
            } catch (IllegalArgumentException e) {
                Logger.warnWithThrowable("releaseNetwork", "callback was not registered", e);
            }
        }
        activeCallback = null;
    }

    /**
     * Leaves a device's network joined by an earlier connect, unless keepWifi was asked for.
     */
    void restore(final ConnectionListener listener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // With keepWifi, the binding and the saved state stay in place, yet the listener
                // still gets success.
                if (!keepWifi) {
                    releaseNetwork((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
                    saveWifiState(null);
                }
                // Reports with a null connection, since restore is not tied to one.
                finish(null, listener, null);
            }
        });
    }

    void cancel(boolean mayInterrupt) {
        // Set before shutdownNow, so any result posted afterwards reports CANCELED, including one
        // already queued on the main thread.
        cancelled = true;
        // shutdownNow interrupts a running job and drops queued ones, and the listeners of dropped
        // jobs then get no call.
        executor.shutdownNow();
        if (mayInterrupt) {
            releaseNetwork((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        }
    }

    private void finish(final NetworkConnection info, final ConnectionListener listener,
                        @Nullable final FailureReason reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no listener, the result is dropped and completionCallback is not called
                // either.
                if (listener == null) {
                    return;
                }
                if (cancelled) {
                    listener.onFailure(info, FailureReason.CANCELED);
                } else if (reason == null) {
                    listener.onSuccess(info);
                    if (completionCallback != null) {
                        completionCallback.onCompleted();
                    }
                } else {
                    listener.onFailure(info, reason);
                }
            }
        });
    }
}
