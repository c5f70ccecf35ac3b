/*
 * Checks the device at a given IP address and turns the result into events for the screen. start
 * asks IwbJobClient for device info with a callback; on success it builds a JSON record of the
 * device (address, names, and Wi-Fi Direct details when that connection type is in use) and
 * publishes FINISHED_SEARCH with it, while the failure path publishes an error whose message
 * depends on the error kind. The cancel command sets a flag that makes a later success do nothing
 * and publishes CANCELED_JOB. setEventAggregator must be called before start or any callback runs,
 * and onResume and onPause add and remove the bus registration that delivers dialog events.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.events.ErrorEvent;
import app.events.EventBus;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.WifiNetworkConfig;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.iwb.job.DeviceInfo;
import com.velralio.smartdeviceconnector.model.iwb.job.IwbJobClient;
import com.velralio.smartdeviceconnector.model.iwb.job.JobCallback;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;
import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.DeviceInfoKey;

public class IwbSearchViewModel {

    private static final Logger logger = LoggerFactory.getLogger(IwbSearchViewModel.class);

    private IwbJobClient job;

    public StringObservable bindTitleText = new StringObservable();
    public IntegerObservable bindImageSource = new IntegerObservable();
    /**
     * Bound to the cancel button. The flag only stops onSuccess from publishing; this command does
     * not call the client.
     */
    public Command bindOnClickCancel = new Command() {
        @Override
        public void Invoke(View view, Object... arg1) {
            logger.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$

            cancelRequested = true;
            eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
            logger.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
        }
    };

    private EventAggregator eventAggregator;
    private NetworkConnection connection;
    private String ipAddress;
    private boolean cancelRequested = false;


    public IwbSearchViewModel(String ipAddress, NetworkConnection connection) {
        Context context = MyApplication.getAppContext();
        bindTitleText.set(context.getString(AppResources.StringIds.IWB_SEARCH_TITLE));
        bindImageSource.set(AppResources.DrawableIds.IWB_SEARCH_IMAGE);
        this.ipAddress = ipAddress;
        // The client is tied to this address for the object's lifetime, and ipAddress is also kept
        // so it can be written into the result record.
        this.job = new IwbJobClient(ipAddress);
        this.connection = connection;
    }

    private void publishError(int resId) {
        logger.trace("publishError(int) - start"); //$NON-NLS-1$

        // Wraps the string resource ID in a bundle under ERROR_STRING_ID and publishes
        // OCCURED_ERROR.
        Bundle args = new Bundle();
        args.putInt(BundleKey.ERROR_STRING_ID.name(), resId);
        eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, args);

        logger.trace("publishError(int) - end"); //$NON-NLS-1$
    }

    /**
     * Activityのpause時に呼び出すHandler
     */
    public void onPause() {
        logger.trace("onPause() - start"); //$NON-NLS-1$

        EventBus.getBus().unregister(this);
        logger.trace("onPause() - end"); //$NON-NLS-1$
    }

    /**
     * Activityのresume時に呼び出すHandler
     */
    public void onResume() {
        logger.trace("onResume() - start"); //$NON-NLS-1$

        EventBus.getBus().register(this);
        logger.trace("onResume() - end"); //$NON-NLS-1$
    }

    /**
     * Activityから設定されるイベント配信用
     *
     * @param eventAggregator
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    @Subscribe
    public void onDialogOk(ErrorEvent event) {
        logger.trace("subscribe(DialogOnClickOkEvent) - start"); //$NON-NLS-1$

        // Any ErrorEvent received while registered ends the search with CANCELED_JOB.
        eventAggregator.publish(EventName.CANCELED_JOB.name(), null, null);
        logger.trace("subscribe(DialogOnClickOkEvent) - end"); //$NON-NLS-1$
    }

    public void start() {
        logger.trace("start(String) - start"); //$NON-NLS-1$

        job.getDeviceInfo( new JobCallback() {
            @Override
            public void onCancel() {
                // Defaults to the not-found message; only the UNSUPPORTED error picks the
                // unsupported-device message.
                int posId = AppResources.StringIds.DEVICE_NOT_FOUND_ERROR;
                switch (getError()) {
                    case UNSUPPORTED:
                        posId = AppResources.StringIds.UNSUPPORTED_DEVICE_ERROR;
                        break;
                }
                publishError(posId);
            }

            @Override
            public void onSuccess() {

                // A cancel tap before the result arrives drops the success entirely.
                if (cancelRequested) {
                    return;
                }

                DeviceInfo device = getDevice();
                if (device == null) {
                    publishError(AppResources.StringIds.DEVICE_NOT_FOUND_ERROR);
                    return;
                }

                // The model goes under NAME and the device's own name under LOCATION; SSL and
                // IS_SELECTED start as false.
                JSONObject newItem = new JSONObject();
                JsonUtils.put(newItem, DeviceInfoKey.IP_HOST.getKey(), ipAddress);
                JsonUtils.put(newItem, DeviceInfoKey.NAME.getKey(), device.getModel());
                JsonUtils.put(newItem, DeviceInfoKey.LOCATION.getKey(), device.getName());
                JsonUtils.put(newItem, DeviceInfoKey.SSL.getKey(), false);
                JsonUtils.put(newItem, DeviceInfoKey.IS_SELECTED.getKey(), false);

                // Only a DEVICE_DIRECT connection that also has a Wi-Fi config adds the SSID,
                // security type and password.
                boolean isWifiDirect = connection.getConnectionType() == NetworkConnection.ConnectionType.DEVICE_DIRECT;
                JsonUtils.put(newItem, DeviceInfoKey.IS_WIFI_DIRECT.getKey(), isWifiDirect);

                WifiNetworkConfig config = connection.getWifi();
                if (isWifiDirect && config != null) {
                    JsonUtils.put(newItem, DeviceInfoKey.SSID.getKey(), config.getSsid());
                    JsonUtils.put(newItem, DeviceInfoKey.SECURITY_TYPE.getKey(),
                            String.valueOf(config.getEncryptionType().ordinal() + 1));
                    JsonUtils.put(newItem, DeviceInfoKey.WIFI_PASS.getKey(), config.getPassword());
                }

                Bundle args = new Bundle();
                // The record travels in the bundle as a JSON string.
                args.putString(BundleKey.DEVICE_INFO_JSON.name(), newItem.toString());
                eventAggregator.publish(EventName.FINISHED_SEARCH.name(), null, args);
            }

            // onStart and onFinish are left empty, so results arrive only through onSuccess and
            // onCancel.
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish(boolean considerAsSuccess) {
            }

        });

        logger.trace("start(String) - end"); //$NON-NLS-1$
    }
}
