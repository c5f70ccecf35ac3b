/*
 * Runs one scan through RicohScanLib on a private single-thread executor. startScanAsync queues
 * runScan, which registers a listener, initializes the library against the connection's host,
 * prepares the scan directory and starts the scan. Library callbacks reach the
 * ScanProgressListener as received pages, as failures mapped to string resource ids, or as
 * completion. Job end queues deletion of the directory and finalization of the library.
 * Initialization, scanning, cancelling through onCompleted and finalization share one executor, so
 * they run one at a time in the order queued.
 */
package com.velralio.smartdeviceconnector.model.mfp.job.scan;

import android.text.TextUtils;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.scan.RicohScanJobListener;
import com.velralio.scan.RicohScanLib;
import com.velralio.scan.ScanParams;
import com.velralio.smartdeviceconnector.AppConstants;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ScanLibScanner implements ScanCompletionCallback {
    /**
     * ロガー。
     */
    private static final Logger logger = LoggerFactory.getLogger(ScanLibScanner.class);

    /**
     * Static, so every scanner writes its pages to, and deletes, the same directory under the app
     * cache.
     */
    private static final String scanDirectory = AppConstants.getCacheDirPath() + "/scan/";

    /**
     * Turns each error case into the string resource id handed to onFailed; all four constants
     * have an entry, so any fromCode result finds one.
     */
    private static final Map<ScanLibError, Integer> errorCodeMap =
            new HashMap<ScanLibError, Integer>() {
                {
                    put(ScanLibError.SCAN_LIB_ERROR_PAPER_JAM, AppResources.StringIds.error_paper_jam);
                    put(ScanLibError.SCAN_LIB_ERROR_MFP_BUSY, AppResources.StringIds.error_mfp_busy);
                    put(ScanLibError.SCAN_LIB_ERROR_ERROR_OTHER, AppResources.StringIds.error_scan_other);
                    put(ScanLibError.SCAN_LIB_ERROR_SETTING_COMBINATION,
                            AppResources.StringIds.error_setting_combination);
                }
            };

    /**
     * ScanLib Instance of scan job.
     */
    private RicohScanLib scanLib = new RicohScanLib();

    /**
     * One thread per scanner; runScan, the cancel and the finalize are queued here so they never
     * overlap.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ScanLibScanner() {
        // do nothing.
    }

    @Nonnull
    private ScanParams createScanParams(@Nonnull final ScanJobParams jobParams) {
        // Copies the user settings, taking the enum-valued ones through getValue(), then fills the
        // remaining library fields with fixed values.
        ScanParams scanParams = new ScanParams();

        scanParams.dwColor = jobParams.getColor().getValue();
        scanParams.dwResolution = jobParams.getResolution().getValue();
        scanParams.dwImageFormat = jobParams.getImageFormat().getValue();
        scanParams.dwPaperFace = jobParams.getPaperFaces().getValue();
        scanParams.dwOrientation = jobParams.getOrientation().getValue();
        scanParams.dwHeight = jobParams.getHeight();
        scanParams.dwWidth = jobParams.getWidth();
        scanParams.dwSurfaceXPosition = jobParams.getSurfaceXPosition();
        scanParams.dwBackXPosition = jobParams.getBackXPosition();

        // ScanLibのscanParamsに対して、setter設定していないメンバを設定
        scanParams.dwPaperPosition = 2;
        scanParams.dwAheadMode = 0;
        scanParams.dwSizeDetectionMode = 0;
        scanParams.dwCertificationMode = 0;
        scanParams.dwCharacterCode = 0;
        scanParams.dwEncodeType = 0;

        return scanParams;
    }

    private void reportError(@Nonnull final ScanProgressListener delegate, final int errorCode) {
        // An empty list stands for no details, so the listener never receives null.
        reportErrorWithDetails(delegate, errorCode, new ArrayList<String>());
    }

    private void reportErrorWithDetails(@Nonnull final ScanProgressListener delegate,
            final int errorCode, @Nonnull final List<String> details) {
        delegate.onFailed(errorCode, details);
    }

    /**
     * Deletes the page files and then finalizes the library, queued behind whatever the executor
     * already holds.
     */
    private void finalizeScanLib() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                logger.info("end : finalize scanLib.");
                FileUtils.deleteRecursively(scanDirectory);
                scanLib.ScanLibFinalize();
            }
        });
    }

    private boolean isValidHandle(final long handle) {
        return scanLib.isValidHandle(handle);
    }

    /**
     * スキャンを開始します。
     * 開始指示後、スキャンが完了する前に戻ります。
     *
     * @param connection
     *     接続先。
     * @param scanParams
     *     {@link ScanJobParams スキャン設定}。
     * @param delegate
     *     {@link ScanProgressListener スキャン進捗リスナー}。
     * @return 開始したスキャナー。
     */
    @Nonnull
    static ScanLibScanner startScanAsync(@Nonnull final NetworkConnection connection,
            @Nonnull final ScanJobParams scanParams,
            @Nonnull final ScanProgressListener delegate) {

        // Each call creates a fresh scanner with its own library instance and executor, and
        // returns without waiting for runScan.
        final ScanLibScanner scanner = new ScanLibScanner();
        scanner.executor.execute(new Runnable() {
            @Override
            public void run() {
                scanner.runScan(connection, scanParams, delegate);
            }
        });

        return scanner;
    }

    private void runScan(@Nonnull final NetworkConnection connection,
            @Nonnull final ScanJobParams scanParams,
            @Nonnull final ScanProgressListener delegate) {

        // ScanLibからのコールバックリスナーを設定
        scanLib.setScanJobListener(new RicohScanJobListener() {

            @Override
            public void ErrorHandlerCallback(final long handle, final int errornumber,
                    final String message) {
                logger.info("ErrorHandlerCallback :");

                // An unknown handle is reported as the generic error, and the library's message is
                // not passed on.
                if (!isValidHandle(handle)) {
                    logger.error("ErrorHandlerCallback : invalid handle.");
                    reportError(delegate, errorCodeMap.get(ScanLibError.SCAN_LIB_ERROR_ERROR_OTHER));
                    return;
                }

                // fromCodeはエラーコードがない場合、デフォルト値を返す。
                logger.error("ErrorHandlerCallback : error from scanlib. error number : "
                     + errornumber);
                logger.error("ErrorHandlerCallback : error from scanlib. error message : "
                        + message);

                // A null message gives no details; otherwise it is split on underscores, so "a_b"
                // becomes the details [a, b].
                final String[] messages = message == null ? new String[0] : message.split("_");
                // fromCode falls back to the other-error case, so the map lookup here always finds
                // an id.
                reportErrorWithDetails(delegate, errorCodeMap.get(ScanLibError.fromCode(errornumber)),
                        Arrays.asList(messages));
            }

            @Override
            public void JobEndCallback(long handle) {
                logger.info("JobEndCallback :");

                // No return follows, so after this failure the delegate still gets onFinished and
                // the library is still finalized.
                if (!isValidHandle(handle)) {
                    logger.error("JobEndCallback : invalid handle.");
                    reportError(delegate, errorCodeMap.get(ScanLibError.SCAN_LIB_ERROR_ERROR_OTHER));
                }

                delegate.onFinished();

                // Finalization is queued rather than run inline, so it comes after anything
                // already waiting on the executor, such as a pending cancel.
                finalizeScanLib();
            }

            @Override
            public void ScanPageCallback(long handle, String aPagePath, int aPageNo,
                    int aRotation) {
                logger.info("ScanPageCallback : pagePath : " + aPagePath);
                logger.info("ScanPageCallback : page No : " + aPageNo);
                logger.info("ScanPageCallback : rotation : " + aRotation);

                if (!isValidHandle(handle)) {
                    logger.error("ScanPageCallback : invalid handle.");
                    reportError(delegate, errorCodeMap.get(ScanLibError.SCAN_LIB_ERROR_ERROR_OTHER));
                    return;
                }
                // A null or empty path counts as missing page data.
                if (TextUtils.isEmpty(aPagePath)) {
                    logger.error("ScanPageCallback : has no scan data.");
                    reportError(delegate, errorCodeMap.get(ScanLibError.SCAN_LIB_ERROR_ERROR_OTHER));
                    return;
                }

                // The library's page number is passed on one higher, so library page 0 reaches the
                // delegate as page 1.
                delegate.onPageReceived(aPagePath, aPageNo+1, aRotation);
            }
        });

        logger.info("startScan : initialize scanLib.");
        // Initialized with the host name of the connection's network.
        if (!scanLib.ScanLibInitialize(connection.getNetwork().getHostName())) {
            // 初期化に失敗したらエラーを返して中断
            reportError(delegate, AppResources.StringIds.error_scan_other);
            return;
        }

        ScanParams scanLibParams = createScanParams(scanParams);

        final String scanFileDirectory = scanDirectory;
        // Created on every run, because each finalization deletes this directory.
        FileUtils.createDirectory(scanFileDirectory);
        logger.info("startScan : call ScanLibScan.");
        scanLib.ScanLibScan(scanFileDirectory, scanLibParams);
    }

    /**
     * スキャンタスクをキャンセルします。
     * <p>キャンセルは非同期です。実際に完了する前にこのメソッドから戻ります。
     */
    @Override
    public void onCompleted() {

        // Queued on the same executor as runScan, so a cancel issued before the scan starts
        // reaches the library only after ScanLibScan has been called.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                scanLib.ScanLibCancel();
            }
        });

    }
}
