package com.velralio.mobilesdk;

/**
 * This is callback interface for using PDLConv jni.
 */
interface PDLConvJNIListener {
    /**
     * Native code receives this listener through setCallback, so renaming these methods or
     * changing parameters breaks the callbacks.
     */
    void onJobStarted(String info);
    void onPageJobCreated(String pageInfo);
    void onJobEnded(String resultInfo);
    void onJobAborted(String errorInfo);
    void onErrorOccured(int errorCode, String errorInfo);
}
