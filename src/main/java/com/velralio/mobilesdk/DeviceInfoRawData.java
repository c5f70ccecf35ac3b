package com.velralio.mobilesdk;

import com.velralio.encryptutil.EncryptNative;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * A DeviceInfoRawData provides holding device info raw data.
 * </p>
 *
 */
class DeviceInfoRawData {
    private byte[] rawData;
    private Charset charset;
    private byte[] decryptedData;

    DeviceInfoRawData(byte[] value, Charset charset) {
        this(value, charset, true);
    }

    Charset getCharset() {
        return charset;
    }

    byte[] getDecryptedData() {
        return decryptedData;
    }

    byte[] getRawData() {
        return rawData;
    }

    /**
     * With enableDecrypt the bytes go through EncryptNative.decrypt; if that throws, decryptedData falls
     * back to the raw bytes, so it is never left unset.
     */
    DeviceInfoRawData(final byte[] value, Charset charset, boolean enableDecrypt) {
        this.rawData = value;
        this.charset = charset;

        try {
            this.decryptedData = enableDecrypt ? EncryptNative.decrypt(value) : value;
        } catch (Exception e) {
            Logger.warnWithThrowable("DeviceInfoRawData", "catch Exception", e);
            this.decryptedData = this.rawData;
        }
    }

    @Override
    public String toString() {
        // Throws if charset, rawData or decryptedData is null.
        Map<String, String> params = new HashMap<String, String>();
        params.put("charset", charset.toString());
        params.put("original data", StringUtils.toHexString(rawData));
        params.put("decrypted data", StringUtils.toHexString(decryptedData));
        return params.toString();
    }

}
