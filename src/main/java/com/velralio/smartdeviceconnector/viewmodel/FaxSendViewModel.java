/*
 * Runs the sending stage of a fax job. send() enables cancel and, after 2000 ms on a main-thread
 * handler, asks the controller to end the job; a successful end result starts status polling,
 * where each PENDING or PROCESSING response requests the next status. Every final state or failure
 * becomes one aggregator event: FINISHED_MFP_SEND, CANCELED_JOB, or OCCURED_ERROR carrying a
 * message resource id. Stopped processing and exhausted status retries cancel the job under an
 * error tag, and errorStringId carries the chosen message until that cancel result arrives.
 * onResume and onPause only manage the wake lock and Otto registration.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.log.JobStateLogger;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobCallback;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobController;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxThumbnailResponse;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobAttributesResponse;
import com.velralio.smartdeviceconnector.model.mfp.job.fax.FaxJobResponse;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.viewmodel.converter.ErrorMessageConverter;
import com.velralio.smartdeviceconnector.viewmodel.converter.JobStateReasonStrings;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;

import app.events.BusProvider;
import app.events.ErrorEvent;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobState;
import jp.co.velralio.ssdk.sample.function.fax.attribute.standard.FaxJobStateReasons;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ジョブ送信中画面のViewModelです。
 *
 */
public class FaxSendViewModel implements FaxJobCallback {

    private static final Logger LOG = LoggerFactory
            .getLogger(FaxSendViewModel.class);

    /** 送信処理のリクエストタグ */
    private static final String END_REQUEST = "end_request";

    /** ジョブキャンセル要求時のリクエストタグ */
    private static final String CANCEL_REQUEST = "cancel_request";

    /** エラーからのジョブキャンセル要求時のリクエストタグ */
    private static final String CANCEL_WITH_ERROR_REQUEST = "cancel_with_error_request";

    /** ジョブ状態を確認するポーリングの間隔(ms) */
    private static final int POLL_DELAY_MS = 2000;

    /** ジョブ状態取得失敗時のリトライ回数 */
    private static final int MAX_RETRIES = 3;

    /** 送信終了要求までの遅延(ms) */
    private static final int SEND_TIMEOUT_MS = 2000;

    /** ジョブ状態取得時のリクエストタグ */
    private static final String NOT_REQUIRED = "not_required";

    /** 表示に関する共有イベント処理を行うイベントアグリゲータ */
    private EventAggregator eventAggregator;

    /** ウェイクロック保持 */
    private WakeLockHolder wakeLockHolder;

    /** タイトル文字列 */
    public StringObservable bindTitleText = new StringObservable();

    /** サムネイル画像 */
    public IntegerObservable bindImageSource = new IntegerObservable();

    /** キャンセルボタンを有効にするかどうか */
    public BooleanObservable bindCancelEnabled = new BooleanObservable();

    /** 送信終了要求の遅延用ハンドラ */
    private Handler handler;

    /** 送信終了要求の遅延実行タスク */
    private Runnable pollRunnable;

    /**
     * キャンセルボタン押下時の動作を定義します。
     */
    public Command bindOnClickCancel = new Command() {

        // Disabling the button first blocks a second press; removing pollRunnable drops the
        // delayed end request if it has not run yet, so cancelling within the 2000 ms delay means
        // endJob is never sent.
        @Override
        public void Invoke(View View, Object... args) {
            LOG.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$
            bindCancelEnabled.set(false);
            faxJobController.cancelJob(CANCEL_REQUEST);
            handler.removeCallbacks(pollRunnable);
            LOG.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    /** FAXジョブコントローラー */
    private FaxJobController faxJobController = null;

    /** エラー発生時に表示するメッセージのリソースID */
    private int errorStringId = 0;

    /** ポーリング処理のリトライ回数 */
    private int retryCount = 0;

    /**
     * The controller is created once here rather than on resume, and the handler is bound to the
     * main looper so the delayed end request and its observable update run on the UI thread.
     */
    public FaxSendViewModel() {
        Context context = MyApplication.getAppContext();
        bindTitleText.set(context.getString(AppResources.StringIds.faxSendingTitle));
        bindImageSource.set(AppResources.DrawableIds.faxSendingImage);
        faxJobController = new FaxJobController(this);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * MFPの処理が中断された時の処理を行います。
     *
     * @param stoppedReasons
     *        stoppedReasons
     *
     */
    private void actionProcessingStopped(FaxJobStateReasons stoppedReasons) {
        // The message is chosen now but shown only after the cancel result returns with
        // CANCEL_WITH_ERROR_REQUEST, when onJobResultReceived passes errorStringId to
        // publishError.
        LOG.trace("actionProcessingStopped(FaxJobStateReasons) - start");

        errorStringId = JobStateReasonStrings.getFaxStringId(stoppedReasons);
        faxJobController.cancelJob(CANCEL_WITH_ERROR_REQUEST);

        LOG.trace("actionProcessingStopped(FaxJobStateReasons) - end");
    }

    /**
     * エラー時に呼び出します。<br>
     *
     * @param stringId
     *        表示するエラー文字 のリソースID
     */
    private void publishError(int stringId) {
        // Wakes and reconnects the device, then publishes OCCURED_ERROR with the resource id under
        // ERROR_STRING_ID; eventAggregator must be set.
        LOG.trace("publishError(int) - start");

        DeviceConnector.wakeUpAndConnect();
        Bundle data = new Bundle();
        data.putInt(BundleKey.ERROR_STRING_ID.name(), stringId);
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, data);

        LOG.trace("publishError(int) - end");
    }

    @Override
    public void onJobStateReceived(String requestTag, FaxJobAttributesResponse response) {

        LOG.trace("onGetStateResponse(String, FaxJobGetStateResponse) - start"); //$NON-NLS-1$

        // A null response counts as a failed status fetch. retryCount is never reset, so the limit
        // of 3 covers all failures on this screen: failures one to three each re-request, and the
        // fourth cancels with unexpectedError.
        if (response == null) {
            if (retryCount < MAX_RETRIES) {
                retryCount++;
                // Retries with the same 2000 ms value used for normal polling.
                faxJobController.getJobStatus(NOT_REQUIRED, POLL_DELAY_MS);
            } else {
                errorStringId = AppResources.StringIds.unexpectedError;
                faxJobController.cancelJob(CANCEL_WITH_ERROR_REQUEST);
            }
            LOG.trace("onGetStateResponse(String, CopyJobGetStateResponse) - end"); //$NON-NLS-1$
            return;
        }

        // The job state comes from getQualityAttribute and the reasons from getSizeAttribute; both
        // are also logged before the switch.
        FaxJobState jobState = response.getQualityAttribute();
        FaxJobStateReasons stateReasons = response.getSizeAttribute();

        JobStateLogger.logFaxJobState(LOG, jobState, stateReasons);

        // Only PENDING and PROCESSING request another status; every other branch ends polling.
        switch (jobState) {
            case PENDING:
            case PROCESSING:
                faxJobController.getJobStatus(
                        NOT_REQUIRED, POLL_DELAY_MS);
                break;
            // An aborted job is reported directly with no cancel sent, unlike PROCESSING_STOPPED.
            case ABORTED: // エラー
                publishError(JobStateReasonStrings
                        .getFaxStringId(stateReasons));
                break;
            case PROCESSING_STOPPED:
                actionProcessingStopped(stateReasons);
                break;
            case COMPLETED:
                // Completion and cancellation both wake and reconnect the device before
                // publishing, as publishError does for errors.
                DeviceConnector.wakeUpAndConnect();
                eventAggregator.publish(EventName.FINISHED_MFP_SEND.name(),
                        null, null);
                break;
            case CANCELED:
                DeviceConnector.wakeUpAndConnect();
                eventAggregator.publish(EventName.CANCELED_JOB.name(),
                        null, null);
                break;
            // Any other state is reported as unexpectedError, and polling ends.
            default:
                publishError(AppResources.StringIds.unexpectedError);
                break;
        }
        LOG.trace("onGetStateResponse(String, FaxJobGetStateResponse) - end"); //$NON-NLS-1$
    }

    @Override
    public void onJobResultReceived(String requestTag, FaxJobResponse response) {
        LOG.trace("onRequestResponse(String, FaxJobResponse) - start"); //$NON-NLS-1$
        // A plain cancel publishes the cancelled event once and returns without the checks
        // below, so no further outcome is reported.
        if (CANCEL_REQUEST.equals(requestTag)) {
            // The device is woken and reconnected before CANCELED_JOB is published.
            DeviceConnector.wakeUpAndConnect();
            eventAggregator.publish(EventName.CANCELED_JOB.name(), null,
                    null);
            LOG.trace("onRequestResponse(String, FaxJobResponse) - end"); //$NON-NLS-1$
            return;
        } else if (CANCEL_WITH_ERROR_REQUEST.equals(requestTag)) {
            // Shows the message stored before the cancel was sent, whether or not the cancel
            // itself succeeded.
            publishError(errorStringId);
            LOG.trace("onRequestResponse(String, FaxJobResponse) - end"); //$NON-NLS-1$
            return;
        }

        // From here on, the response is treated as the end-job result.
        if (response == null) {
            publishError(AppResources.StringIds.unexpectedError);
            LOG.trace("onRequestResponse(String, FaxJobResponse) - end"); //$NON-NLS-1$
            return;
        }
        // A failed result is mapped from its error details map and result code to one message
        // resource id.
        if (!response.isSuccess()) {
            java.util.Map<String, String> errorMessageId = response.getErrorDetails();
            int stringId = ErrorMessageConverter
                    .getStringIdFromErrorMessageIdAndStatusCode(errorMessageId,
                            response.getResultCode());
            publishError(stringId);
            LOG.trace("onRequestResponse(String, FaxJobResponse) - end"); //$NON-NLS-1$
            return;
        }

        if (faxJobController == null) {
            publishError(AppResources.StringIds.unexpectedError);
            LOG.trace("onRequestResponse(String, FaxJobResponse) - end"); //$NON-NLS-1$
            return;
        }
        // MFPの状態を確認する
        faxJobController
                .getJobStatus(requestTag, POLL_DELAY_MS);
        LOG.trace("onRequestResponse(String, FaxJobResponse) - end"); //$NON-NLS-1$
    }

    /**
     * getThumbnail is never called by this class, so no image response is expected.
     */
    @Override
    public void onImageReceived(String requestTag, FaxThumbnailResponse response) {
        // 画像は取得しないため、何もしない
    }

    /**
     * Neither the delayed end request nor the polling chain is stopped here; only the wake lock is
     * released and bus events stop.
     */
    public void onPause() {
        LOG.trace("onPause() - start"); //$NON-NLS-1$

        if (wakeLockHolder != null) {
            wakeLockHolder.release();
        }

        BusProvider.getBus().unregister(this);

        LOG.trace("onPause() - end"); //$NON-NLS-1$
    }

    /**
     * A new wake lock holder is created on each resume, paired with the release in onPause.
     */
    public void onResume() {
        LOG.trace("onResume() - start"); //$NON-NLS-1$
        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();

        BusProvider.getBus().register(this);
        LOG.trace("onResume() - end"); //$NON-NLS-1$
    }

    /**
     * Requires setEventAggregator first, since both the error path and later results publish
     * through it.
     */
    public void send() {
        LOG.trace("send() - start"); //$NON-NLS-1$
        if (faxJobController == null) {
            publishError(AppResources.StringIds.unexpectedError);
            LOG.trace("send() - end"); //$NON-NLS-1$
            return;
        }
        // キャンセルボタンを有効化
        bindCancelEnabled.set(true);

        // Cancel is disabled before endJob so the user cannot cancel once the end request is on
        // its way.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                bindCancelEnabled.set(false);
                faxJobController
                        .endJob(END_REQUEST);
            }
        };
        // pollRunnable is kept in the field so the cancel command can remove it before it runs.
        handler.postDelayed(pollRunnable, SEND_TIMEOUT_MS);
        LOG.trace("send() - end"); //$NON-NLS-1$
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * OKボタンをクリックした場合の処理です。
     *
     * @param event
     *        OKボタンクリックイベント
     */
    @Subscribe
    public void subscribe(ErrorEvent event) {
        // Publishes CANCELED_JOB directly without contacting the controller.
        LOG.trace("subscribe(DialogOnClickOkEvent) - start"); //$NON-NLS-1$
        // キャンセル完了を通知
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);

        LOG.trace("subscribe(DialogOnClickOkEvent) - end"); //$NON-NLS-1$
    }

}
