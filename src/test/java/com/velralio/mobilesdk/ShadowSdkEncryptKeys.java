package com.velralio.mobilesdk;

import com.velralio.encryptutil.EncryptNative;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

/**
 * Test stand-in for the key and IV that the encryptutil native library hands out: the host has
 * no native library, so tag and QR payloads are encrypted with a test key instead.
 */
@Implements(EncryptNative.class)
public class ShadowSdkEncryptKeys {

    @Implementation
    protected static byte[] jniGetKey() {
        return "sdk-test-key-16b".getBytes(StandardCharsets.US_ASCII);
    }

    @Implementation
    protected static byte[] jniGetIv() {
        return "sdk-test-iv-16by".getBytes(StandardCharsets.US_ASCII);
    }
}
