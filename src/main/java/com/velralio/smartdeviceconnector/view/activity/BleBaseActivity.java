package com.velralio.smartdeviceconnector.view.activity;

import android.os.Bundle;
import android.view.View;

import app.event.EventName;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.R;
import com.velralio.smartdeviceconnector.viewmodel.BleDeviceSearchViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

/**
 * Base of the screens that look for a printer over Bluetooth LE: binds the subclass's layout to its
 * search view model, searches while the screen is in front, and closes on cancel. A found device
 * becomes the app's current device (setSelectedDevice).
 */
public abstract class BleBaseActivity extends BaseActivity {

    /** Whether the screen can be left with the back key. */
    private final boolean cancelable;

    private BleDeviceSearchViewModel viewModel;

    private final EventSubscriber cancelSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object publisher, Bundle data) {
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    protected BleBaseActivity(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** The back key leaves the screen, as on any other screen. */
    protected BleBaseActivity() {
        this(true);
    }

    /** The search view model of the screen. */
    protected abstract BleDeviceSearchViewModel createViewModel();

    /** The layout of the screen. */
    protected abstract int getLayoutId();

    /** Subscribes the screen's own events. */
    protected void subscribeEvents(EventAggregator events) {
    }

    /** Whether the screen is shown in its compact form. */
    protected boolean isCompactMode() {
        return false;
    }

    @Override
    protected boolean shouldAllowBack() {
        // Back leaves the screen only when it was built with cancelable true; the no-argument
        // constructor allows it.
        return cancelable;
    }

    @Override
    protected ReadableType getReadableType() {
        return ReadableType.UNREADABLE;
    }

    /** Makes the found device the app's current device. */
    protected void setSelectedDevice(DeviceSearch device) {
        MyApplication.getInstance().setSessionHandle(device);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventAggregator events = EventAggregator.getInstance(this);
        // Cancel is subscribed before subscribeEvents, so a subclass adds its handlers to the same
        // aggregator. Cancel closes with RESULT_CANCELED.
        events.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
        subscribeEvents(events);

        viewModel = createViewModel();
        View root = Binder.bindView(this, Binder.inflateView(this, getLayoutId(), null, false), viewModel);
        setContentView(root);
        // This comes after setContentView because findViewById looks only in the content view;
        // before that both views would be null.
        viewModel.setViews(findViewById(R.id.ble_search_view), findViewById(R.id.ble_connect_view));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The search runs only between onResume and onPause, so it stops whenever the screen
        // leaves the front.
        viewModel.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewModel.stop();
    }
}
