/*
 * Declares what a QR scanner needs from its host: the Activity and registration of a callback.
 */
package com.velralio.mobilesdk;

import android.app.Activity;

/**
 * Exposes the host Activity and lets a QrScanner be registered for callbacks.
 */
interface QrScannerHost extends SurfaceActivity {

  Activity getActivity();

  void setCallback(QrScanner callback);

}
