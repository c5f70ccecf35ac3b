/*
 * Records a one-time cancellation and runs an optional action when the first cancel succeeds.
 * markCancelled lets other code claim the token without running that action.
 */
package com.velralio.smartdeviceconnector.model.nsp;

public class CancelToken {
    private boolean cancelled = false;
    private final Runnable action;
    private static final Runnable NO_OP = new Runnable() {
        @Override
        public void run() {

        }
    };

    CancelToken(Runnable cancelAction) {
        action = cancelAction == null ? NO_OP : cancelAction;
    }



    /**
     * The action runs only for the caller that flips the flag; any later call returns false and
     * runs nothing.
     */
    public boolean cancel() {
        if (markCancelled()) {
            this.action.run();
            return true;
        }
        return false;
    }

    synchronized boolean markCancelled() {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        return true;
    }

    synchronized boolean isCancelled() {
        return cancelled;
    }
}
