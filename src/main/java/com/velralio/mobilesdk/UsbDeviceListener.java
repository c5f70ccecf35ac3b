package com.velralio.mobilesdk;

import android.hardware.usb.UsbDevice;

/**
 * This is listener for USB device attaching or detaching.
 */
interface UsbDeviceListener {
    void onDeviceAttached(final UsbDevice device);
    void onDeviceDetached(final UsbDevice device);
}
