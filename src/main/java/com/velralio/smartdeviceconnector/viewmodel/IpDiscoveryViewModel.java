/*
 * Drives a screen that looks up a single device by IP address or host name. start() builds an IP
 * discovery manager and registers this object as its listener. onDiscoveryResult turns the first
 * device found into a device-info JSON string and publishes FINISHED_SEARCH through the event
 * aggregator, or publishes an error for any outcome other than success or user cancel. The cancel
 * command and ErrorEvent messages from the bus both publish CANCELED_JOB. setEventAggregator must
 * run before start, cancel or any bus delivery, since every publish uses the aggregator without a
 * null check.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.mobilesdk.WifiNetworkConfig;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveredDevice;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryListener;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryManager;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A view model class for a screen that searches with IP address.
 *
 */
public class IpDiscoveryViewModel implements DiscoveryListener {
    /**
     * Logging
     */
    private static final Logger logger = LoggerFactory.getLogger(IpDiscoveryViewModel.class);

    /**
     * Stays null until start() runs, which is why the cancel command checks it before calling
     * cancel.
     */
    private DiscoveryManager discoverer;

    private EventAggregator eventAggregator;

    /**
     * Only the title and image observables are filled here; the connection is kept so a successful
     * result can read its type and Wi-Fi settings.
     */
    public IpDiscoveryViewModel(NetworkConnection sdkConnection) {
        Context context = MyApplication.getAppContext();
        this.bindTitleText.set(context.getString(AppResources.StringIds.title_ip_discovery));
        this.bindImageSource.set(AppResources.DrawableIds.img_ip_discovery);
        this.sdkConnection = sdkConnection;
    }

    /**
     * While this flag is true, onDiscoveryResult returns at once and publishes nothing.
     */
    private boolean discoveryDone = false;

    private NetworkConnection sdkConnection = null;

    /**
     * Is called when the {@link android.app.Activity#onPause()} is done.
     *
     * Unregisters from the event bus.
     *
     */
    public void onPause() {
        if (logger.isTraceEnabled()) {
            logger.trace("onPause() - start"); //$NON-NLS-1$
        }

        // Pairs with the register call in onResume, so ErrorEvent delivery to subscribe() is
        // limited to the time the screen is resumed.
        BusEvents.EventBus.getBus().unregister(this);

        if (logger.isTraceEnabled()) {
            logger.trace("onPause() - end"); //$NON-NLS-1$
        }
    }

    /**
     * Is called when the {@link android.app.Activity#onResume()} is done.
     *
     * Registers to the event bus.
     *
     */
    public void onResume() {
        if (logger.isTraceEnabled()) {
            logger.trace("onResume() - start"); //$NON-NLS-1$
        }

        BusEvents.EventBus.getBus().register(this);

        if (logger.isTraceEnabled()) {
            logger.trace("onResume() - end"); //$NON-NLS-1$
        }
    }

    /**
     * The message is passed as a string resource id under ERROR_STRING_ID, so the receiver
     * resolves the text itself.
     */
    private void publishError(int resId) {
        if (logger.isTraceEnabled()) {
            logger.trace("publishError(int) - start"); //$NON-NLS-1$
        }

        Bundle bundle = new Bundle();
        bundle.putInt(Keys.BundleKey.ERROR_STRING_ID.name(), resId);
        this.eventAggregator.publish(Keys.EventName.OCCURED_ERROR.name(), null, bundle);

        if (logger.isTraceEnabled()) {
            logger.trace("publishError(int) - end"); //$NON-NLS-1$
        }
    }

    /**
     * bindTitleText
     */
    public StringObservable bindTitleText = new StringObservable();

    /**
     * bindImageSource
     */
    public IntegerObservable bindImageSource = new IntegerObservable();

    /**
     * Called when the cancel button is clicked.
     */
    public Command bindOnClickCancel = new Command() {
        @Override
        public void Invoke(View arg0, Object... arg1) {
            if (logger.isTraceEnabled()) {
                logger.trace("$Command.Invoke(View, Object) - start"); //$NON-NLS-1$
            }

            // cancel device discovery
            if (null != discoverer) {
                // If the manager then reports USER_CANCEL, onDiscoveryResult returns without an
                // error, so only the CANCELED_JOB below reaches the screen.
                discoverer.cancel();
            }

            // Published even when discovery was never started, so cancel always ends the job.
            eventAggregator.publish(Keys.EventName.CANCELED_JOB.name(), null, null);

            if (logger.isTraceEnabled()) {
                logger.trace("$Command.Invoke(View, Object) - end"); //$NON-NLS-1$
            }
        }
    };

    /**
     * @param eventAggregator the eventAggregator to set
     */
    public void setEventAggregator(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     *
     * Starts device discovery.
     *
     * @param ipHostName
     *            name of the host
     *
     */
    public void start(String ipHostName) {
        if (logger.isTraceEnabled()) {
            logger.trace("start(String) - start"); //$NON-NLS-1$
        }

        // Each call makes a new manager and replaces the reference that the cancel command stops.
        discoverer = new DiscoveryManager(DiscoveryManager.DiscoveryType.IP_DISCOVERY, ipHostName);
        // The listener is attached before discovery begins so results are delivered to this
        // object.
        discoverer.setDiscoveryListener(this);
        discoverer.startDiscovery();

        if (logger.isTraceEnabled()) {
            logger.trace("start(String) - end"); //$NON-NLS-1$
        }
    }

    /**
     * Called when device discovery results.
     *
     * On success, publishes the first discovered device as device info JSON.
     *
     * @param discoveryEvent
     *            type of event
     * @param discoveredDevice
     *            discovery result
     * @param reason
     *            failure reason
     */
    @Override
    public void onDiscoveryResult(DiscoveryEvent discoveryEvent, ArrayList<DiscoveredDevice> discoveredDevice,
            FailureReason reason) {
        if (logger.isTraceEnabled()) {
            logger.trace("onDiscovered(DISCOVERY_RESULT, ArrayList<DeviceInfo>) - start"); //$NON-NLS-1$
        }

        if (discoveryDone) {
            if (logger.isTraceEnabled()) {
                logger.trace("onDiscovered(DISCOVERY_RESULT, ArrayList<DeviceInfo>) - end"); //$NON-NLS-1$
            }
            return;
        }

        switch (discoveryEvent) {
            // No error is published for a user cancel, because the cancel command has already
            // published CANCELED_JOB.
            case USER_CANCEL:
                if (logger.isTraceEnabled()) {
                    logger.trace("onDiscovered(DISCOVERY_RESULT, ArrayList<DeviceInfo>) - end"); //$NON-NLS-1$
                }
                return;

            case IP_DISCOVERY_SUCCESS:
                // Only the first device is used; a success event is expected to carry at least one
                // device, since an empty list would throw here.
                DiscoveredDevice device = discoveredDevice.get(0);

                JSONObject deviceInfoJson = new JSONObject();

                // The device's model name becomes NAME and its device name becomes LOCATION.
                JsonUtils.put(deviceInfoJson, ViewModelKeys.DeviceInfoKey.IP_HOST.getKey(),
                        device.getIpAddress());
                JsonUtils.put(deviceInfoJson, ViewModelKeys.DeviceInfoKey.NAME.getKey(),
                        device.getModelName());
                JsonUtils.put(deviceInfoJson, ViewModelKeys.DeviceInfoKey.LOCATION.getKey(),
                        device.getDeviceName());
                JsonUtils.put(deviceInfoJson, ViewModelKeys.DeviceInfoKey.SERIAL_NUMBER.getKey(),
                        device.getSerialNumber());
                // IP results are always marked as not using SSL and not selected.
                JsonUtils.put(deviceInfoJson, ViewModelKeys.DeviceInfoKey.SSL.getKey(), Boolean.FALSE);
                JsonUtils.put(deviceInfoJson, ViewModelKeys.DeviceInfoKey.IS_SELECTED.getKey(), Boolean.FALSE);

                // The result counts as Wi-Fi Direct only when the SDK connection type is
                // DEVICE_DIRECT.
                boolean isWifiDirect = (this.sdkConnection.getConnectionType() == NetworkConnection.ConnectionType.DEVICE_DIRECT);
                JsonUtils.put(deviceInfoJson, ViewModelKeys.DeviceInfoKey.IS_WIFI_DIRECT.getKey(), isWifiDirect);

                WifiNetworkConfig wifiNetworkConfig = this.sdkConnection.getWifi();
                // The SSID, security type and password keys are written only for a direct
                // connection that has a Wi-Fi config; otherwise they are absent from the JSON.
                if (isWifiDirect && (wifiNetworkConfig != null)) {
                    JsonUtils.put(deviceInfoJson, ViewModelKeys.DeviceInfoKey.SSID.getKey(),
                            wifiNetworkConfig.getSsid());
                    JsonUtils.put(deviceInfoJson, ViewModelKeys.DeviceInfoKey.SECURITY_TYPE.getKey(),
                            String.valueOf(wifiNetworkConfig.getEncryptionType().ordinal() + 1));
                    JsonUtils.put(deviceInfoJson, ViewModelKeys.DeviceInfoKey.WIFI_PASS.getKey(),
                            wifiNetworkConfig.getPassword());
                }

                Bundle bundle = new Bundle();
                // The JSON travels as a string under DEVICE_INFO_JSON, so the receiver must parse
                // it back.
                bundle.putString(Keys.BundleKey.DEVICE_INFO_JSON.name(), deviceInfoJson.toString());
                this.eventAggregator.publish(Keys.EventName.FINISHED_SEARCH.name(), null, bundle);
                break;

            default:
                // Every other event publishes the same IP discovery failure message; the reason
                // argument is not inspected.
                publishError(AppResources.StringIds.error_ip_discovery_failed);
                break;
        }

        if (logger.isTraceEnabled()) {
            logger.trace("onDiscovered(DISCOVERY_RESULT, ArrayList<DeviceInfo>) - end"); //$NON-NLS-1$
        }
    }

    /**
     * Called when a device connection has been confirmed.
     *
     * @param discoveryEvent
     *            type of event
     * @param connectCheckResultList
     *            result
     */
    @Override
    public void onConnectChecked(DiscoveryEvent discoveryEvent, long connectCheckResultList) {
        // do nothing
    }

    /**
     * Publishes a job cancel when the dialog OK button is clicked.
     *
     * @param event
     *            dialog OK click event
     */
    @Subscribe
    public void subscribe(app.events.ErrorEvent event) {
        if (logger.isTraceEnabled()) {
            logger.trace("subscribe(DialogOnClickOkEvent) - start"); //$NON-NLS-1$
        }

        // Receiving an ErrorEvent ends the job the same way the cancel button does.
        this.eventAggregator.publish(Keys.EventName.CANCELED_JOB.name(), null, null);

        if (logger.isTraceEnabled()) {
            logger.trace("subscribe(DialogOnClickOkEvent) - end"); //$NON-NLS-1$
        }
    }
}
