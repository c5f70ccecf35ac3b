/*
 * Serializes a DeviceSearch into a MessagePack map keyed by the SettingsFieldMapping.RootField
 * keys, then encrypts the packed bytes with EncryptNative for use as QR code content. A packing
 * failure and an encryption failure both end in a null result; in the encryption case, encrypted
 * simply keeps its initial null.
 */
package com.velralio.mobilesdk;

import com.velralio.encryptutil.EncryptException;
import com.velralio.encryptutil.EncryptNative;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.msgpack.MessagePack;

/**
 * QR data encoder.
 */
public class QrDataEncoder {
    /**
     * Constructor.
     */
    private QrDataEncoder() {
    }

    /**
     * Encode DeviceSearch data to an encrypted byte array.
     *
     * @param device {@link DeviceSearch}
     * @return byte array, or null if packing fails
     */
    public static byte[] encodeQrData(final DeviceSearch device) {
        // Fields whose extracted value is null are left out of the map rather than packed as nil.
        // Because this is a HashMap, the order of keys in the packed output is not fixed.
        HashMap<String, Object> map = new HashMap<>();
        for (SettingsFieldMapping.RootField v : SettingsFieldMapping.RootField.values()) {
            Object value = v.extractRootValue(device);
            if (null != value) {
                map.put(v.getKey(), value);
            }
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        MessagePack msgpack = new MessagePack();
        try {
            var packer = msgpack.createPacker(os);
            packer.write(map);
        } catch (IOException e) {
            Logger.debugWithThrowable("create", "faild to create qr data.", e);
            return null;
        }

        byte[] encrypted = null;
        try {
            encrypted = EncryptNative.encrypt(os.toByteArray());
        } catch (EncryptException e) {
            Logger.error("create", "encryption failed");
        }

        return encrypted;
    }
}
