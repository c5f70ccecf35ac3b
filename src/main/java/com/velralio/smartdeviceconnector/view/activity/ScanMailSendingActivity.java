/*
 * Shows a progress screen while ScanProgressViewModel.send() runs, and reacts to three events. An
 * error shows a dialog, CANCELED_JOB returns RESULT_CANCELED, and FINISHED_MFP_SEND hands over to
 * SendCompletedActivity with the caller's result forwarded. The subscriptions and the aggregator
 * are set up before send() is called, so its events have listeners.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.ScanProgressViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Mail sending screen of a previewed scan (started by ScanPreviewSendingActivity): it ends the
 * scan job on the device through ScanProgressViewModel, so the device sends the scanned pages,
 * and shows the progress until the job completes.
 */
public class ScanMailSendingActivity extends HideableTitleBarActivity {

    private ScanProgressViewModel viewModel;

    private final EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle extras) {
            // Only the resource id form of an error is read here, unlike ScanJobActivity, which
            // also accepts ERROR_STRING text; a missing id gives 0.
            DialogHelper.showErrorDialog(getSupportFragmentManager(), extras.getInt(ExtraKey.ERROR_STRING_ID.name()));
        }
    };

    private final EventSubscriber cancelSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle extras) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    private final EventSubscriber sentSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle extras) {
            // FLAG_ACTIVITY_FORWARD_RESULT passes the caller's pending result on to the completion
            // screen, and finish then removes this screen.
            Intent intent = new Intent(getApplicationContext(), SendCompletedActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    };

    @Override
    protected boolean isTitleBarHidden() {
        return false;
    }

    /**
     * Back is turned off, so only cancel or completion events leave this screen.
     */
    @Override
    protected boolean isBackPressEnabled() {
        return false;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ScanProgressViewModel();

        EventAggregator aggregator = EventAggregator.getInstance(this);
        aggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        aggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
        aggregator.subscribe(EventName.FINISHED_MFP_SEND.name(), sentSubscriber);
        viewModel.setEventAggregator(aggregator);

        View layout = Binder.inflateView(this, R.layout.activity_job_progress, null, false);
        setContentView(Binder.bindView(this, layout, viewModel));
        // The title is the text of the layout's progress heading, read after the layout has been
        // set.
        setTitle(((TextView) findViewById(R.id.progress_heading)).getText());

        // Sending starts on every creation, after the view model has its aggregator.
        viewModel.send();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewModel.onResume();
    }
}
