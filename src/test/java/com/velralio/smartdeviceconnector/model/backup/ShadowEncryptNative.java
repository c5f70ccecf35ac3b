package com.velralio.smartdeviceconnector.model.backup;

import com.velralio.encryptutil.EncryptNative;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The default key and iv come from a native library; tests use their own. */
@Implements(EncryptNative.class)
public class ShadowEncryptNative {

    @Implementation
    protected static byte[] jniGetKey() {
        return "test-key-16bytes".getBytes(StandardCharsets.US_ASCII);
    }

    @Implementation
    protected static byte[] jniGetIv() {
        return "test-iv-16-bytes".getBytes(StandardCharsets.US_ASCII);
    }
}
