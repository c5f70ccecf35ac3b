/*
 * Runs a device search through DeviceDiscoveryViewModel for the DEVICE_CODE extra of the launching
 * intent, and lets the view model's events decide how the screen ends. A REQUEST_SEARCH_DEVICE
 * event returns its bundle as RESULT_OK, OCCURED_ERROR shows an error dialog, and CANCELED_JOB
 * returns RESULT_CANCELED. The subscriptions are made before the view model exists and before
 * discovery starts, so an event published during startBroadcastDiscovery already has a subscriber.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.DeviceDiscoveryViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Looks for the projectors that show the device code the user typed (DEVICE_CODE) and returns
 * them as DEVICE_INFO_LIST_JSON; none found shows the error, whose OK cancels.
 */
public class PjsDeviceCodeSearchActivity extends BaseActivity {

    private DeviceDiscoveryViewModel viewModel;

    /**
     * The event's bundle becomes the result extras unchanged, so the caller reads whatever keys
     * the view model put in it.
     */
    private final EventSubscriber foundSubscriber = new EventSubscriber() {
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
            // The bundle is expected to carry ERROR_STRING_ID; if it is absent, Bundle.getInt
            // gives 0.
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
     * Returns false, so the screen ends only through the found or canceled events above.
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
        eventAggregator.subscribe(EventName.REQUEST_SEARCH_DEVICE.name(), foundSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.CANCELED_JOB.name(), canceledSubscriber);

        // An intent without DEVICE_CODE gives null here, and it is turned into an empty string so
        // the view model never receives null.
        String deviceCode = getIntent().getStringExtra(ExtraKey.DEVICE_CODE.name());
        viewModel = new DeviceDiscoveryViewModel(eventAggregator, deviceCode != null ? deviceCode : "");

        View view = Binder.inflateView(this, AppResources.LayoutIds.activity_pjs_job_create, null, false);
        setContentView(Binder.bindView(this, view, viewModel));

        // Discovery starts only on a fresh creation; a recreated activity builds a new view model
        // and binds it but does not start a second search.
        if (savedInstanceState == null) {
            viewModel.startBroadcastDiscovery();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The resume and pause calls are passed on to the view model, which keeps its own state
        // for them.
        viewModel.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.onPause();
    }
}
