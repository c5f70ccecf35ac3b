/*
 * Runs a projector search through DiscoveryViewModel, bound to the layout with data binding, and
 * returns whatever the OK event carries. The OK handler is subscribed before the view model is
 * made with the IP_HOST extra. The view model is told of onStart and onStop, so it follows the
 * screen's visible life.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.databinding.DeviceRegistrationBinding;
import com.velralio.smartdeviceconnector.viewmodel.DiscoveryViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Searches the projectors at the address given in IP_HOST (one host, or the broadcast address for
 * all), lists those found, and returns the chosen ones as DEVICE_INFO_LIST_JSON.
 */
public class PjsDeviceRegistrationActivity extends BaseActivity {

    private DiscoveryViewModel viewModel;

    private final EventSubscriber okSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            Intent intent = new Intent();
            // Every key of the event's bundle becomes a result extra, so the view model alone
            // decides what the caller receives.
            intent.putExtras(data);
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceRegistrationBinding binding =
                DataBindingUtil.setContentView(this, AppResources.LayoutIds.activity_pjs_device_registration);

        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_CLICK_OK_BUTTON.name(), okSubscriber);

        // A missing IP_HOST extra passes null to the view model.
        viewModel = new DiscoveryViewModel(eventAggregator, getIntent().getStringExtra(ExtraKey.IP_HOST.name()));
        binding.setViewModel(viewModel);
        // The button is handed over after setViewModel, from the same binding.
        viewModel.attachButton(binding.registerButton);
    }

    @Override
    protected void onStart() {
        super.onStart();
        viewModel.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewModel.onStop();
    }
}
