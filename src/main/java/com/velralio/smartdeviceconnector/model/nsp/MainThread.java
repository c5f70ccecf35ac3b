/*
 * Static helpers: one posts runnables to the Android main looper, and one wraps a request body as
 * a byte-array entity with the given content type.
 */
package com.velralio.smartdeviceconnector.model.nsp;

import android.os.Handler;
import android.os.Looper;

import com.velralio.smartdeviceconnector.model.http.HttpEntity;
import com.velralio.smartdeviceconnector.model.http.entity.AbstractHttpEntity;
import com.velralio.smartdeviceconnector.model.http.entity.ByteArrayEntity;

class MainThread {
    private MainThread() {

    }

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static HttpEntity createEntity(String contentType, byte[] multipartContent) {
        // A null body becomes an empty entity instead of failing, as happens when building the
        // multipart body threw.
        if (multipartContent == null) {
            multipartContent = new byte[]{};
        }
        AbstractHttpEntity entity = new ByteArrayEntity(multipartContent);
        entity.setContentTypeValue(contentType);
        return entity;
    }

    public static void runOnMain(Runnable runner) {
        // Posting only queues the runnable, so it runs later on the main thread even when called
        // from that thread.
        MAIN_HANDLER.post(runner);
    }
}
