/*
 * Creates a new, unconfigured Android WifiNetworkSpecifier.Builder on each call to newBuilder.
 */
package com.velralio.mobilesdk;

import android.net.wifi.WifiNetworkSpecifier;

public final class WifiSpecifierFactory {

    public static WifiNetworkSpecifier.Builder newBuilder() {
        return new WifiNetworkSpecifier.Builder();
    }
}
