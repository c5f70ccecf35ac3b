/*
 * Connects to the current device and then runs a discovery, using the connection held by the
 * application's scan session. onCreate builds the MfpDiscoveryViewModel, subscribes four handlers
 * and binds the search_device layout. It then launches ConnectionActivity with request code 11,
 * aiming at device direct only when the PRIORITY_GUEST connection setting is on and at any target
 * otherwise. A successful connection asks the view model for requestMfpWakeup, and a later
 * ON_MFP_RESUMED event starts discovery. A finished search either forwards to
 * MfpDeviceRegistrationActivity or returns the event arguments to the caller.
 */
package com.velralio.smartdeviceconnector.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.event.EventName;
import app.event.ExtraKey;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.DeviceConnector;
import com.velralio.smartdeviceconnector.view.dialog.DialogHelper;
import com.velralio.smartdeviceconnector.viewmodel.MfpDiscoveryViewModel;

import gueei.binding.Binder;
import gueei.binding.labs.EventAggregator;
import gueei.binding.labs.EventSubscriber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.FeatureFlag;

public class SearchMfpActivity extends HideableTitleBarActivity {
    private static final Logger LOG = LoggerFactory.getLogger(CopyJobActivity.class);

    private MfpDiscoveryViewModel viewModel;

    /**
     * The event arguments are ignored; the event only starts discovery.
     */
    private EventSubscriber resumedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle args) {
            sendSelectedDevice();
        }
    };

    /**
     * When the launching intent sets IS_IPHOST_SEARCH, the registration activity is started with
     * FLAG_ACTIVITY_FORWARD_RESULT. Its eventual result then goes to this activity's caller, and
     * no result is set here. Otherwise the handler calls wakeUpAndConnect and returns the event
     * arguments as RESULT_OK. Both branches end by finishing this activity.
     */
    private EventSubscriber finishedSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle args) {
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            // A missing IS_IPHOST_SEARCH extra counts as false and takes the direct-result branch.
            if (getIntent().getBooleanExtra(ExtraKey.IS_IPHOST_SEARCH.name(), false)) {
                Intent intent = new Intent(SearchMfpActivity.this, MfpDeviceRegistrationActivity.class);
                intent.putExtras(args);
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
            } else {

            	DeviceConnector.wakeUpAndConnect();

                Intent intent = new Intent();
                intent.putExtras(args);
                setResult(RESULT_OK, intent);
            }

            finish();
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * Shows the error dialog for the string id in args, then calls wakeUpAndConnect. The screen
     * stays open.
     */
    private EventSubscriber errorSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle args) {
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");

            DialogHelper.showErrorDialog(getSupportFragmentManager(), args.getInt(ExtraKey.ERROR_STRING_ID.name()));

        	DeviceConnector.wakeUpAndConnect();
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * wakeUpAndConnect is called before RESULT_CANCELED is set and the activity closes.
     */
    private EventSubscriber cancelSubscriber = new EventSubscriber() {
        @Override
        public void onEventTriggered(String event, Object sender, Bundle args) {
            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - start");
            
        	DeviceConnector.wakeUpAndConnect();
            setResult(RESULT_CANCELED);
            finish();

            LOG.trace("$EventSubscriber.onEventTriggered(String, Object, Bundle) - end");
        }
    };

    /**
     * Discovery uses the NetworkConnection stored as MyApplication's scan session rather than
     * anything from the intent.
     */
    private void sendSelectedDevice() {
        NetworkConnection connection = MyApplication.getInstance().getScanSession();
        viewModel.beginDiscovery(connection);
    }    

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
     * Only request code 11, from the launch in onCreate, is handled. RESULT_OK asks the view model
     * for requestMfpWakeup. Any other result calls DeviceConnector.connect and finishes with no
     * result set, so the caller sees RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.trace("onActivityResult(int, int, Intent) - start");
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the ConnectionActivity started in onCreate.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                // Connection succeeded
            	viewModel.requestMfpWakeup();
            } else {

                // Connection failed
                DeviceConnector.connect();
                finish();
            }
        }
        LOG.trace("onActivityResult(int, int, Intent) - end");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.trace("onCreate(Bundle) - start");

        super.onCreate(savedInstanceState);

        viewModel = new MfpDiscoveryViewModel();
        EventAggregator eventAggregator = EventAggregator.getInstance(this);
        eventAggregator.subscribe(EventName.ON_MFP_RESUMED.name(), resumedSubscriber);

        eventAggregator.subscribe(EventName.FINISHED_SEARCH.name(), finishedSubscriber);
        eventAggregator.subscribe(EventName.OCCURED_ERROR.name(), errorSubscriber);
        eventAggregator.subscribe(EventName.CANCELED_JOB.name(), cancelSubscriber);
        // The view model publishes through the same aggregator the four handlers are registered
        // on.
        viewModel.setEventAggregator(eventAggregator);

        View view = Binder.inflateView(this, AppResources.LayoutIds.search_device, null, false);
        view = Binder.bindView(this, view, viewModel);

        setContentView(view);

        // With priority guest on, only a device direct connection is targeted.
        final boolean isPriorityMode = (Boolean) SettingFactory.createSetting(SettingType.CONNECTION_SETTING, null)
                .getValue(FeatureFlag.PRIORITY_GUEST.getKey());

        // ConnectionTarget is written out in full because the imported DeviceConnector here is the
        // model-util one. With priority mode off the target is ANY; with it on the target is
        // DEVICE_DIRECT.
        ConnectionActivity.startWithConnectionTargets(this, 11, getCurrentDevice(),
                JobMethodAttribute.NFC, isPriorityMode ? com.velralio.mobilesdk.DeviceConnector.ConnectionTarget.DEVICE_DIRECT : com.velralio.mobilesdk.DeviceConnector.ConnectionTarget.ANY);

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
