/*
 * Looks for an attached USB printer in three stages. It finds a vendor device among the attached
 * USB devices, requests USB permission for it, and then reads its PJL configuration, keeping the
 * device only if both a product name and a PDL list are present. The outcome reaches the
 * FinderCallback as onFound or as one FinderError. cancel() sets a flag that each asynchronous
 * stage checks when it is reached, so no later stage runs or reports. Only one callback is held,
 * so a new findPrinter call replaces the previous one.
 */
package com.velralio.mobilesdk;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

class PrinterFinder {

    private static final String HANDLER_NULL_MESSAGE = "handler must not be null.";
    private static final String CONTEXT_NULL_MESSAGE = "context must not be null.";
    private final Context context;
    /**
     * Holds the result of the latest configuration read. It is cleared before each parse so that
     * an unsupported device does not report the previously found one.
     */
    private UsbDeviceInfo printer;
    private FinderCallback callback;

    /**
     * Printer could not be found case.
     * To be returned by onError function of FinderCallback.
     * - NOT_PERMITTED: The permission acquisition of USB device was rejected.
     * - NOT_SUPPORTED: The connected USB device is not supported as a printer.
     * - CONNECTION_TIMEOUT: Connected printer could not be found.
     * - OTHER: Other errors.
     */
    public enum FinderError {
        NOT_PERMITTED,
        NOT_SUPPORTED,
        CONNECTION_TIMEOUT,
        OTHER
    }

    /**
     * Printer finding process complete handler.
     * To be passed to findPrinter function and then be notified that printer finding process is complete
     */
    public interface FinderCallback {
        /**
         * Called when the USB printer detection is succeeded.
         * @param printer information of USB device detected
         */
        void onFound(UsbDeviceInfo printer);
        /**
         * Called when the detection of connected USB printer is failed.
         * @param error error information if printer detection failed
         */
        void onError(FinderError error);
    }

    /**
     * Reset at the start of each permission request, so a cancel() from an earlier search does not
     * block a new one.
     */
    private boolean cancelled = false;

    /**
     * Constructor.
     * @param context application context
     */
    public PrinterFinder(@Nonnull final Context context) {
        // The annotation is not enforced at runtime, so null is rejected here explicitly with
        // IllegalArgumentException.
        if (context == null) {
            throw new IllegalArgumentException(CONTEXT_NULL_MESSAGE);
        }
        this.context = context;
    }

    private boolean isCancelled() {
        return cancelled;
    }

    /**
     * Methods to cancel the process of searching for USB printers.
     * This function is used when stopping the application without waiting for the result of the USB printer detection.
     */
    public void cancel() {
        cancelled = true;
    }

    /**
     * Methods to start a process of searching for USB printers.
     * @param handler processing when searching for USB printer is completed.
     * @return {@code true} if printer finding process successfully started
     */
    public boolean findPrinter(final FinderCallback handler) {
        if (handler == null) {
            throw new IllegalArgumentException(HANDLER_NULL_MESSAGE);
        }
        this.callback = handler;
        // Search for the attached printer device
        final UsbDeviceManager usbDeviceManager = new UsbDeviceManager(context);
        // Only the device picked by findVendorDevice is tried. With none found, the error is
        // CONNECTION_TIMEOUT, delivered synchronously on the caller's thread, and false is
        // returned.
        final UsbDevice usbDevice = UsbMachineInfo.findVendorDevice(usbDeviceManager.getDeviceList());
        if (usbDevice == null) {
            callback.onError(FinderError.CONNECTION_TIMEOUT);
            return false;
        }

        // Request usbPermission and notify the results via callback
        cancelled = false;
        // From here on the result arrives asynchronously, so true only means that the permission
        // request was issued.
        usbDeviceManager.requestPermission(usbDevice, new UsbPermissionListener() {

            @Override
            public void onPermissionGranted(final UsbDevice attachedDevice) {
                if (isCancelled()) {
                    return;
                }
                // A new reader is created per grant; its failure reason is ignored and always
                // reported as OTHER.
                PjlConfigReader reader = new PjlConfigReader(context);
                reader.requestConfig(new PjlConfigReader.ConfigCallback() {
                    @Override
                    public void onError(final TransferError ignore) {
                        if (isCancelled()) {
                            return;
                        }
                        // Error processing
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onError(FinderError.OTHER);
                                }
                            }
                        });
                    }

                    @Override
                    public void onConfigReceived(final Map<String, List<String>> config) {
                        if (isCancelled()) {
                            return;
                        }
                        printer = null;

                        // Obtain PRODUCT NAME and PDL LIST
                        final String product = UsbMachineInfo.getProductName(context, config);
                        final List<UsbPrinterInfo.PdlType> pdlList = UsbMachineInfo.extractPdlList(config);

                        // A device is accepted only when it reports a non-empty product name and
                        // at least one PDL; otherwise it becomes NOT_SUPPORTED.
                        if (!product.isEmpty() && !pdlList.isEmpty()) {
                            // Save the device name and the list of usable PDLs to the object
                            printer = UsbDeviceInfo.create(attachedDevice, pdlList, product);
                        }

                        // Notify callback object of the results
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    if (printer != null) {
                                        callback.onFound(printer);
                                    } else {
                                        callback.onError(FinderError.NOT_SUPPORTED);
                                    }
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onPermissionDenied(final UsbDevice detachedDevice) {
                if (isCancelled()) {
                    return;
                }
                // Notify callback object that permission is rejected
                callback.onError(FinderError.NOT_PERMITTED);
            }
        });
        return true;
    }
}
