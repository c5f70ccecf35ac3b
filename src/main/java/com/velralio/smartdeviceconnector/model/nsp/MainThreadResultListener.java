/*
 * Forwards result and error events to a ResultListener on the Android main thread. A null listener
 * is replaced by one that ignores both events, so JobPoller can deliver from background threads
 * without checks.
 */
package com.velralio.smartdeviceconnector.model.nsp;

class MainThreadResultListener {
    private static ResultListener NO_OP = new ResultListener() {
        @Override
        public void onData(byte[] data) {
            // no-op;
        }

        @Override
        public void onError(NspError error) {

        }
    };

    private final ResultListener delegate;

    public MainThreadResultListener(ResultListener listener) {
        delegate = listener == null ? NO_OP : listener;
    }

    /**
     * The error is captured as a final value, because the runnable reads it later on the main
     * thread.
     */
    public void onError(final NspError nspError) {
        MainThread.runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.onError(nspError);
            }
        });
    }

    public void onData(final byte[] data) {
        MainThread.runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.onData(data);
            }
        });
    }
}
