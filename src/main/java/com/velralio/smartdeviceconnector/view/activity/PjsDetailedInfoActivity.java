/*
 * Shows one projector through a DeviceInfoViewModel bound to the layout, and turns leaving by back
 * into the screen's result. onCreate subscribes the web-page handler before making the view model,
 * loads the view model from the extras, and only then binds the layout to it. onBackPressed saves
 * the name and sets RESULT_OK with the id and the JSON before super closes the screen. onResume
 * and onPause are forwarded to the view model.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.util.HostUriFactory;
import com.velralio.smartdeviceconnector.viewmodel.DeviceInfoViewModel;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * The details of one projector (DEVICE_ID of a registered one, or DEVICE_INFO_JSON of one found):
 * its name, which the user may change, model, place and address. Leaving the screen saves the name
 * and returns DEVICE_ID and DEVICE_INFO_JSON.
 */
public class PjsDetailedInfoActivity extends BaseActivity {

    private DeviceInfoViewModel viewModel;

    private final EventSubscriber showDeviceInfoSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String eventName, Object sender, Bundle data) {
            // the projector's own web page
            startActivity(new Intent(Intent.ACTION_VIEW,
                    HostUriFactory.create(viewModel.bindPjsIpHostText.get(), "80", "http")));
        }
    };

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.REQUEST_SHOW_DEVICE_INFO.name(), showDeviceInfoSubscriber);

        viewModel = new DeviceInfoViewModel(eventAggregator);
        Bundle extras = getIntent().getExtras();
        // Missing extras become an empty Bundle. Loading before bindView means the layout is bound
        // to values that are already loaded.
        viewModel.loadFromBundle(extras != null ? extras : new Bundle());

        View view = Binder.inflateView(this, AppResources.LayoutIds.activity_pjs_detailed_info, null, false);
        setContentView(Binder.bindView(this, view, viewModel));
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

    @Override
    public void onBackPressed() {
        // The name is saved first, so the JSON read next comes after the save.
        viewModel.saveDeviceName();
        Intent result = new Intent();
        result.putExtra(ExtraKey.DEVICE_ID.name(), viewModel.getDeviceId());
        result.putExtra(ExtraKey.DEVICE_INFO_JSON.name(), viewModel.getDeviceInfoJson());
        // setResult must come before super.onBackPressed, which closes the screen and delivers the
        // result.
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }
}
