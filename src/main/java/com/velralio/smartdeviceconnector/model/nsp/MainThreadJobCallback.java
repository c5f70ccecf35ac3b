/*
 * Forwards job events to a JobCallback on the Android main thread. A null callback is swapped for
 * one that ignores every event, so callers on HTTP or executor threads can report without null
 * checks or thread switching.
 */
package com.velralio.smartdeviceconnector.model.nsp;

class MainThreadJobCallback {
    private static JobCallback NO_OP = new JobCallback() {
        @Override
        public void onData(byte[] data) {
            // no-op;
        }

        @Override
        public void onDone(boolean jobExecuted, NspError error) {

        }

        @Override
        public void onCancel() {
            // no-op
        }
    };

    private final JobCallback delegate;

    public MainThreadJobCallback(JobCallback callback) {
        delegate = callback == null ? NO_OP : callback;
    }

    /**
     * Each event is posted separately to the same main-thread handler, so the callback sees events
     * in the order these methods were called.
     */
    public void onDone(final boolean jobExecuted, final NspError error) {
        MainThread.runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.onDone(jobExecuted, error);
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

    public void onCancel() {
        MainThread.runOnMain(new Runnable() {
            @Override
            public void run() {
                delegate.onCancel();
            }
        });
    }
}
