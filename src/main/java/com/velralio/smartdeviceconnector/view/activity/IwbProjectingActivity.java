/*
 * Runs one projection of pages onto the whiteboard and turns its outcome into this screen's
 * result. onCreate first subscribes three handlers to the screen's EventAggregator. It then builds
 * the ProjectionViewModel in its job-URL form or its session-and-pass-code form, binds the layout
 * to it, and starts the projection only on a fresh start. From then on the view model reports
 * through events: the finish and cancel events close the screen with RESULT_OK or RESULT_CANCELED,
 * and an error event opens a dialog. onResume and onPause are forwarded so the view model follows
 * the screen's visible life.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.ProjectionViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Sends the pages (FILE_PATH_LIST) to the whiteboard: to the job at IWB_JOB_URL, or else to the
 * whiteboard the app is connected to, with the pass code or password IWB_PASSCODE_OR_PASSWORD as
 * the job. The end returns RESULT_OK; an error is shown and its OK cancels.
 */
public class IwbProjectingActivity extends BaseActivity {

    private ProjectionViewModel viewModel;

    private final EventSubscriber finishedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            setResult(RESULT_OK);
            finish();
        }
    };

    private final EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            // The message comes as a string resource id under ERROR_STRING_ID; if the bundle lacks
            // that key, getInt gives 0.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), data.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private final EventSubscriber canceledSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    @Override
    protected boolean shouldAllowBack() {
        return false;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handlers are subscribed before the view model exists, so no event it raises from
        // startProjection can go unheard.
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.FINISH_PROJECTION.name(), finishedSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.CANCELED_JOB.name(), canceledSubscriber);

        Intent intent = getIntent();
        String jobUrl = intent.getStringExtra(ExtraKey.IWB_JOB_URL.name());
        // A missing or malformed job URL is not an error: url stays null and the
        // connected-whiteboard form is used. For example, "not a url" has no protocol, so new URL
        // throws MalformedURLException and the catch leaves url null.
        URL url = null;
        if (jobUrl != null) {
            try {
                url = new URL(jobUrl);
            } catch (MalformedURLException e) {
                url = null;
            }
        }
        // With a URL, the view model targets that job; otherwise it takes the application's scan
        // session and the IWB_PASSCODE_OR_PASSWORD extra, which is null when the caller did not
        // set it.
        viewModel = url != null ? new ProjectionViewModel(url)
                : new ProjectionViewModel(MyApplication.getInstance().getScanSession(),
                        intent.getStringExtra(ExtraKey.IWB_PASSCODE_OR_PASSWORD.name()));
        // The aggregator is set before binding and startProjection so the view model's events
        // reach the subscribers above.
        viewModel.setEventAggregator(eventAggregator);

        View view = Binder.inflateView(this, AppResources.LayoutIds.activity_iwb_projecting, null, false);
        setContentView(Binder.bindView(this, view, viewModel));

        // After a recreation savedInstanceState is non-null, and the projection is not started a
        // second time.
        if (savedInstanceState == null) {
            ArrayList<String> pages = intent.getStringArrayListExtra(ExtraKey.FILE_PATH_LIST.name());
            // A missing FILE_PATH_LIST becomes an empty list, so startProjection never receives
            // null.
            viewModel.startProjection(pages != null ? pages : new ArrayList<String>());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPause();
    }
}
