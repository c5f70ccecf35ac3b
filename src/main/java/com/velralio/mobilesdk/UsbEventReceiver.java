/*
 * Handles USB broadcasts for the app. Attach and detach events go out to the registered
 * UsbDeviceListener objects, and permission results go to the UsbPermissionListener waiting for
 * that device. A caller registers this receiver with the filter from createIntentFilter, adds
 * listeners, and calls requestPermission. That call records the listener in pendingRequests and
 * then asks UsbManager on the main thread. The system answers with a broadcast carrying the custom
 * permission action, and onReceive looks the device up in pendingRequests to answer the listener
 * and forget the entry.
 */
package com.velralio.mobilesdk;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class UsbEventReceiver extends BroadcastReceiver {
    private static final String TAG = "UsbBroadcastReceiver";
    /**
     * The same action string goes into the intent filter and into the PendingIntent, which is how
     * permission replies reach onReceive.
     */
    private static final String USB_PERMISSION_ACTION = "com.android.usbdevicemanager.USB_PERMISSION";
    private final List<UsbDeviceListener> listeners = new ArrayList<>();
    /**
     * Holds one waiting listener per device; a second request for the same device replaces the
     * first listener before any reply arrives.
     */
    private final Map<UsbDevice, UsbPermissionListener> pendingRequests = new HashMap<>();
    private final UsbManager usbManager;
    private final Context context;

    UsbEventReceiver(Context context, UsbManager usbManager) {
        this.context = context;
        this.usbManager = usbManager;
    }

    static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(USB_PERMISSION_ACTION);
        return filter;
    }

    void addListener(UsbDeviceListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    void removeListener(UsbDeviceListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Every request uses request code 0 and an identical intent, so replies for different devices
     * share one PendingIntent and are told apart only by the device extra the system adds.
     * setPackage keeps the broadcast within this app, and FLAG_MUTABLE lets the system fill in
     * that extra and the grant flag.
     */
    void requestPermission(final UsbDevice device, UsbPermissionListener listener) {
        pendingRequests.put(device, listener);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                PendingIntent intent =
                        PendingIntent.getBroadcast(context, 0,
                                new Intent(USB_PERMISSION_ACTION).setPackage(context.getPackageName()),
                                PendingIntent.FLAG_MUTABLE);
                usbManager.requestPermission(device, intent);
            }
        });
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // A broadcast without a device extra is dropped before the action is checked, and that
        // includes permission replies.
        final UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        String action = intent.getAction();

        if (usbDevice == null) {
            return;
        }

        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            Log.i(TAG, "onReceive ACTION_USB_DEVICE_ATTACHED");
            // Listeners are called synchronously, in the order they were added.
            for (UsbDeviceListener l : listeners) {
                l.onDeviceAttached(usbDevice);
            }
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            Log.i(TAG, "onReceive ACTION_USB_DEVICE_DETACHED");
            for (UsbDeviceListener l : listeners) {
                l.onDeviceDetached(usbDevice);
            }
        } else if (USB_PERMISSION_ACTION.equals(action)) {
            Log.i(TAG, "onReceive ACTION_USB_PERMISSION");
            // The flag defaults to false, so a reply without it is treated as a denial.
            boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
            if (permission) {
                // Granted maps to onPermissionGranted and denied to onPermissionDenied. Either way the entry is
                // removed, so each request is answered once.
                if (pendingRequests.containsKey(usbDevice)) {
                    pendingRequests.get(usbDevice).onPermissionGranted(usbDevice);
                    pendingRequests.remove(usbDevice);
                }
            } else {
                Log.w(TAG, "permission denied for device : " + usbDevice);
                if (pendingRequests.containsKey(usbDevice)) {
                    pendingRequests.get(usbDevice).onPermissionDenied(usbDevice);
                    pendingRequests.remove(usbDevice);
                }
            }
        } else {
            // Any action other than the three in the filter is only logged.
            Log.w(TAG, "receive action is unknown action : " + action);
        }

    }
}
