/*
 * Receives the outcome of a USB permission request, together with the UsbDevice it concerns.
 */
package com.velralio.mobilesdk;

import android.hardware.usb.UsbDevice;

/**
 * Notified of the answer to a USB permission request: granted or denied.
 */
interface UsbPermissionListener {
    void onPermissionGranted(UsbDevice device);

    void onPermissionDenied(UsbDevice device);
}
