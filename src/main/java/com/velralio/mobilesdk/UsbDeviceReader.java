package com.velralio.mobilesdk;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

public class UsbDeviceReader {

    private UsbDeviceInfo info;

    public UsbDeviceReader(UsbDeviceInfo usbDeviceInfo) {
        if (usbDeviceInfo == null) {
            throw new IllegalArgumentException("usbDeviceInfo must not be null.");
        }

        this.info = usbDeviceInfo;
    }

    /**
     * Obtains USB device information.
     * @return UsbPrinterInfo usb device information
     */
    public UsbPrinterInfo getMachineInfo() {
        return info.getSettings();
    }

    /**
     * Obtains PDL list in the device info.
     * @return pdl list, empty if there is no device info
     */
    public List<DeviceFactory.PdlType> getPdlList() {
        List<DeviceFactory.PdlType> pdlTypeList = new ArrayList<DeviceFactory.PdlType>();

        UsbPrinterInfo machineInfo = info.getSettings();
        if (machineInfo == null) {
            return pdlTypeList;
        }

        List<UsbPrinterInfo.PdlType> pdlList = machineInfo.getPdlList();
        for (UsbPrinterInfo.PdlType pdlType : pdlList) {
            // Converted by name, so every UsbPrinterInfo.PdlType must also exist in
            // DeviceFactory.PdlType or valueOf throws.
            pdlTypeList.add(DeviceFactory.PdlType.valueOf(pdlType.name()));
        }

        return pdlTypeList;
    }

    /**
     * Provides the product name of the printer which is specified in device information.
     * @return product name
     */
    public String getModelName() {
        // Unlike getPdlList, this does not check for missing settings and throws when getSettings
        // returns null.
        return getMachineInfo().getModelName();
    }

    /**
     * Obtains the UsbDevice of the device information.
     * @return UsbDevice
     */
    public UsbDevice getUsbDevice() {
        return info.getDevice();
    }
}
