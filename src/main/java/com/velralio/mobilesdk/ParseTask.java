package com.velralio.mobilesdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Base for parsers; subclasses call notifySuccess or notifyError once execute has a result.
 */
abstract class ParseTask {

    ParseTask(ResultListener listener, DeviceInfoRawData reader) {
        this.listener = listener;
        this.reader = reader;
    }

    /**
     * The status of parse result
     */
    enum ParseStatus {
        UNKNOWN,                   // Any unavoidable cause
        INVALID_FORMAT,            // readData is not in a valid format.
        OLD_VERSION,               // readData is not supported by this SDK because it is an old format version.
        FUTURE_VERSION,            // readData is not supported by this SDK because it is a future format version.
        UNSUPPORTED_DEVICE,        // readData includes unsupported device connection information.
        HAS_ONLY_AD_HOC_NETWORK_INFO, // readData has only Ad Hoc NetworkEntry connection information.
        HAS_NO_NETWORK_INFO,       // readData has no NetworkEntry connection information.
    }

    interface ResultListener {
        /**
         * Called when this class parsed data successfully
         *
         * @param device DeviceSearch object
         */
        void onSuccess(DeviceSearch device);

        /**
         * Called when this class could not parse data
         *
         * @param status parse status {@link ParseStatus}
         */
        void onError(ParseStatus status);
    }

    protected DeviceInfoRawData reader;
    private ResultListener listener;

    /**
     * The callback is posted to the main looper, so the listener runs on the UI thread even when
     * parsing runs elsewhere.
     */
    void notifySuccess(final DeviceSearch device) {
        Handler handler = new Handler(Looper.getMainLooper());

        final DeviceSearch copyDevice = device;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener means the result is dropped without notice.
                if (null != listener) {
                    listener.onSuccess(copyDevice);
                }
            }
        });
    }

    void notifyError(final ParseStatus status) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (null != listener) {
                    listener.onError(status);
                }
            }
        });
    }

    abstract void execute();
}
