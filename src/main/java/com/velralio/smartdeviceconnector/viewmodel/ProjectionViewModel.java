/*
 * Drives a projection screen that uploads image data through IwbJobClient, shows a title, an image
 * and a cancel button, and reports results as named events. Each constructor targets the server
 * either by URL or by a network connection's host name plus an existing job id. setEventAggregator
 * must be called before startProjection, because the job callbacks and publishError publish
 * through it. onResume takes a wake lock and registers on the bus for ErrorEvent, and onPause
 * releases the lock and unregisters, so the two calls are made in pairs.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.WakeLockHolder;
import com.velralio.smartdeviceconnector.model.iwb.job.IwbJobClient;
import com.velralio.smartdeviceconnector.model.iwb.job.JobCallback;
import com.velralio.smartdeviceconnector.model.iwb.job.JobErrorType;
import com.squareup.otto.Subscribe;

import app.events.ErrorEvent;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectionViewModel {
    private static final Logger LOGGER = LoggerFactory.getLogger(ProjectionViewModel.class);

    public StringObservable bindTitleText = new StringObservable();
    public IntegerObservable bindImageSource = new IntegerObservable();
    public IntegerObservable bindCancelVisibility = new IntegerObservable();
    public BooleanObservable bindCancelEnabled = new BooleanObservable(false);
    public Command bindOnClickCancel = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            LOGGER.trace("$Command.Invoke(View, Object) - start");

            // The button is disabled before cancelling so that repeated taps do not cancel again;
            // only onFinish enables it again.
            bindCancelEnabled.set(false);
            projectionJob.cancel();

            LOGGER.trace("$Command.Invoke(View, Object) - end");
        }
    };
    /**
     * Maps job error types to message string ids. A type missing here, for example any error type
     * not listed, falls back to error_default in publishError.
     */
    private EnumMap<JobErrorType, Integer> errorStringIds = new EnumMap<JobErrorType, Integer>(JobErrorType.class) {
        {
            put(JobErrorType.NO_RESPONSE, AppResources.StringIds.error_no_response);
            put(JobErrorType.NOT_READY, AppResources.StringIds.error_not_ready);
            put(JobErrorType.NO_CONTENT, AppResources.StringIds.error_no_content);
            put(JobErrorType.OVER_MAX_PAGE, AppResources.StringIds.error_over_max_page);
            put(JobErrorType.OVER_MAX_SIZE, AppResources.StringIds.error_over_max_size);
            put(JobErrorType.INVALID_PASS_CODE, AppResources.StringIds.error_invalid_pass_code);
            put(JobErrorType.FUNCTION_RESTRICTED, AppResources.StringIds.error_function_restricted);
            put(JobErrorType.UNSUPPORTED, AppResources.StringIds.error_unsupported);
            put(JobErrorType.EXPIRED_QR, AppResources.StringIds.error_expired_qr);
            put(JobErrorType.EXT_APP_PROHIBITED, AppResources.StringIds.error_ext_app_prohibited);
            put(JobErrorType.COMPATIBLE_MODE, AppResources.StringIds.error_compatible_mode);
        }
    };
    /**
     * A new holder is created on each onResume.
     */
    private WakeLockHolder wakeLockHolder;
    private EventAggregator eventAggregator;
    private IwbJobClient projectionJob;
    public ProjectionViewModel(URL serverUrl) {
        // Both constructors set the same defaults, with the cancel button hidden at first.
        initDefaults();
        projectionJob = new IwbJobClient(serverUrl);
    }

    public ProjectionViewModel(NetworkConnection connection, String jobId) {
        initDefaults();
        projectionJob = new IwbJobClient(connection.getNetwork().getHostName());
        // Setting the job id ties the client to that existing job.
        projectionJob.setJobId(jobId);
    }

    private void initDefaults() {
        Context context = MyApplication.getAppContext();
        bindTitleText.set(context.getString(AppResources.StringIds.title_projection));
        bindImageSource.set(AppResources.DrawableIds.image_projection);
        bindCancelVisibility.set(View.GONE);
    }

    private void publishError(final JobErrorType errorType) {
        LOGGER.trace("publishError(int) - start");

        int errorStringId = AppResources.StringIds.error_default;

        // For example, NO_RESPONSE maps to error_no_response, while an unmapped type keeps
        // error_default.
        if (errorStringIds.containsKey(errorType)) {
            errorStringId = errorStringIds.get(errorType);
        }

        Bundle bundle = new Bundle();
        // The receiver gets a string resource id, not the message text.
        bundle.putInt(Keys.BundleKey.ERROR_STRING_ID.name(), errorStringId);

        eventAggregator.publish(Keys.EventName.OCCURED_ERROR.name(), null, bundle);

        LOGGER.trace("publishError(int) - end");
    }

    public void onPause() {
        LOGGER.trace("onPause() - start");

        // The null check covers an onPause that comes before any onResume.
        if (wakeLockHolder != null) {
            wakeLockHolder.release();
        }

        // Unregistering here pairs with the register call in onResume, so onPause should follow
        // onResume.
        BusEvents.EventBus.getBus().unregister(this);

        LOGGER.trace("onPause() - end");
    }

    public void onResume() {
        LOGGER.trace("onResume() - start");

        wakeLockHolder = new WakeLockHolder();
        wakeLockHolder.acquire();

        BusEvents.EventBus.getBus().register(this);

        LOGGER.trace("onResume() - end");
    }

    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }
    public void startProjection(ArrayList<String> imageDatas) {
        LOGGER.trace("start() - start");
        // Each of onStart, onCancel and onSuccess calls reconnectIfNeeded before publishing its
        // event.
        projectionJob.upload(imageDatas, new JobCallback() {
            @Override
            public void onStart() {
                projectionJob.reconnectIfNeeded();
                eventAggregator.publish(Keys.EventName.CANCELED_JOB.name(), null, null);
            }

            @Override
            public void onFinish(boolean enable) {
                // The client decides through this value whether cancel may be pressed.
                bindCancelEnabled.set(enable);
            }

            @Override
            public void onCancel() {
                projectionJob.reconnectIfNeeded();
                // The callback's error is mapped to a message id by publishError.
                publishError(getError());
            }

            @Override
            public void onSuccess() {
                projectionJob.reconnectIfNeeded();
                eventAggregator.publish(Keys.EventName.FINISH_PROJECTION.name(), null, null);
            }
        });

        LOGGER.trace("start() - end");
    }

    /**
     * Bus events arrive only while the model is registered, between onResume and onPause; closing
     * the error dialog publishes CANCELED_JOB.
     */
    @Subscribe
    public void onDialogOkEvent(ErrorEvent event) {
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - start");

        eventAggregator.publish(Keys.EventName.CANCELED_JOB.name(), null, null);

        LOGGER.trace("subscribe(DialogOnClickOkEvent) - end");
    }
}
