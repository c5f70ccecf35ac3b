package com.velralio.mobilesdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for generating device and wireless network setting objects.
 */
public final class DeviceFactory {
    /**
     * No instances.
     */
    private DeviceFactory() {
    }

    /**
     * PDLs supported by a device.
     */
    public enum PdlType {
        /**
         * Constant names must match UsbPrinterInfo.PdlType exactly, because createDevice
         * converts by name with valueOf.
         */
        PDF,
        RPCS,
        PCL6,
        RPCSR,
        DDST
    }

    private static final String deviceTypeNullMessage = "'deviceType' must not be null.";
    private static final String connectionListEmptyMessage = "'connectionList' must not be null or empty.";

    /**
     * Create Device for SdkClient.
     *
     * @param deviceType     The DeviceType
     * @param connectionList The connections of the device
     * @param identifier     The device identifier.
     * @param modelName      The device model name.
     * @param pdlList        supported PDL list on device
     * @return DeviceSearch object
     */
    public static DeviceSearch createDevice(final DeviceSearch.DeviceType deviceType,
                                            final List<NetworkConnection> connectionList,
                                            final List<PdlType> pdlList,
                                            final String identifier,
                                            final String modelName) throws IllegalArgumentException {
        // Requires a device type and a non-empty connection list. The pdl list, identifier and
        // model name may be null.
        if (null == deviceType) {
            throw new IllegalArgumentException(deviceTypeNullMessage);
        } else if ((null == connectionList) || connectionList.isEmpty()) {
            throw new IllegalArgumentException(connectionListEmptyMessage);
        }

        DeviceSearch device = new DeviceSearch();
        device.setDeviceType(deviceType);
        device.setConnections(connectionList);
        device.setIdentifier(identifier);

        ArrayList<UsbPrinterInfo.PdlType> receivedPdlList = new ArrayList<>();
        if (null != pdlList) {
            for (PdlType pdlType : pdlList) {
                // valueOf throws IllegalArgumentException if a name has no match in
                // UsbPrinterInfo.PdlType.
                receivedPdlList.add(UsbPrinterInfo.PdlType.valueOf(pdlType.name()));
            }
        }
        // Extension settings are attached only when there is at least one PDL or a non-empty model
        // name.
        if ((!receivedPdlList.isEmpty()) || (!TextUtils.isEmpty(modelName))) {
            UsbPrinterInfo setting = new UsbPrinterInfo();
            if (!receivedPdlList.isEmpty()) {
                setting.setPdlList(receivedPdlList);
            }
            // An empty model name still gets set when PDLs are present, because this checks only
            // for null.
            if (null != modelName) {
                setting.setModelName(modelName);
            }
            device.setExtension(setting);
        }

        return device;
    }

    /**
     * Create Wireless Network setting for Wifi Printer.
     * @param ssid              SSID
     * @param encryptionType    Encryption type
     * @param password          Password
     * @return Wireless network setting object
     */
    public static WifiNetworkConfig createRequest(final String ssid,
                                                 final WifiNetworkConfig.EncryptionType encryptionType,
                                                 final String password) {
        // No argument is checked; nulls are passed straight to the setters.
        WifiNetworkConfig setting = new WifiNetworkConfig();
        setting.setSsid(ssid);
        setting.setEncryptionType(encryptionType);
        setting.setPassword(password);
        return setting;
    }
}
