package com.velralio.mobilesdk;

import android.hardware.usb.UsbDevice;

/**
 * Notified when a USB device is attached or detached.
 */
interface UsbDeviceListener2 {
    void onAttached(UsbDevice device);

    void onDetached(UsbDevice device);
}
