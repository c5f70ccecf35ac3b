/*
 * Runs a scan job through the view model from ScanJobViewModel.create(), on a progress layout. It
 * ends in one of four ways: cancel returns RESULT_CANCELED, a save goes to
 * FileSaveCompletedActivity, a wait for preview goes to ScanPreviewSendingActivity, and a finished
 * send goes to SendCompletedActivity. Each of these next screens is started with
 * FLAG_ACTIVITY_FORWARD_RESULT, and this screen then finishes. So the caller of this screen
 * receives the result of whichever screen ends the flow. The aggregator is set before start(this),
 * so no event from the job is missed.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.ScanJobViewModel;
import com.velralio.smartdeviceconnector.viewmodel.item.SaveAction;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Scan job screen: runs the scan of ScanJobViewModel.create() on the connected device, shows its
 * progress and cancel button, and goes on to the saved files' completion, the preview for
 * sending, or the send completion as the job ends.
 */
public class ScanJobActivity extends HideableTitleBarActivity {

    private ScanJobViewModel viewModel;

    private final EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle extras) {
            // ERROR_STRING text is used when the event carries it; otherwise the ERROR_STRING_ID
            // resource is used, which is 0 if that is missing too.
            if (extras.containsKey(ExtraKey.ERROR_STRING.name())) {
                DialogHelper.showErrorDialog(getSupportFragmentManager(), extras.getString(ExtraKey.ERROR_STRING.name()));
            } else {
                DialogHelper.showErrorDialog(getSupportFragmentManager(), extras.getInt(ExtraKey.ERROR_STRING_ID.name()));
            }
        }
    };

    private final EventSubscriber cancelSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle extras) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /** The pages are saved: the completion screen takes this screen's place and result. */
    private final EventSubscriber savedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle extras) {
            // The event's extras go to the completion screen with SCAN_PREVIEW_SAVE added.
            // Forwarding the result lets the completion screen answer this screen's caller after
            // finish() removes this one.
            Intent intent = new Intent(getApplicationContext(), FileSaveCompletedActivity.class);
            intent.putExtras(extras);
            intent.putExtra(ExtraKey.EVENT_TYPE.name(), SaveAction.SCAN_PREVIEW_SAVE.name());
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    };

    /** The device waits for the preview: the preview screen decides whether to send. */
    private final EventSubscriber previewSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle extras) {
            // The scan's extras are passed unchanged to the preview screen, which takes over the
            // caller's result.
            Intent intent = new Intent(getApplicationContext(), ScanPreviewSendingActivity.class);
            intent.putExtras(extras);
            intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        }
    };

    private final EventSubscriber sentSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle extras) {
            // The send completion screen gets no extras, only the forwarded result.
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
     * Back is turned off while the job runs, so the job's events are the only way out of this
     * screen.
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
        viewModel = ScanJobViewModel.create();

        EventAggregator aggregator = EventAggregator.getInstance(this);
        // All subscriptions and the aggregator are set before start below, because start may raise
        // the first events.
        aggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        aggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
        aggregator.subscribe(EventName.FINISHED_MFP_SAVE.name(), savedSubscriber);
        aggregator.subscribe(EventName.WAIT_FOR_PREVIEW.name(), previewSubscriber);
        aggregator.subscribe(EventName.FINISHED_MFP_SEND.name(), sentSubscriber);
        viewModel.setEventAggregator(aggregator);

        View layout = Binder.inflateView(this, R.layout.activity_job_progress, null, false);
        setContentView(Binder.bindView(this, layout, viewModel));
        // The window title is copied from the layout's progress heading, which exists only after
        // setContentView.
        setTitle(((TextView) findViewById(R.id.progress_heading)).getText());

        // The scan starts on every creation.
        viewModel.start(this);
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
