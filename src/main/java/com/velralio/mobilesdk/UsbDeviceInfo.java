package com.velralio.mobilesdk;

import android.hardware.usb.UsbDevice;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * USB device together with its device settings.
 */
class UsbDeviceInfo {
    /**
     * The device is set only through create, never by the private constructor alone.
     */
    private UsbDevice device;
    private final UsbPrinterInfo settings;

    private UsbDeviceInfo() {
        settings = new UsbPrinterInfo();
    }

    /**
     * Create a new UsbDeviceInfo object.
     *
     * @param device USB device.
     * @param items List of device PDL.
     * @param name Name of device model.
     * @return Created object.
     */
    @Nonnull
    static UsbDeviceInfo create(@Nonnull UsbDevice device, @Nonnull List<UsbPrinterInfo.PdlType> items, @Nonnull String name) {
        // The private constructor ensures settings is non-null; create fills in the device, PDL
        // list and model name.
        UsbDeviceInfo result = new UsbDeviceInfo();
        result.device = device;
        result.settings.setPdlList(items);
        result.settings.setModelName(name);
        return result;
    }

    /**
     * Get the device settings.
     *
     * @return Device settings.
     */
    @Nonnull UsbPrinterInfo getSettings() {
        return settings;
    }

    /**
     * Get PDL list of the device.
     *
     * @return PDL list.
     */
    @Nonnull List<UsbPrinterInfo.PdlType> getItems() {
        // Reads through to the settings object, so it reflects the list stored by create.
        return settings.getPdlList();
    }

    /**
     * Get the USB device.
     *
     * @return USB device.
     */
    @Nonnull UsbDevice getDevice() {
        return device;
    }
}
