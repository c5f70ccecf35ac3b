/*
 * Drives the progress screen of a scan job and reports every job outcome to the screen through the
 * EventAggregator, which must be set before any callback arrives. The constructor creates a
 * ScanJobManager with this object as its callback. send ends the job with END_REQUEST. Each job
 * response that reports a finished request leads to a status poll after POLL_INTERVAL_MS, and
 * onStateResponse keeps polling while the job is pending or processing. The final state becomes a
 * finished, cancelled or error event; error cancels first store their message id in lastErrorId,
 * which is published when the cancel response returns. onResume and onPause hold the wake lock and
 * bus registration for the visible period.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.events.BusProvider;
import app.events.IndexEvent;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.log.JobStateLogger;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobCallback;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobInfo;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobManager;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanPage;
import com.velralio.smartdeviceconnector.model.mfp.job.scan.ScanJobGetStateResponse;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.viewmodel.converter.ErrorMessageConverter;
import com.velralio.smartdeviceconnector.viewmodel.converter.JobStateReasonStrings;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobState;
import jp.co.velralio.ssdk.sample.function.scan.attribute.standard.ScanJobStateReasons;

import app.event.BundleKey;
import app.event.EventName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanProgressViewModel implements ScanJobCallback {
    
    /**
     * Request tags are sent with each manager call and handed back in the callbacks, so each
     * response can be matched to the call that asked for it. NOT_REQUIRED marks follow-up status
     * polls.
     */
    private static final String NOT_REQUIRED = "not_required";
    private static final String CANCEL_REQUEST = "cancel_request";
    private static final String CANCEL_WITH_ERROR_REQUEST = "cancel_with_error_request";
    private static final String END_REQUEST = "end_request";
    private static final int POLL_INTERVAL_MS = 2000;
    /**
     * Null status responses are retried up to this many times. The count is never reset, so the
     * limit spans the life of this object.
     */
    private static final int MAX_STATE_RETRIES = 3;
    private static final Logger LOG = LoggerFactory.getLogger(ScanProgressViewModel.class);
    
    // event
    private EventAggregator eventAggregator;
    
    // bind
    public StringObservable bindTitleText = new StringObservable();
    public IntegerObservable bindImageSource = new IntegerObservable();
    public BooleanObservable bindCancelEnabled = new BooleanObservable();
    /**
     * Cancel disables the button at once so it cannot be pressed twice. The result arrives in
     * onJobResponse under CANCEL_REQUEST.
     */
    public Command bindOnClickCancel = new Command() {
        
        /**
         * {@inheritDoc}
         */
        @Override
        public void Invoke(View arg0, Object... args) {
            LOG.trace("$Command.Invoke(View, Object) - start");
            
            bindCancelEnabled.set(false);
            scanJob.cancelJob(CANCEL_REQUEST);
            
            LOG.trace("$Command.Invoke(View, Object) - end");
        }
    };
    
    private WakeLockHolder wakeLockHolder;
    private ScanJobManager scanJob = null;
    /**
     * Holds the message to show when a cancel tagged CANCEL_WITH_ERROR_REQUEST completes; it stays
     * 0 until an error cancel sets it.
     */
    private int lastErrorId = 0;
    private int retryCount = 0;
    
    public ScanProgressViewModel() {
        Context context = MyApplication.getAppContext();
        
        // bind
        bindTitleText.set(context.getString(R.string.scan_progress_title));
        bindImageSource.set(R.drawable.scan_progress_image);
        
        this.scanJob = new ScanJobManager(this);
    }
    
    /**
     * A stopped job is not reported directly. Its reason is turned into a message id, the job is
     * cancelled, and the message is published from the cancel response.
     */
    private void onProcessingStopped(ScanJobStateReasons stateReasons) {
        LOG.trace("actionProcessingStopped(ScanJobStateReasons) - start");
        
        lastErrorId = JobStateReasonStrings.getScanStringId(stateReasons);
        scanJob.cancelJob(CANCEL_WITH_ERROR_REQUEST);
        
        LOG.trace("actionProcessingStopped(ScanJobStateReasons) - end");
    }
    
    private void publishError(int msgId) {
        LOG.trace("publishError(int) - start");
        // Each result event is preceded by wakeUpAndConnect, as in the other publish paths.
        DeviceConnector.wakeUpAndConnect();
        // エラーイベントを飛ばす.
        Bundle args = new Bundle();
        args.putInt(BundleKey.ERROR_STRING_ID.name(), msgId);
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, args);
        LOG.trace("publishError(int) - end");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onJobResponse(String requestTag, ScanJobInfo scanJobInfo) {
        LOG.trace("onRequestResponse(String, ScanJobResponse) - start");
        
        // A user cancel publishes CANCELED_JOB and then continues through the checks below, so a
        // finished response still leads to a status poll. An error cancel publishes the stored
        // message and stops.
        if (CANCEL_REQUEST.equals(requestTag)) {
            DeviceConnector.wakeUpAndConnect();
            eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
        } else if (CANCEL_WITH_ERROR_REQUEST.equals(requestTag)) {
            publishError(lastErrorId);
            LOG.trace("onRequestResponse(String, ScanJobResponse) - end");
            return;
        }
        
        if (scanJobInfo == null) {
            publishError(R.string.error_unexpected);
            LOG.trace("onRequestResponse(String, ScanJobResponse) - end");
            return;
        }
        
        // An unfinished request is treated as a failure. The error text comes from the response
        // properties and result code.
        if (!scanJobInfo.isFinished()) {
            int msgId = ErrorMessageConverter.getStringIdFromErrorMessageIdAndStatusCode(
                    scanJobInfo.getProperties(),
                    scanJobInfo.getResultCode());
            publishError(msgId);
            LOG.trace("onRequestResponse(String, ScanJobResponse) - end");
            return;
        }
        
        if (scanJob == null) {
            publishError(R.string.error_unexpected);
            LOG.trace("onRequestResponse(String, ScanJobResponse) - end");
            return;
        }
        
        // Once the end request has finished, the cancel button is enabled again after send
        // disabled it.
        if (END_REQUEST.equals(requestTag)) {
            bindCancelEnabled.set(true);
        }
        // Schedules the status query after POLL_INTERVAL_MS (2000 ms) and passes the original tag
        // on.
        scanJob.getJobStatus(requestTag, POLL_INTERVAL_MS);
        
        LOG.trace("onRequestResponse(String, ScanJobResponse) - end");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onStateResponse(String requestTag, ScanJobGetStateResponse scanSettings) {
        LOG.trace("onGetStateResponse(String, ScanJobGetStateResponse) - start");
        
        if (scanSettings == null) {
            // Example: the first three null responses raise retryCount to 1, 2 and 3, and each
            // schedules another poll. The fourth finds retryCount equal to 3 and cancels the job
            // with error_unexpected.
            if (retryCount < MAX_STATE_RETRIES) {
                retryCount++;
                scanJob.getJobStatus(NOT_REQUIRED, POLL_INTERVAL_MS);
            } else {
                lastErrorId = R.string.error_unexpected;
                scanJob.cancelJob(CANCEL_WITH_ERROR_REQUEST);
            }
            LOG.trace("onGetStateResponse(String, CopyJobGetStateResponse) - end");
            return;
        }
        
        // The job state and its reasons are read from these two getters.
        ScanJobState jobState = scanSettings.getSizeAttribute();
        ScanJobStateReasons jobStateReasons = scanSettings.getColorAttribute();
        
        JobStateLogger.logScanJobState(LOG, jobState, jobStateReasons);
        
        int id;
        // With no state, nothing more is scheduled, so polling stops here without any event.
        if (jobState == null) {
            LOG.trace("onGetStateResponse(String, ScanJobGetStateResponse) - end");
            return;
        }
        
        switch (jobState) {
            // Only these two states keep the poll loop going; every other branch ends it.
            case PENDING:
            case PROCESSING:
                scanJob.getJobStatus(NOT_REQUIRED, POLL_INTERVAL_MS);
                break;
            // An aborted job is reported directly, without the cancel round trip used for a
            // stopped job.
            case ABORTED:
                id = JobStateReasonStrings.getScanStringId(jobStateReasons);
                publishError(id);
                break;
            case PROCESSING_STOPPED:
                onProcessingStopped(jobStateReasons);
                break;
            case COMPLETED:
                DeviceConnector.wakeUpAndConnect();
                eventAggregator.publish(EventName.FINISHED_MFP_SEND.name(), null, null);
                break;
            case CANCELED:
                DeviceConnector.wakeUpAndConnect();
                eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
                break;
            default:
                publishError(R.string.error_unexpected);
                break;
            
        }
        
        LOG.trace("onGetStateResponse(String, ScanJobGetStateResponse) - end");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void onImageResponse(String requestTag, ScanPage scanPage) {
        LOG.trace("onGetImageResponse(String, ScanJobGetImageResponse) - start");
        
        if (scanPage == null) {
            publishError(R.string.error_unexpected);
            LOG.trace("onGetImageResponse(String, ScanJobGetImageResponse) - end");
            return;
        }
        
        // Unlike the null-page check, these two checks do not return, so one page can publish two
        // errors. A page with a stream publishes nothing here.
        if (scanJob == null) {
            publishError(R.string.error_unexpected);
        }
        
        if (scanPage.getStream() == null) {
            publishError(R.string.error_scan_image);
        }
        
        LOG.trace("onGetImageResponse(String, ScanJobGetImageResponse) - end");
    }
    
    /**
     * Releases the wake lock and unsubscribes from the bus; it should be paired with onResume so
     * the lock is not left held.
     */
    public void onPause() {
        LOG.trace("onPause() - start");
        if (wakeLockHolder != null) {
            wakeLockHolder.release();
        }
        BusProvider.getBus().unregister(this);
        LOG.trace("onPause() - end");
    }
    
    /**
     * A new holder is created on each resume, so each onResume must be matched by onPause to
     * release it.
     */
    public void onResume() {
        LOG.trace("onResume() - start");
        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();
        BusProvider.getBus().register(this);
        LOG.trace("onResume() - end");
    }
    
    /**
     * Disables cancel while the end request is in flight. onJobResponse enables it again when the
     * END_REQUEST response reports a finished request.
     */
    public void send() {
        LOG.trace("send() - start");
        
        if (scanJob == null) {
            publishError(R.string.error_unexpected);
            LOG.trace("send() - end");
            return;
        }
        
        bindCancelEnabled.set(false);
        scanJob.endJob(END_REQUEST);
        
        LOG.trace("send() - end");
    }
    
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }
    
    /**
     * イベントを受け取る。
     * 
     * @param ok {@code DialogOnClickOkEvent}
     */
    @Subscribe
    public void onDialogOkEvent(IndexEvent ok) {
        // Any IndexEvent on the bus, whatever its index, is forwarded as a cancelled-job event. It
        // is only delivered between onResume and onPause.
        LOG.trace("subscribe(DialogOnClickOkEvent) - start");
        // Activityに通知
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
        LOG.trace("subscribe(DialogOnClickOkEvent) - end");
    }
}
