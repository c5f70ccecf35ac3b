/*
 * Runs one scan job on the device and reports progress and results through the publish methods
 * inherited from ScanJobViewModel. finishScan wakes the device; on success initScanJob creates the
 * job manager, points the default DeviceConfig at the session host and requests capabilities.
 * onCapability then initializes and starts the job, and onJobResponse polls its state.
 * onStateResponse and actionWithJobState react to each state, and onImageResponse downloads and
 * saves pages one by one. A tag string sent with each request tells the callbacks which request a
 * response belongs to; the retry counters, lastErrorCode and the saved capability response are
 * instance state shared across these callbacks.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.log.JobStateLogger;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobCallback;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobInfo;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobManager;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanPage;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobGetStateResponse;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanCapabilityFetcher;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanServiceCallback;
import com.velralio.smartdeviceconnector.model.mfp.service.scan.ScanServiceResponse;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupJobType;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.model.util.FileUtils;
import com.velralio.smartdeviceconnector.viewmodel.converter.ErrorMessageConverter;
import com.velralio.smartdeviceconnector.viewmodel.converter.JobStateReasonStrings;

import com.squareup.otto.Subscribe;

import java.io.InputStream;

import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobState;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobStateReason;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobStateReasons;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanningProgress;
import jp.co.velralio.ssdk.sample.wrapper.client.DeviceConfig;

import org.slf4j.Logger;
import app.events.ErrorEvent;
import app.event.EventName;
import org.slf4j.LoggerFactory;

/**
 * スキャンジョブ実行.
 *
 */
class ScanJobRunner extends ScanJobViewModel implements ScanJobCallback, ScanServiceCallback {
    /**
     * Tags passed with job requests and compared in onJobResponse. REQUEST_NOT_REQUIRED goes
     * through the ordinary response path; the two cancel tags and the start tag each select a
     * branch there.
     */
    private static final String REQUEST_NOT_REQUIRED = "not_required";
    private static final String CANCEL_REQUEST = "cancel_request";
    private static final String CANCEL_WITH_ERROR_REQUEST = "cancel_with_error_request";
    private static final String START_REQUEST = "start_request";

    /** ジョブ状態取得のディレイ時間(ms) */
    private static final int RETRY_DELAY_MS = 2000;

    /** リトライ回数の上限 */
    private static final int MAX_RETRY_COUNT = 3;

    /** システムビジー時のエラーキー */
    private static final String ERROR_SYSTEM_BUSY = "error.system_busy";

    /** ロガー */
    private static final Logger LOGGER = LoggerFactory.getLogger(ScanJobRunner.class);

    /** スキャンサービス */
    private ScanCapabilityFetcher scanService = null;

    /** スキャンジョブ */
    private ScanJobManager scanJob = null;

    /** ウェイクアップサービス */
    private WakeupManager wakeupService;

    /** エラーコード */
    private int lastErrorCode = 0;

    /** ジョブ状態再取得回数 */
    private int stateRetryCount = 0;

    /** ジョブ再開回数 */
    private int jobRetryCount = 0;

    /** スキャンサービスレスポンス */
    private ScanServiceResponse scanServiceResponse = null;

    /**
     * コンストラクタ.
     */
    ScanJobRunner() {
        // The fetcher reports to this runner as its ScanServiceCallback, so capability results
        // arrive in onCapability. scanJob stays null until a wakeup completes.
        this.scanService = new ScanCapabilityFetcher(this);
    }

    /**
     * スキャンジョブキャンセル（ウェイクアップサービスキャンセル）.
     */
    @Override
    void cancelScan() {
        // ウェイクアップ実行中チェック
        if (wakeupService != null) {
            // ウェイクアップ実行中なのでキャンセル
            wakeupService.cancel();
        }

        // スキャンジョブ生成チェック
        if (scanJob != null) {
            // スキャンジョブ生成済みなのでキャンセル
            scanJob.cancelJob(CANCEL_REQUEST);
        }
    }

    /**
     * ウェイクアップサービスを実行し、スキャンジョブを開始する.
     */
    @Override
    void finishScan() {
        // Only creating and starting the wakeup is guarded. If it throws, a connection error is
        // shown, but the cancel button below is still enabled on both paths.
        try {
            // スキャンセッションを使ってウェイクアップを実行する
            wakeupService = new WakeupManager(MyApplication.getInstance().getScanSession());

            // The handler has three outcomes: cancelled publishes CANCELED_JOB, failed shows a
            // connection error, and completed calls initScanJob, so the scan job is created only
            // after a successful wakeup.
            wakeupService.startWakeupTask(
                    WakeupJobType.SCAN,
                    new WakeupManager.WakeupHandler() {
                        @Override
                        public void onCancelled() {
                            // キャンセルを通知
                            publish(EventName.CANCELED_JOB.name(), null, null);
                        }

                        @Override
                        public void onFailed() {
                            // 接続エラーを表示
                            publishError(AppResources.StringIds.connectionError);
                        }

                        @Override
                        public void onCompleted() {
                            // スキャンジョブ生成
                            initScanJob();
                        }
                    });
        } catch (IllegalArgumentException e) {
            // ウェイクアップサービス実行失敗
            LOGGER.warn("startScanJob() IllegalArgumentException. " + e.getMessage());
            e.printStackTrace();

            // 接続エラーを表示
            publishError(AppResources.StringIds.connectionError);
        }

        // キャンセルボタン有効化
        bindCancelEnabled.set(true);
    }

    /**
     * スキャンジョブ生成.
     */
    private void initScanJob() {
        // スキャンジョブを生成する
        scanJob = new ScanJobManager(this);
        // The web service client talks to the device of the current session.
        NetworkConnection session = MyApplication.getInstance().getScanSession();
        // The replacement keeps the previous default port and changes only the host. With no
        // session, the existing default configuration stays in place.
        if (session != null) {
            DeviceConfig.setDefault(new DeviceConfig(session.getNetwork().getHostName(), DeviceConfig.getDefault().getPort()));
        }
        // スキャンサービスにジョブパラメータを送信
        scanService.getCapability(REQUEST_NOT_REQUIRED);
    }


    /*********************
     * スキャンイベント
     *********************/

    /**
     * onDialogOkClicked ダイアログOKクリックイベント.
     * @param errorEvent エラーイベントバス
     */
    @Subscribe
    @Override
    public void onDialogOkClicked(ErrorEvent errorEvent) {
        // The method is redeclared with @Subscribe here but only delegates to the parent's
        // handling of the dialog OK event.
        super.onDialogOkClicked(errorEvent);
    }

    /**
     * ScanJobCallback スキャンジョブレスポンス.
     * @param requestUid ユーザ定義のリクエスト属性
     * @param response スキャンジョブレスポンス
     */
    @Override
    public void onJobResponse(String requestUid, ScanJobInfo response) {
        LOGGER.trace("onRequestResponse(String, ScanJobResponse) - start");

        // This answers the cancelJob sent from cancelScan. The device is reconnected and
        // CANCELED_JOB is published whatever the response holds.
        if (CANCEL_REQUEST.equals(requestUid)) {
            // キャンセル完了を通知
            DeviceConnector.wakeUpAndConnect();
            publish(EventName.CANCELED_JOB.name(), null, null);
            LOGGER.trace("onRequestResponse(String, ScanJobResponse) - end");
            return;
        }

        // lastErrorCode must be set before cancelJob is called with this tag, otherwise the
        // dialog shows a stale or zero code.
        if (CANCEL_WITH_ERROR_REQUEST.equals(requestUid)) {
            // エラーダイアログ表示
            publishError(lastErrorCode);
            LOGGER.trace("onRequestResponse(String, ScanJobResponse) - end");
            return;
        }

        // A null response to a start or end request ends the flow with a scan job error.
        if (response == null) {
            publishError(AppResources.StringIds.scanJobError);
            LOGGER.trace("onRequestResponse(String, ScanJobResponse) - end");
            return;
        }

        // 終了状態=>falseの場合,リトライまたはエラー表示を行う
        if (!response.isFinished()) {

            // システムビジーの場合 => 3回まで再試行を行う
            if (response.getProperties().containsKey(
                    ERROR_SYSTEM_BUSY) && jobRetryCount < MAX_RETRY_COUNT) {
                // jobRetryCount counts busy responses up to MAX_RETRY_COUNT. For example, busy
                // replies raise it to 1, 2 and 3; a fourth busy reply fails the count test and
                // shows the error text instead.
                jobRetryCount++;
                LOGGER.warn("onRequestResponse(String, FaxJobResponse) code 503 system busy. start job retry. count : "
                        + jobRetryCount);

                //ジョブを再開
                if (START_REQUEST.equals(requestUid)) {
                    // A busy start is retried by re-initializing and restarting with the
                    // capability response saved in onCapability. A busy reply to any other tag
                    // re-sends endJob with that same tag.
                    scanJob.initializeJob();
                    scanJob.startJob(START_REQUEST, scanServiceResponse);
                } else {
                    scanJob.endJob(requestUid);
                }

            } else {
                // The message is built from the response properties, its result code and the SCAN
                // job type, and covers both non-busy failures and busy replies after the retries
                // run out.
                publishErrorString(ErrorMessageConverter.buildErrorText(response.getProperties(),
                        response.getResultCode(), ErrorMessageConverter.JobType.SCAN));
            }
            LOGGER.trace("onRequestResponse(String, ScanJobResponse) - end");
            return;
        }

        // スキャンジョブがNULLの場合エラーダイアログ表示
        if (scanJob == null) {
            publishError(AppResources.StringIds.scanJobError);
            LOGGER.trace("onRequestResponse(String, ScanJobResponse) - end");
            return;
        }

        // ジョブ開始命令の場合、キャンセルボタンを有効化する
        if (START_REQUEST.equals(requestUid)) {
            // The cancel button is enabled again once the device accepts the start.
            bindCancelEnabled.set(true);
        }
        // ジョブ実行後、状態を取得する
        scanJob.getJobStatus(requestUid, RETRY_DELAY_MS);
        // Every finished start or end response leads to a state query after RETRY_DELAY_MS, and
        // its result arrives in onStateResponse.
        LOGGER.trace("onRequestResponse(String, ScanJobResponse) - end");
    }

    /**
     * ジョブステータス取得レスポンス.
     * @param requestUid ユーザ定義のリクエスト属性
     * @param response ScanJobGetStateResponse
     */
    @Override
    public void onStateResponse(String requestUid, ScanJobGetStateResponse response) {
        LOGGER.trace("onGetStateResponse(String, ScanJobGetStateResponse) - start");

        // レスポンスがNULLの場合
        if (response == null) {
            // スキャンジョブ状態の再取得(3回まで)
            if (stateRetryCount < MAX_RETRY_COUNT) {
                // stateRetryCount allows three more queries for a null state. On the fourth null,
                // scanJobError is stored and the job is cancelled with the error tag, so
                // onJobResponse shows that error after the cancel completes.
                stateRetryCount++;

                // ジョブ状態取得
                scanJob.getJobStatus(REQUEST_NOT_REQUIRED, RETRY_DELAY_MS);
            } else {
                // スキャンジョブのキャンセル・エラーダイアログ表示を行う
                lastErrorCode = AppResources.StringIds.scanJobError;
                scanJob.cancelJob(CANCEL_WITH_ERROR_REQUEST);
            }
            LOGGER.trace("onGetStateResponse(String, CopyJobGetStateResponse) - end");
            return;
        }

        // 最新のスキャンジョブ状態を取得する
        ScanJobState jobStates = response.getSizeAttribute();
        // State and reasons come from these accessors as they are named, and are logged before any
        // action is taken.
        ScanJobStateReasons jobStateReasons = response.getColorAttribute();
        JobStateLogger.logScanJobState(LOGGER, jobStates, jobStateReasons);

        // スキャンした数（ページ数）
        ScanningProgress page = response.getFormatAttribute();
        // The scanned count changes only when progress is present; otherwise the last value
        // remains. onImageResponse compares page numbers against this count.
        if (page != null) {
            setScannedCount(page.getScannedCount());
        }

        // スキャンジョブ状態別出力処理
        actionWithJobState(jobStates, jobStateReasons);
        LOGGER.trace("onGetStateResponse(String, ScanJobGetStateResponse) - end");
    }

    /**
     * ScanServiceCallback スキャンジョブレスポンス.
     * @param requestUid ユーザ定義のリクエスト属性
     * @param response スキャンサービスレスポンス
     */
    @Override
    public void onCapability(String requestUid, ScanServiceResponse response) {
        LOGGER.trace("onServiceResponse(String, ScanServiceResponse) - start");

        // With no response the device is treated as unreachable. With no values, the error id is
        // derived from the response details and error code.
        if (response == null) {
            // スキャンエラー
            publishError(AppResources.StringIds.connectionError);
            LOGGER.trace("onServiceResponse(String, ScanServiceResponse) - end");
            return;
        }

        if (response.getValues() == null) {
            // スキャンエラー
            publishError(ErrorMessageConverter.getStringIdFromErrorMessageIdAndStatusCode(response.getDetails(), response.getErrorCode()));
            LOGGER.trace("onServiceResponse(String, ScanServiceResponse) - end");
            return;
        }

        //スキャンジョブがNULLの場合、スキャンエラーダイアログを表示
        if (scanJob == null) {
            // A capability reply can arrive before a job exists, so a missing scanJob is reported
            // as a connection error.
            publishError(AppResources.StringIds.connectionError);
            LOGGER.trace("onServiceResponse(String, ScanServiceResponse) - end");
            return;
        }

        if (!response.isExecutable()) {
            // 実行できない場合
            publishError(AppResources.StringIds.scanNotExecutable);
            LOGGER.trace("onServiceResponse(String, ScanServiceResponse) - end");
            return;
        }

        // The response is stored so that a busy retry in onJobResponse can restart the job with
        // the same capabilities.
        scanServiceResponse = response;

        // ジョブを初期化する
        scanJob.initializeJob();
        // ジョブ開始命令を送信する
        scanJob.startJob(START_REQUEST, response);

        LOGGER.trace("onServiceResponse(String, ScanServiceResponse) - end");
    }

    /**
     * ファイル取得レスポンス.
     * @param requestUid ユーザ定義のリクエスト属性
     * @param file スキャンしたファイル
     */
    @Override
    public void onImageResponse(String requestUid, ScanPage file) {
        LOGGER.trace("onGetImageResponse(String, ScanJobGetImageResponse) - start");

        //FILEがnullの場合
        if (file == null || scanJob == null) {
            // A missing page or missing job manager ends the download with a scan job error.
            publishError(AppResources.StringIds.scanJobError);
            LOGGER.trace("onGetImageResponse(String, ScanJobGetImageResponse) - end");
            return;
        }

        //FILEのストリームを取得
        InputStream is = file.getStream();

        // ストリームがNULLの場合は処理中止
        if (is == null) {
            // The scan library is finalized before the error is shown, as on every other path that
            // stops downloading with a non-null job.
            scanJob.finalizeScanLib();
            publishError(AppResources.StringIds.imageNotFound);
            LOGGER.trace("onGetImageResponse(String, ScanJobGetImageResponse) - end");
            return;
        }

        int orientation = file.getRotation();
        String mediaType = file.getPath();
        int page = file.getPageNumber();
        // The save receives the rotation, the value of getPath as the media type, and the page
        // number. Its boolean result decides whether downloading continues.
        boolean isSaved = saveImageStream(is, orientation, mediaType, page);

        // The stream is closed after the save whether or not it succeeded.
        FileUtils.closeQuietly(is);

        if (!isSaved) {
            scanJob.finalizeScanLib();
            publishError(AppResources.StringIds.saveError);
            LOGGER.trace("onGetImageResponse(String, ScanJobGetImageResponse) - end");
            return;
        }

        // PDF以外で未取得のページが残っている場合、次のページ画像を取得する
        if (!mediaType.equals("application/pdf")
                && getScannedCount() != page) {
            // 次のページ画像取得
            int nextPage = page + 1;
            // For example, with a scanned count of 3, saving page 1 requests page 2, then page 3.
            // When page 3 equals the count, the library is finalized and the save is published. A
            // PDF response ends the loop after one file.
            scanJob.getFile(REQUEST_NOT_REQUIRED, nextPage);
            LOGGER.trace("onGetImageResponse(String, ScanJobGetImageResponse) - end");
            return;
        }

        //ライブラリを終了する。
        scanJob.finalizeScanLib();
        publishFinishedSave();
        LOGGER.trace("onGetImageResponse(String, ScanJobGetImageResponse) - end");
    }


    /*********************
     * プライベートメソッド
     ********************/

    /**
     * スキャンジョブ状態別の処理.
     * @param jobState スキャンジョブ状態
     * @param jobStateReasons スキャンジョブ原因
     */
    private void actionWithJobState(ScanJobState jobState, ScanJobStateReasons jobStateReasons) {
        LOGGER.trace("actionWithJobState(ScanJobState, ScanJobStateReasons) - start");
        switch (jobState) {
            //スキャンジョブ状態：PENDING,PROCESSINGの場合
            case PENDING:
            // Both states poll again after RETRY_DELAY_MS. No counter limits this loop; it
            // continues until another state is reported.
            case PROCESSING:
                //2秒後にジョブ状態を取得
                scanJob.getJobStatus(REQUEST_NOT_REQUIRED, RETRY_DELAY_MS);
                break;
            //スキャンジョブ状態：ABORTEDの場合
            case ABORTED:
                // An aborted job shows the reason-derived error directly, without sending a cancel
                // request.
                int errorCode = JobStateReasonStrings.getScanStringId(jobStateReasons);
                publishError(errorCode);
                break;
            //スキャンジョブ状態：PROCESSING_STOPPEDの場合
            case PROCESSING_STOPPED:
                actionProcessingStopped(jobStateReasons);
                break;
            //スキャンジョブ状態：COMPLETED の場合
            case COMPLETED:
                // For scan-to-mail, the job's completion is the end of the flow. Otherwise
                // cancelling is disabled and downloading starts at page 1, then continues in
                // onImageResponse.
                if (isScanToMail()) {
                    // メール送信の場合
                    // 送信完了を通知
                    DeviceConnector.wakeUpAndConnect();
                    publish(EventName.FINISHED_MFP_SEND.name(), null, null);
                } else {
                    // メール送信以外の場合
                    // キャンセルボタンを無効化
                    bindCancelEnabled.set(false);
                    //1ページ目からスキャンデータを取得する
                    scanJob.getFile(REQUEST_NOT_REQUIRED, 1);
                }
                break;
            //スキャンジョブ状態：CANCELED の場合
            case CANCELED:
                // キャンセル完了を通知
                DeviceConnector.wakeUpAndConnect();
                // A job the device reports as cancelled ends like a user cancel: reconnect, then
                // CANCELED_JOB.
                publish(EventName.CANCELED_JOB.name(), null, null);
                break;
            //その他の状態の場合
            default:
                // Any state not listed above is shown as a generic scan job error.
                publishError(AppResources.StringIds.scanJobError);
                break;
        }
        LOGGER.trace("actionWithJobState(ScanJobState, ScanJobStateReasons) - end");
    }

    /**
     * スキャンジョブ原因内容別動作処理.
     * @param scanJobStateReason スキャンジョブ原因
     */
    private void actionProcessingStopped(ScanJobStateReasons scanJobStateReason) {
        LOGGER.trace("actionProcessingStopped(ScanJobStateReasons) - start");

        // All reasons are scanned before acting, and any reason other than the two wait reasons
        // sets isError. For example, {WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE, another reason} cancels
        // with an error instead of ending the job.
        if (scanJobStateReason != null && scanJobStateReason.iterator().hasNext()) {
            boolean isError = false;
            boolean isWaitNext = false;
            boolean isWaitPreview = false;

            for (ScanJobStateReason reason : scanJobStateReason) {
                switch (reason) {
                    case WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE:
                        isWaitNext = true;
                        break;
                    case WAIT_FOR_ORIGINAL_PREVIEW_OPERATION:
                        isWaitPreview = true;
                        break;
                    default:
                        isError = true;
                        break;
                }
            }

            // The order of checks is error, then waiting for the next original (which ends the job
            // and triggers another status poll), then waiting for preview. A set holding both wait
            // reasons therefore ends the job.
            if (isError) {
                int code = JobStateReasonStrings.getScanStringId(scanJobStateReason);
                lastErrorCode = code;
                // スキャンジョブをキャンセルし、エラーダイアログを表示
                scanJob.cancelJob(CANCEL_WITH_ERROR_REQUEST);
            } else if (isWaitNext) {
                // 次原稿待ちの場合はジョブ終了を要求する
                scanJob.endJob(REQUEST_NOT_REQUIRED);
            } else if (isWaitPreview) {
                // プレビュー待ち処理を実行する
                publishWaitForPreview();
            }
        } else {
            // A null or empty reason set counts as an error. The reasons object is passed as-is to
            // the string-id lookup, and its result is stored before the error-tagged cancel.
            int code = JobStateReasonStrings.getScanStringId(scanJobStateReason);
            lastErrorCode = code;
            // スキャンジョブをキャンセルし、エラーダイアログを表示
            scanJob.cancelJob(CANCEL_WITH_ERROR_REQUEST);
            return;
        }

        LOGGER.trace("actionProcessingStopped(ScanJobStateReasons) - end");
    }

}
