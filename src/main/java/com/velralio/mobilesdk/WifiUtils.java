/*
 * Static Wi-Fi helpers: SSID comparison that tolerates Wi-Fi Direct name variants, reading the
 * current Wi-Fi connection only when it is fully up, reading the mobile data setting by
 * reflection, and a blocking wait for the supplicant to reach COMPLETED. getCurrentWifiInfo needs
 * WifiManager's connection info and ConnectivityManager's transport check to agree. No state is
 * kept between calls. waitForWifiConnected holds the calling thread, polling without pause, for up
 * to 60 seconds.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class WifiUtils {
    /**
     * The prefix is 7 characters but the skip length is 9, so two further characters after the
     * prefix are also ignored when matching.
     */
    private static final String WIFI_DIRECT_PREFIX = "DIRECT-";
    private static final int WIFI_DIRECT_PREFIX_LENGTH = 9;

    /**
     * Determines whether the SSID equals or one of it match the other.
     * @param ssid1 SSID
     * @param ssid2 SSID
     * @return true if it is considered the same SSID or one matches the other, otherwise, false.
     */
    static boolean isSameSsid(final String ssid1, final String ssid2) {
        // Non-strict, so Wi-Fi Direct SSIDs can also match by suffix; argument order matters, as
        // matchesSsid shows.
        return matchesSsid(ssid1, ssid2, false);
    }

    /**
     * Determines whether the SSID equals or one of it contains the other.
     *
     * @param ssid1  SSID
     * @param ssid2  SSID
     * @param strict false if the Wi-Fi Direct SSID must be partially matched; otherwise, true.
     * @return true if it is considered the same SSID or one matches the other in a non-strict situation,
     * otherwise, false.
     */
    static boolean matchesSsid(final String ssid1, final String ssid2, final boolean strict) {
        // Null on either side gives false, even when both are null.
        if (ssid1 == null || ssid2 == null) {
            return false;
        }

        // Quotes are removed because Android may report an SSID wrapped in double quotes.
        String ssid1Trimmed = ssid1.replace("\"", "");
        // replace drops every double quote, not only the surrounding ones: a reported SSID of Home
        // wrapped in quotes becomes Home, and quotes inside a name are dropped too.
        String ssid2Trimmed = ssid2.replace("\"", "");

        // Exact, case-sensitive comparison.
        boolean isMatch = ssid1Trimmed.equals(ssid2Trimmed);
        if (isMatch) {
            return true;
        }

        if (strict) {
            return false;
        }

        // Wi-Fi Direct SSIDs match when the first one ends with the second one's part after the prefix.
        if (ssid1Trimmed.startsWith(WIFI_DIRECT_PREFIX)
                && ssid2Trimmed.startsWith(WIFI_DIRECT_PREFIX)
                && ssid1Trimmed.length() > WIFI_DIRECT_PREFIX_LENGTH
                && ssid2Trimmed.length() > WIFI_DIRECT_PREFIX_LENGTH) {
            // For example "DIRECT-ab-Printer" and "DIRECT-xy-Printer" both give "-Printer" after 9
            // characters and so match.
            String ssid2WithoutPrefix = ssid2Trimmed.substring(WIFI_DIRECT_PREFIX_LENGTH);
            // The match is asymmetric. DIRECT-ab-My-Printer against DIRECT-xy-Printer matches,
            // because the first ends with -Printer. With the arguments swapped, DIRECT-xy-Printer
            // does not end with -My-Printer, so the result is false. Names of exactly 9 characters
            // never reach here because of the length checks.
            isMatch = ssid1Trimmed.endsWith(ssid2WithoutPrefix);
        }

        return isMatch;
    }

    /**
     * Returns the connection info only when the supplicant is COMPLETED and the process is on a
     * Wi-Fi network; otherwise null.
     */
    @Nullable
    static WifiInfo getCurrentWifiInfo(@Nonnull Context context) {
        final WifiInfo connectedWifiInfo = getWifiInfo(context);

        if (connectedWifiInfo == null) {
            Logger.debug("getCurrentConnectedWifiInfo", "connected wi-fi is empty");
            return null;
        }

        if (connectedWifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
            Logger.debug("getCurrentConnectedWifiInfo", "supplicant state is not completed : " + connectedWifiInfo.getSupplicantState());
            return null;
        }

        // The supplicant can report COMPLETED while traffic still goes elsewhere, so this check
        // asks ConnectivityManager whether the network in use is Wi-Fi.
        if (!isWifiConnected(context)) {
            Logger.debug("getCurrentConnectedWifiInfo", "network state is not connected");
            return null;
        }

        Logger.info("getCurrentConnectedWifiInfo", "current wi-fi :[ssid:" + Logger.maskSensitive(connectedWifiInfo.getSSID()) + ", networkId:" + connectedWifiInfo.getNetworkId() + "]");
        return connectedWifiInfo;
    }

    @Nullable
    private static WifiInfo getWifiInfo(@Nonnull Context context) {
        // Looks the service up on the application context; both getCurrentWifiInfo and
        // waitForWifiConnected read Wi-Fi state through here.
        final WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager.getConnectionInfo();
    }

    /**
     * Reads the data setting by reflection; any reflection failure is logged and reported as
     * disabled.
     */
    static boolean isMobileDataEnabled(Context context) {
        boolean result = false;
        try {
            TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeclaredMethod searches only the runtime class of the service, not its
            // superclasses; a NoSuchMethodException lands in the catch and yields false.
            Method m = telephonyService.getClass().getDeclaredMethod("getDataEnabled");
            m.setAccessible(true);

            // Boolean.TRUE.equals turns a null or non-Boolean result into false.
            result = Boolean.TRUE.equals(m.invoke(telephonyService));
        } catch (SecurityException | InvocationTargetException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException e) {
            Logger.warnWithThrowable("getMobileDataEnabled", "catch exception", e);
        }
        return result;
    }

    private static boolean isWifiConnected(Context context) {
        // A null context gives false without any lookup.
        if (context == null) {
            return false;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }

        // From Android Q the network bound to this process is preferred over the system's active
        // network, so a bound Wi-Fi counts even when mobile data is the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // A network bound with bindProcessToNetwork, as WifiConnectionTask does after joining
            // a device's Wi-Fi, is found here.
            Network network = cm.getBoundNetworkForProcess();
            if (network != null) {
                Logger.debug("isWifiConnected", "Got the bound network for process : network=" + network);
            } else {
                network = cm.getActiveNetwork();
            }
            if (network != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                Logger.debug("isWifiConnected", "NetworkCapabilities=" + nc);
                // getNetworkCapabilities returns null for a network that has gone away, which
                // counts as not connected.
                return nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }
            return false;
        } else {
            // Before Q, the legacy NetworkInfo of the active network must be both TYPE_WIFI and
            // CONNECTED.
            NetworkInfo active = cm.getActiveNetworkInfo();
            if (active == null) {
                return false;
            }

            // TYPE_MOBILE (Mobile data network: not Wi-Fi)
            // TYPE_WIFI   (Wi-Fi)
            int networkType = active.getType();
            if (networkType != ConnectivityManager.TYPE_WIFI) {
                Logger.debug("isWifiConnected", "network type is not wi-fi : " + active.getTypeName());
                return false;
            }

            if (active.getState() != NetworkInfo.State.CONNECTED) {
                Logger.debug("isWifiConnected", "network state is not connected : " + active.getState());
                return false;
            }

            return true;
        }
    }

    static void setMobileDataEnabled(Context context, boolean enabled) {
        // Only logs the requested value.

        Logger.info("setMobileDataEnabled", "enabled : " + enabled);
    }

    /**
     * Waiting for Wi-Fi connection to be established.
     *
     * @param context Context used to check if Wi-Fi is connected
     * @return the Wi-Fi supplicant state
     * @hidden
     */
    @Nonnull
    static SupplicantState waitForWifiConnected(@Nonnull final Context context) {
        try {
            // A 100 ms pause before polling starts; an interrupt only cuts it short and is logged.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Logger.warnWithThrowable("waitForWiFiSupplicantStateCompleted", "catch InterruptedException", e);
        }

        final AtomicBoolean isTimeout = new AtomicBoolean(false);
        // The timer thread only sets isTimeout after 60 seconds, and the loop reads that flag, so
        // the wait ends at the next poll after the timeout.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Logger.warn("waitForWiFiSupplicantStateCompleted", "timeout 60sec");
                isTimeout.set(true);
            }
        }, 60_000);

        // Starts at COMPLETED only so that the first differing state gets logged.
        SupplicantState supplicantState = SupplicantState.COMPLETED;
        // Polls getWifiInfo back to back with no sleep, logging each change of supplicant state.
        while (true) {
            if (isTimeout.get()) {
                // On timeout, the last state seen is returned, which may differ from COMPLETED. If
                // no info was ever read, it is still the initial COMPLETED.
                break;
            }

            WifiInfo wifiInfo = getWifiInfo(context);
            // A null info loops again at once, still bounded by the 60-second timeout.
            if (wifiInfo == null) {
                continue;
            }
            if (wifiInfo.getSupplicantState() != supplicantState) {
                Logger.info("waitForWiFiSupplicantStateCompleted", "supplicant state : " + wifiInfo.getSupplicantState());
                supplicantState = wifiInfo.getSupplicantState();
            }

            if (wifiInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                // Cancelling the timer drops the pending timeout task and ends its thread.
                timer.cancel();
                break;
            }
        }

        return supplicantState;
    }
}
