/*
 * Fetches a scan device's capability JSON through RicohScanLib on a single background thread and
 * hands the text to a CapabilityCallback. requestCapabilities queues startCapabilityQuery, which
 * installs a listener, initializes the library with the connection's host name and starts the
 * query. The listener reports the JSON, or an empty string on an error or an invalid handle, and
 * then queues finalization on the same executor; an initialization failure also reports an empty
 * string but queues no finalization.
 */
package com.velralio.smartdeviceconnector.model.mfp.discovery.capability;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.scan.RicohScanCapabilityListener;
import com.velralio.scan.RicohScanLib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScanCapabilityLoader {

    private static final Logger LOG = LoggerFactory.getLogger(ScanCapabilityLoader.class);

    /* ライブラリインスタンス */
    private RicohScanLib scanLib;

    /* 処理を切り替えるexecutor */
    private final ExecutorService executor;

    /* 通信管理インスタンス */
    private NetworkConnection connection;

    /**
     * One library instance and one single-thread executor per loader, so queued queries and
     * finalizations run one at a time in submission order.
     */
    public ScanCapabilityLoader(@Nonnull NetworkConnection connection) {
        this.scanLib = new RicohScanLib();
        this.executor = Executors.newSingleThreadExecutor();
        this.connection = connection;
    }

    /**
     * Posted to the executor instead of run inline, so finalization happens on the loader's thread
     * after any task already running there.
     */
    private void finalizeScanLib() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LOG.info("end : finalize scanLib.");
                scanLib.ScanLibFinalize();
            }
        });
    }

    private void startCapabilityQuery(@Nonnull final CapabilityCallback callback) {
        scanLib.setScanCapabilityListener(new RicohScanCapabilityListener() {

            @Override
            public void CapabilityErrorHandlerCallback(long handle, int errorCode) {
                LOG.info("CapabilityErrorHandlerCallback : errorCode=" + String.valueOf(errorCode));
                callback.onResult("");
                finalizeScanLib();
            }

            @Override
            public void CapabilityHandlerCallback(long handle, String jsonCapability) {
                // The result stays empty unless the handle checks out, and a null JSON becomes an
                // empty string, so neither the log nor the callback ever receives null.
                String result = "";
                if (jsonCapability == null) {
                    jsonCapability = "";
                }
                LOG.info("CapabilityHandlerCallback : jsonCapability=" + jsonCapability);
                if (!isHandleValid(handle)) {
                    LOG.error("CapabilityHandlerCallback : invalid handle.");
                } else {
                    result = jsonCapability;
                }
                callback.onResult(result);
                finalizeScanLib();
            }
        });

        // The listener is set above before initialization and the query, so it is in place before
        // the library can report; on failure the callback gets the same empty string used for
        // errors.
        if (!scanLib.ScanLibInitialize(connection.getNetwork().getHostName())) {
            callback.onResult("");
            return;
        }

        scanLib.ScanLibCapability();
    }

    private boolean isHandleValid(long handle) {
        return scanLib.isValidHandle(handle);
    }

    /**
     * Returns at once; the callback fires later, either from the listener or from the
     * initialization check.
     */
    public void requestCapabilities(@Nonnull final CapabilityCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                startCapabilityQuery(callback);
            }
        });
    }

}
