/*
 * Creates projection jobs through PjsJobCreateViewModel and ends with the view model's events:
 * FINISHED_CREATE_PJS_JOB returns the event bundle as RESULT_OK, OCCURED_ERROR shows an error
 * dialog, and CANCELED_JOB returns RESULT_CANCELED. The source of the projectors is read from the
 * intent as a JobCreateSource name and handed to the view model with the optional device list. The
 * aggregator is set on the view model and every subscription is made before start, so events
 * raised while starting are caught.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.PjsJobCreateViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Makes the projection jobs on the projectors chosen by the caller and returns their locations
 * and names (PJS_LOCATION_LIST, PJS_NAME_LIST) as the result.
 */
public class PjsJobCreateActivity extends BaseActivity {

    /** Where the projectors of the job come from ("event_type" extra). */
    public enum JobCreateSource {
        /** The registered projectors selected in the list. */
        REGISTERD_DEVICE,
        /** The projector read by NFC or a QR code (no "event_type" extra). */
        NFC_OR_QR,
        /** The projectors chosen on the addition screen (DEVICE_INFO_LIST_JSON). */
        ADD_SELECTED_DEVICE,
        /** The projectors found by a device code (DEVICE_INFO_LIST_JSON). */
        DEVICE_CODE
    }

    private PjsJobCreateViewModel viewModel;

    /**
     * Whatever the view model put in the finish event's bundle is passed to the caller as the
     * result extras.
     */
    private final EventSubscriber finishedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            Intent intent = new Intent();
            intent.putExtras(data);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    private final EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            // A bundle without ERROR_STRING_ID gives 0 to the dialog, because that is the default
            // of Bundle.getInt.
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

    /**
     * Back is refused, so only the finished or canceled events close this screen.
     */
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

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        // The subscriptions come before start below, because start may publish events straight
        // away.
        eventAggregator.subscribe(EventName.FINISHED_CREATE_PJS_JOB.name(), finishedSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.CANCELED_JOB.name(), canceledSubscriber);

        viewModel = new PjsJobCreateViewModel();
        viewModel.setEventAggregator(eventAggregator);

        View view = Binder.inflateView(this, AppResources.LayoutIds.activity_pjs_job_create, null, false);
        setContentView(Binder.bindView(this, view, viewModel));

        // The job is started only on a fresh creation, so a recreation from saved state does not
        // create the jobs a second time.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // The source is read under the literal key "event_type", not an ExtraKey, and is
            // passed on as an enum name string; without it the source is NFC_OR_QR.
            String source = intent.getStringExtra("event_type");
            // getStringArrayListExtra returns null when DEVICE_INFO_LIST_JSON is absent, so the
            // view model gets null for callers that send no list.
            viewModel.start(source != null ? source : JobCreateSource.NFC_OR_QR.name(),
                    intent.getStringArrayListExtra(ExtraKey.DEVICE_INFO_LIST_JSON.name()));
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
