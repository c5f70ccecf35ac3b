/*
 * Builds a BleAuthenticator that scans in low-latency mode for a caller-given uuid and forwards
 * its connection events to a public callback, without starting the search itself.
 */
package com.velralio.mobilesdk;

import android.content.Context;

public final class BleConnector {

    private BleConnector() {
    }

    public static BleAuthenticator connect(Context context, String customizedUuid, final Callback callback) {
        BleAuthenticator authenticator = new BleAuthenticator(context, customizedUuid, BaseBleScanner.ScanMode.LOW_LATENCY);
        authenticator.addListener(new BleAuthenticator.Listener() {
            @Override
            public void onEvent(BleAuthenticator.ConnectionEvent event) {
                // Translates by constant name, so each BleAuthenticator.ConnectionEvent needs a
                // same-named constant here, or valueOf throws IllegalArgumentException.
                callback.onEvent(ConnectionEvent.valueOf(event.name()));
            }
        });
        return authenticator;
    }

    public interface Callback {
        void onEvent(ConnectionEvent event);
    }

    public enum ConnectionEvent {STARTED_BLE_CONNECTION}
}
