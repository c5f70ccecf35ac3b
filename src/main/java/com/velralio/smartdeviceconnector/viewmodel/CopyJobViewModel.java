/*
 * Runs a copy job on a network device and reports its progress through bindable observables and
 * published events. initWakeup first wakes the device through WakeupManager, and only when that
 * completes does startCopyJob create a CopyJobManager and send the start request. Results come
 * back through onResponse, which retries busy starts or begins state polling, and through
 * onStateResponse, which keeps polling until a final state and then publishes a finished,
 * cancelled or error event. The methods share copyJob, errorCode and two retry counters, and
 * setEventAggregator must be called before initWakeup because every outcome is published through
 * eventAggregator.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.events.ErrorEvent;
import app.events.EventBus;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.log.JobStateLogger;
import com.velralio.smartdeviceconnector.model.mfp.job.copy.CopyJobCallback;
import com.velralio.smartdeviceconnector.model.mfp.job.copy.CopyJobManager;
import com.velralio.smartdeviceconnector.model.mfp.job.copy.CopyJobResponse;
import com.velralio.smartdeviceconnector.model.mfp.job.copy.CopyJobStateResponse;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupJobType;
import com.velralio.smartdeviceconnector.model.mfp.service.wakeup.WakeupManager;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.viewmodel.converter.ErrorMessageConverter;
import com.velralio.smartdeviceconnector.viewmodel.converter.JobStateReasonStrings;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobState;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyJobStatusReason;
import jp.co.velralio.ssdk.sample.function.copy.attribute.standard.CopyStatusReasonSet;
import jp.co.velralio.ssdk.sample.wrapper.client.DeviceConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements CopyJobCallback so that the CopyJobManager created in startCopyJob delivers request
 * results to onResponse and job states to onStateResponse.
 */
public class CopyJobViewModel implements CopyJobCallback {

    /**
     * Stays null until initWakeup runs, which is why the cancel command checks it before use.
     */
    private WakeupManager wakeupController;

    /**
     * Limits both retry counters: a busy start or end request is resent at most three times, and a
     * null state response is polled again at most three times. Neither counter is ever reset, so
     * the limits hold for the whole life of this instance.
     */
    private static final int MAX_RETRY_COUNT = 3;
    /**
     * Passed as the delay argument to every getJobStatus call, both for normal polling and for
     * state retries.
     */
    private static final int RETRY_DELAY_MS = 2000;

    /**
     * A new holder is created and acquired in each onResume, and the current one is released in
     * onPause.
     */
    private com.velralio.smartdeviceconnector.WakeLockHolder wakeLockHolder;

    /**
     * Request keys are handed to CopyJobManager and come back as requestKey in onResponse, which
     * picks its branch by them; REQUEST_NOT_REQUIRED marks polls and endJob requests that need no
     * special branch.
     */
    private static final String REQUEST_START = "start_request";
    private static final String REQUEST_CANCEL = "cancel_request";
    private static final String REQUEST_NOT_REQUIRED = "not_required";

    /**
     * Detail key whose presence in a failed response triggers a retry instead of an error message.
     */
    private static final String ERROR_SYSTEM_BUSY = "error.system_busy";

    public StringObservable bindTitleText = new StringObservable();
    public IntegerObservable bindImageSource = new IntegerObservable();
    // キャンセル完了後に表示するエラー文字列ID
    private int errorCode;
    /**
     * False while a start request is pending and after a click, true once initWakeup returns and
     * again after a successful start response.
     */
    public BooleanObservable bindCancelEnabled = new BooleanObservable();

    /**
     * Used when this class cancels the job because of an error; onResponse then publishes
     * errorCode instead of a cancel event, so errorCode must be set before cancelJob is called
     * with this key.
     */
    private static final String REQUEST_CANCEL_WITH_ERROR = "cancel_with_error_request";

    private static final Logger LOG = LoggerFactory.getLogger(CopyJobViewModel.class);

    private int startRetryCount = 0;

    private int stateRetryCount = 0;

    /**
     * Null until wakeup completes and startCopyJob creates it.
     */
    private CopyJobManager copyJob = null;

    /**
     * Reads the title string and image ID through MyApplication's context, so the application
     * context must already exist.
     */
    public CopyJobViewModel() {
        Context context = MyApplication.getAppContext();
        bindTitleText.set(context.getString(AppResources.StringIds.copy_job_title));
        int resId = AppResources.DrawableIds.copy_job_image;
        bindImageSource.set(resId);
        errorCode = 0;
    }

    /**
     * Disables the button first so that repeated clicks do not send more cancels, then cancels
     * whichever stage is active; a job cancel comes back to onResponse as REQUEST_CANCEL, which
     * publishes CANCELED_JOB.
     */
    public Command bindOnClickCancel = new Command() {
        @SuppressWarnings("synthetic-access")
        @Override
        public void Invoke(View view, Object... args) {
            LOG.trace("$Command.Invoke(View, Object) - start");

            bindCancelEnabled.set(false);

            if (wakeupController != null) {
                wakeupController.cancel();
            }

            if (copyJob != null) {
                copyJob.cancelJob(REQUEST_CANCEL);
            }

            LOG.trace("$Command.Invoke(View, Object) - end");
        }
    };
    /**
     * <p>
     * コピー処理を開始します。
     * </p>
     */
    private void startCopyJob() {
        LOG.trace("start() - start");

        // A new manager is created for each start, with this instance as its callback.
        copyJob = new CopyJobManager(this);

        bindCancelEnabled.set(false);

        // The web service client talks to the device of the current session.
        NetworkConnection session = MyApplication.getInstance().getScanSession();
        // Points the default device address at the session's host and keeps the current default
        // port; with no session, the previous default stays in effect.
        if (session != null) {
            DeviceConfig.setDefault(new DeviceConfig(session.getNetwork().getHostName(), DeviceConfig.getDefault().getPort()));
        }

        // initializeJob always comes before startJob, and the busy retry in onResponse repeats the
        // same pair.
        copyJob.initializeJob();

        // スタートジョブリクエスト
        copyJob.startJob(REQUEST_START, null);

        LOG.trace("start() - end");

    }

    public void initWakeup() {
        try {
            // An IllegalArgumentException from creating the manager or starting the task is caught
            // below and shown as a wakeup failure.
            wakeupController = new WakeupManager(MyApplication.getInstance().getScanSession());
            wakeupController.startWakeupTask(WakeupJobType.COPY, new WakeupManager.WakeupHandler() {
                @SuppressWarnings("synthetic-access")
                @Override
                public void onCompleted() {
                    startCopyJob();
                }

                @SuppressWarnings("synthetic-access")
                @Override
                public void onFailed() {
                    publishError(AppResources.StringIds.error_wakeup_failed);
                }

                @SuppressWarnings("synthetic-access")
                @Override
                public void onCancelled() {
                    eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
                };
            });

        } catch (IllegalArgumentException e) {
            LOG.warn("start() IllegalArgumentException. " + e.getMessage());
            e.printStackTrace();
            publishError(AppResources.StringIds.error_wakeup_failed);
        }
        // Runs whether or not the wakeup task started, so cancel stays available while the device
        // is waking.
        bindCancelEnabled.set(true);
    }

    private EventAggregator eventAggregator;

    /**
     * Must be called before initWakeup, since every callback path publishes through this field.
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    public void onPause() {
        LOG.trace("onPause() - start");

        // スリープ抑制解除
        if (wakeLockHolder != null) {
            wakeLockHolder.release();
        }

        // Unregistering here and registering in onResume means onDialogOkClicked receives events
        // only while resumed.
        EventBus.getInstance().unregister(this);

        LOG.trace("onPause() - end");
    }

    public void onResume() {
        LOG.trace("onResume() - start");

        // スリープ抑制
        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();

        EventBus.getInstance().register(this);

        LOG.trace("onResume() - end");
    }

    // region CopyJobCallback

    @SuppressWarnings("synthetic-access")
    @Override
    public void onResponse(String requestKey, CopyJobResponse response) {
        LOG.trace("onRequestResponse(String, CopyJobResponse) - start");

        // The cancel keys are checked before the null check, because their outcome does not depend
        // on the response content.
        if (REQUEST_CANCEL.equals(requestKey)) {
            DeviceConnector.wakeUpAndConnect();

            eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);

            LOG.trace("onRequestResponse(String, CopyJobResponse) - end");

            return;
        } else if (REQUEST_CANCEL_WITH_ERROR.equals(requestKey)) {
            publishError(errorCode);

            LOG.trace("onRequestResponse(String, CopyJobResponse) - end");

            return;
        }

        // A null start or end response is shown as a communication error, and no polling follows.
        if (response == null) {
            publishError(AppResources.StringIds.error_communication);

            LOG.trace("onRequestResponse(String, CopyJobResponse) - end");

            return;
        }

        //Jobリクエストレスポンスチェック
        if (response.isSuccess() == false) { // If failure
        	//code 503 system busy 時スタートジョブをリトライ
            if (response.getDetails().containsKey(ERROR_SYSTEM_BUSY) && (startRetryCount < MAX_RETRY_COUNT)) {
            	startRetryCount++;
                LOG.warn("onRequestResponse(String, CopyJobResponse) code 503 system busy. start job retry. count : " + startRetryCount);

                if (REQUEST_START.equals(requestKey)) {
                    copyJob.initializeJob();
                    copyJob.startJob(REQUEST_START, null);
                } else {
                    copyJob.endJob(requestKey);
                }

            } else {
                publishErrorMessage(ErrorMessageConverter.buildErrorText(
                        response.getDetails(),
                        response.getResultCode(),
                        ErrorMessageConverter.JobType.COPY));
            }

            LOG.trace("onRequestResponse(String, CopyJobResponse) - end");

            return;
        }

        // Guards the polling call below.
        if (copyJob == null) {
            publishError(AppResources.StringIds.error_communication);

            LOG.trace("onRequestResponse(String, CopyJobResponse) - end");
            return;
        }

        // キャンセルボタン有効化
        if (REQUEST_START.equals(requestKey)) {
            // Only a successful start enables cancel; a successful end request only resumes
            // polling.
            bindCancelEnabled.set(true);

        }

        // ジョブのカウンタとステートの取得を行う
        copyJob.getJobStatus(requestKey, RETRY_DELAY_MS);

        LOG.trace("onRequestResponse(String, CopyJobResponse) - end");

    }

    @SuppressWarnings("synthetic-access")
    @Override
    public void onStateResponse(String requestKey, CopyJobStateResponse stateResponse) {
        LOG.trace("onGetStateResponse(String, CopyJobGetStateResponse) - start");

        // Example: three null responses in a row raise stateRetryCount to 3 and re-poll each time;
        // a fourth cancels the job, and the communication error is shown when that cancel's
        // response arrives.
        if (stateResponse == null) {
            if (stateRetryCount < MAX_RETRY_COUNT) {
                stateRetryCount++;
                copyJob.getJobStatus(REQUEST_NOT_REQUIRED, RETRY_DELAY_MS);
            } else {
                errorCode = AppResources.StringIds.error_communication;
                copyJob.cancelJob(REQUEST_CANCEL_WITH_ERROR);
            }
            LOG.trace("onGetStateResponse(String, CopyJobGetStateResponse) - end");
            return;
        }

        // The job state comes from getCounter and the reason set comes from getStatus.
        CopyJobState state = stateResponse.getCounter();
        CopyStatusReasonSet reason = stateResponse.getStatus();

        JobStateLogger.logCopyJobState(LOG, state, reason);

        // PENDING and PROCESSING poll again; each other case publishes an event or cancels, so
        // polling stops there.
        switch (state) {
        case PENDING:
            //２秒おきにジョブステートを取得するリクエストを出す
            copyJob.getJobStatus(REQUEST_NOT_REQUIRED, RETRY_DELAY_MS);
            break;

        case PROCESSING:

            //２秒おきにジョブステートを取得するリクエストを出す
            copyJob.getJobStatus(REQUEST_NOT_REQUIRED, RETRY_DELAY_MS);
            break;

        case COMPLETED:
            eventAggregator.publish(EventName.FINISHED_MFP_COPY.name(), null, null);

            break;

        case CANCELED:
            // Reconnects and publishes CANCELED_JOB, the same steps as the REQUEST_CANCEL branch
            // in onResponse.
            DeviceConnector.wakeUpAndConnect();

            eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);

            break;

        case PROCESSING_STOPPED:
            handleProcessingStopped(reason);

            break;

        case ABORTED:
            // The reason set is mapped to a copy error string ID for display.
            publishError(JobStateReasonStrings.getCopyStringId(reason));

            break;

        // Any other state is shown as a communication error, and polling stops.
        default:
            publishError(AppResources.StringIds.error_communication);

            break;
        }

        LOG.trace("onGetStateResponse(String, CopyJobGetStateResponse) - end");
    }

    /**
     * <p>
     * PROCESSING_STOPPEDが返却されたときの処理を行います。
     * </p>
     * 
     * @param reason 状態理由Set
     */
    private void handleProcessingStopped(CopyStatusReasonSet reason) {
        LOG.trace("actionProcessingStopped(CopyStatusReasonSet) - start");

        // A null or empty reason set counts as an error, and the job is cancelled with the mapped
        // string ID.
        if (reason == null || reason.iterator().hasNext() == false) {
            errorCode = JobStateReasonStrings.getCopyStringId(reason);
            copyJob.cancelJob(REQUEST_CANCEL_WITH_ERROR);

           return;
        }

        boolean isError = false;
        // 追加スキャンがある場合に継続スキャンするために必要なフラグ
        boolean isScanRemain = false;
        // Any reason other than WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE sets isError, and isError wins
        // over isScanRemain; for example, a set holding that reason plus any other reason still
        // cancels the job.
        for (CopyJobStatusReason stateReason : reason) {
            switch (stateReason) {
            case WAIT_FOR_NEXT_ORIGINAL_AND_CONTINUE:
                isScanRemain = true;
                break;
            default:
                isError = true;
            }

        }

        //返却されたステートがエラーの場合、その旨を通知し、ジョブを終了するリクエストを出す。
        if (isError) {
            errorCode = JobStateReasonStrings.getCopyStringId(reason);
            copyJob.cancelJob(REQUEST_CANCEL_WITH_ERROR);

        } else if (isScanRemain) {
            // 継続スキャンのリクエストを出す。
            copyJob.endJob(REQUEST_NOT_REQUIRED);
        }

        LOG.trace("actionProcessingStopped(CopyStatusReasonSet) - end");
    }

    // endregion

    // region イベントバス

    /**
     * ダイアログのOK押下時にジョブキャンセルを通知します。
     * 
     * @param event
     *            受信したイベント
     */
    @SuppressWarnings("synthetic-access")
    @Subscribe
    public void onDialogOkClicked(ErrorEvent event) {
        LOG.trace("subscribe(DialogOnClickOkEvent) - start");

        // Pressing OK on the error dialog publishes CANCELED_JOB to leave the job flow.
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);

        LOG.trace("subscribe(DialogOnClickOkEvent) - end");
    }

    // endregion

    // region エラー表示

    /**
     * <p>
     * エラー表示要求を行います。
     * </p>
     * 表示テキストには文字列IDが指定されます。
     * 
     * @param errorStringId
     *            エラー文字列ID
     */
    private void publishError(int errorStringId) {
        LOG.trace("publishError(int) - start");
        // Reconnects before publishing, then passes the string ID in the bundle under
        // ERROR_STRING_ID.
        DeviceConnector.wakeUpAndConnect();

        Bundle bundle = new Bundle();
        bundle.putInt(BundleKey.ERROR_STRING_ID.name(), errorStringId);
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
        LOG.trace("publishError(int) - end");
    }

    /**
     * <p>
     * エラー表示要求を行います。
     * </p>
     * 表示テキストには文字列が直接指定されます。
     * 
     * @param errorMessage
     *            エラーメッセージ
     */
    private void publishErrorMessage(String errorMessage) {
        // Follows the same steps as publishError, but puts ready-made text under ERROR_STRING, as
        // built from the device's response details.
        DeviceConnector.wakeUpAndConnect();
        Bundle bundle = new Bundle();

        bundle.putString(BundleKey.ERROR_STRING.name(), errorMessage);
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
    }

    // endregion
}
