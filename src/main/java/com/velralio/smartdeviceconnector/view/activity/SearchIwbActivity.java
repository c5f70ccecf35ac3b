/*
 * Runs a search through the current device over a connection chosen by the launching intent, and
 * returns what it finds to the caller. onCreate reads IS_WIFI_DIRECT and IP_HOST and builds the
 * IwbSearchViewModel with the matching connection of the current device. It subscribes finished,
 * error and cancel handlers, binds the search_device layout, and then launches ConnectionActivity
 * with request code 11. The view model starts searching only when that activity returns RESULT_OK;
 * otherwise this activity reconnects through the model-util DeviceConnector and finishes. A
 * finished search copies the event arguments into a RESULT_OK intent for the caller.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.DeviceConnector;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.IwbSearchViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchIwbActivity extends HideableTitleBarActivity {
    private static final Logger LOG = LoggerFactory.getLogger(CopyJobActivity.class);
    private IwbSearchViewModel viewModel;

    /**
     * Every key in the event args is copied into the result intent, so the caller gets exactly
     * what the view model published. The model-util DeviceConnector.connect runs before the result
     * is set and the activity finishes.
     */
    private EventSubscriber finishedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle args) {
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            // The name is written out in full because DeviceConnector is imported from the
            // mobilesdk package.
            com.velralio.smartdeviceconnector.model.util.DeviceConnector.connect();
            Intent intent = new Intent();
            intent.putExtras(args);
            setResult(RESULT_OK, intent);
            finish();

            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * Shows an error dialog for the string id found in args and leaves the search screen open. A
     * missing id reads as 0.
     */
    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle args) {
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            DialogHelper.showErrorDialog(getSupportFragmentManager(), args.getInt(ExtraKey.ERROR_STRING_ID.name()));

            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * A cancelled job returns RESULT_CANCELED to the caller and closes the screen.
     */
    private EventSubscriber cancelSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle args) {
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            setResult(RESULT_CANCELED);
            finish();

            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    @Override
    protected boolean shouldRetainState() {
        return false;
    }

    @Override
    protected boolean shouldAllowBack() {
        return false;
    }

    @Override
    protected BaseActivity.ReadableType getReadableType() {
        return BaseActivity.ReadableType.UNREADABLE;
    }

    /**
     * Request code 11 matches the ConnectionActivity launch in onCreate, and other codes are
     * ignored. Any result other than RESULT_OK, including a cancel, reconnects and finishes
     * without calling setResult. The caller then receives Android's default RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.trace("onActivityResult(int, int, Intent) - start");

        super.onActivityResult(requestCode, resultCode, data);

        // Result of the ConnectionActivity started in onCreate.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // Connection succeeded
                viewModel.start();
            } else {

                // Connection failed
                com.velralio.smartdeviceconnector.model.util.DeviceConnector.connect();
                finish();
            }
        }

        LOG.trace("onActivityResult(int, int, Intent) - end");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.trace("onCreate(Bundle) - start");

        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The intent must carry extras. A missing IS_WIFI_DIRECT reads as false, which selects the
        // local network.
        boolean isWifiDirect = extras.getBoolean(ExtraKey.IS_WIFI_DIRECT.name());

        // isWifiDirect sets both the connection type given to findConnection here and the
        // connection target given to ConnectionActivity below. For example, true gives
        // DEVICE_DIRECT in both places.
        viewModel = new IwbSearchViewModel(getIntent().getExtras().getString(ExtraKey.IP_HOST.name()),
                DeviceInfoConverter.findConnection(getCurrentDevice(), isWifiDirect ? NetworkConnection.ConnectionType.DEVICE_DIRECT : NetworkConnection.ConnectionType.LOCAL_NETWORK));
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.FINISHED_SEARCH.name(), finishedSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
        viewModel.setEventAggregator(eventAggregator);

        View view = Binder.inflateView(this, AppResources.LayoutIds.search_device, null, false);
        view = Binder.bindView(this, view, viewModel);

        setContentView(view);

        // The search is not started here; it waits for ConnectionActivity's result under request
        // code 11.
        ConnectionActivity.startWithConnectionTargets(SearchIwbActivity.this, 11, getCurrentDevice(), JobMethodAttribute.NFC, isWifiDirect ? DeviceConnector.ConnectionTarget.DEVICE_DIRECT : DeviceConnector.ConnectionTarget.LOCAL_NETWORK);

        LOG.trace("onCreate(Bundle) - end");
    }

    @Override
    protected void onPause() {
        LOG.trace("onPause() - start");

        super.onPause();

        viewModel.onPause();

        LOG.trace("onPause() - end");
    }

    @Override
    protected void onResume() {
        LOG.trace("onResume() - start");

        super.onResume();

        viewModel.onResume();

        LOG.trace("onResume() - end");
    }

}
