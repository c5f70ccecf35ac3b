package com.velralio.encryptutil;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;

/**
 * Stand-in for the native library "encryptutil" (a device library that can't be had here): its key
 * and IV are random bytes made once per install and kept in the app's files, so that what the app
 * encrypts reads back after a restart. Registered in robolectric.properties.
 */
@Implements(EncryptNative.class)
public class ShadowEncryptNative {

    @Implementation
    protected static byte[] jniGetKey() {
        return secret("encryptutil.key");
    }

    @Implementation
    protected static byte[] jniGetIv() {
        return secret("encryptutil.iv");
    }

    /**
     * synchronized, so two first calls cannot each write different bytes under one name.
     */
    private static synchronized byte[] secret(String name) {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), name);
        try {
            // Once the file exists it is reused. Deleting it yields new bytes, and anything
            // encrypted before no longer reads back.
            if (!file.exists()) {
                // Key and IV are each 16 random bytes.
                byte[] bytes = new byte[16];
                new SecureRandom().nextBytes(bytes);
                Files.write(file.toPath(), bytes);
            }
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // An I/O failure is rethrown unchecked, because the native signatures declare no
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
