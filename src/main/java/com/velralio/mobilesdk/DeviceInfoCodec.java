/*
 * Static entry points that turn a DeviceSearch into bytes. One delegates to NfcDataWriter for the
 * full form and the other to QrDataEncoder for the compact form. Both reject a null argument with
 * the same IllegalArgumentException.
 */
package com.velralio.mobilesdk;

import javax.annotation.Nonnull;

public class DeviceInfoCodec {
    public static final String CHARSET_NAME = "ISO-8859-1";
    private static final String INVALID_DEVICE_INFO_MESSAGE = "'deviceInfo' must not be null.";

    private DeviceInfoCodec() {
    }

    public static byte[] encodeDeviceInfo(@Nonnull DeviceSearch deviceInfo)
            throws IllegalArgumentException {
        if (deviceInfo == null) {
            throw new IllegalArgumentException(INVALID_DEVICE_INFO_MESSAGE);
        }
        return NfcDataWriter.createDeviceInfoData(deviceInfo);
    }

    public static byte[] encodeDeviceInfoCompact(@Nonnull DeviceSearch deviceInfo) {
        if (deviceInfo == null) {
            throw new IllegalArgumentException(INVALID_DEVICE_INFO_MESSAGE);
        }
        return QrDataEncoder.encodeQrData(deviceInfo);
    }
}
