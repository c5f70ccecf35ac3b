package com.velralio.mobilesdk;

import javax.annotation.Nullable;

/**
 * Controls print job.
 *
 */
public interface PrintJobController {

    /**
     * Submits print job.
     * 
     * @param listener {@link PrintJobController.Listener}
     * @return whether the job submission succeeded.
     * @throws IllegalArgumentException if the argument is invalid.
     */
    boolean submit(Listener listener) throws IllegalArgumentException;

    /**
     * Stops print job.
     */
    void stop();

    /**
     * PrintJobController listener.
     *
     */
    public interface Listener {

        /**
         * Called when printing is completed.
         * 
         * @param device DeviceSearch instance.
         */
        void onCompleted(DeviceSearch device);

        /**
         * Called when the print job is ready to be controlled.
         * 
         * @param job Job instance
         */
        void onReady(PrintJobController.Controllable job);

        /**
         * called when creating print job got an error.
         * 
         * @param errorCode cause of error generated, {@link ErrorCode} enumeration
         */
        void onError(ErrorCode errorCode);
    }

    /**
     * This interface provides the job operation functions.
     * 
     * @see PrintJobController.Listener#onReady
     *
     */
    public interface Controllable {
        /**
         * Cancels print job.
         */
        public abstract void cancel();

        /**
         * Resumes print job.
         */
        public abstract void resume();
    }

    /**
     * Enumeration about print job error.
     * 
     *
     */
    public enum ErrorCode {
        UNSUPPORTED_MOBILE,
        INVALID_MOBILE_SETTING,
        INVALID_FORMAT,
        FUTURE_VERSION,
        UNSUPPORTED_DEVICE,
        INVALID_DEVICE_SETTING,
        /**
         * Device was not found.
         */
        DEVICE_NOT_FOUND,
        /**
         * Cause is unknown.
         */
        UNKNOWN;

        /**
         * Shared mutable state on an enum constant: withMessage changes the message for every
         * holder of that constant.
         */
        private String message;

        String getMessage() {
            return message;
        }

        ErrorCode withMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

    }

}
