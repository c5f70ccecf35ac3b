/*
 * Lets the user search for a print server and choose whether to use IPP, with the screen bound to
 * a ServerSearchViewModel through the binding library. When REQUEST_SEARCH_SERVER is published on
 * the shared EventAggregator, the subscriber opens MfpDeviceRegistrationActivity with the event's
 * Bundle as extras. A successful registration result is handed straight back to this screen's
 * caller, and the screen closes. The IPP switch state goes both to the view model and to the
 * switch's accessibility description.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import app.event.EventName;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.viewmodel.ServerSearchViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrintServerSearchActivity extends BaseActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(PrintServerSearchActivity.class);

    /**
     * Request code that lets onActivityResult recognise the registration screen's reply.
     */
    private static final int REQUEST_CODE_DEVICE_REGISTRATION = 1;

    ServerSearchViewModel viewModel;
    private EventSubscriber serverSearchSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventType, Object publisher, Bundle data) {
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            // The event data Bundle is copied into the Intent as extras unchanged, so whatever the
            // publisher put in it reaches the registration screen.
            Intent intent = new Intent(PrintServerSearchActivity.this, MfpDeviceRegistrationActivity.class);
            intent.putExtras(data);
            startActivityForResult(intent, REQUEST_CODE_DEVICE_REGISTRATION);
            
            LOGGER.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    };

    @Override
    protected boolean shouldAllowBack() {
        return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGGER.trace("onActivityResult(int, int, Intent) - start");
        
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only a RESULT_OK reply from registration closes this screen; a cancelled or other reply
        // leaves the search screen open for another attempt.
        if(requestCode == REQUEST_CODE_DEVICE_REGISTRATION && resultCode == RESULT_OK) {
            // Forwards the registration screen's result Intent to this activity's caller before
            // finishing.
            setResult(RESULT_OK, data);
            finish();
        }
        
        LOGGER.trace("onActivityResult(int, int, Intent) - end");
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.trace("onCreate(Bundle) - start");
        
        super.onCreate(savedInstanceState);

        EventAggregator aggregator = EventAggregator.getInstance(this);
        // Subscribed before the view model is built from the same aggregator, so the subscriber is
        // already in place for anything the view model publishes.
        aggregator.subscribe(EventName.REQUEST_SEARCH_SERVER.name(), serverSearchSubscriber);

        viewModel = new ServerSearchViewModel(aggregator);

        setContentView(Binder.bindView(this,
                Binder.inflateView(this, AppResources.LayoutIds.activity_print_server_search, null, false), viewModel));

        // configures the "Use IPP" switch
        Switch ippSwitch = (Switch) findViewById(AppResources.IdIds.use_ipp_switch);
        if (ippSwitch != null) {
            // Sets the description from the view model's current value before the listener is
            // attached, so a screen reader announces the right state from the start.
            updateSwitchDescription(ippSwitch, viewModel.bindUseIppChecked.get());
            ippSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {onUseIppCheckedChanged(ippSwitch, buttonView, isChecked);});
        }

        viewModel.onCreate(this);
        
        LOGGER.trace("onCreate(Bundle) - end");
    }
    
    @Override
    protected void onPause() {
        LOGGER.trace("onPause() - start");
        
        super.onPause();
        viewModel.onPause();
        
        LOGGER.trace("onPause() - end");
    }

    @Override
    protected void onResume() {
        LOGGER.trace("onResume() - start");

        super.onResume();
        viewModel.onResume();
        
        LOGGER.trace("onResume() - end");
    }

    /**
     * Each toggle updates the spoken description and the view model together, keeping the two in
     * step with the switch.
     */
    private void onUseIppCheckedChanged(Switch ippSwitch, CompoundButton button, boolean isChecked) {
        updateSwitchDescription(ippSwitch, isChecked);
        viewModel.setUseIpp(isChecked);
    }

    private void updateSwitchDescription(Switch ippSwitch, boolean isChecked) {
        if(isChecked) {
            ippSwitch.setContentDescription(getString(AppResources.StringIds.ipp_switch_on_description));
        } else {
            ippSwitch.setContentDescription(getString(AppResources.StringIds.ipp_switch_off_description));
        }
    }
}
