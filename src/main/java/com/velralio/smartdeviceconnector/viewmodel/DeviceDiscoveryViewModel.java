/*
 * Runs a broadcast device discovery with a 3000 ms timeout and keeps the devices whose device code
 * equals the search key. When discovery times out or fails, it publishes an error event if nothing
 * matched. Otherwise it publishes a search request carrying each match as a JSON string. onResume
 * and onPause register and unregister the instance on the bus, so a dialog OK turns into
 * CANCELED_JOB only while resumed. The expected order is construct, onResume, then
 * startBroadcastDiscovery.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.NetworkSwitchParams;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveredDevice;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryListener;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryManager;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.squareup.otto.Subscribe;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceDiscoveryViewModel implements DiscoveryListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceDiscoveryViewModel.class);

    public StringObservable bindTitleText = new StringObservable();
    public IntegerObservable bindImageSource = new IntegerObservable();
    public BooleanObservable bindCancelVisibility = new BooleanObservable(false);

    /**
     * Grows across success callbacks and is never cleared, so a later startBroadcastDiscovery on
     * the same instance keeps earlier matches.
     */
    private ArrayList<DiscoveredDevice> discoveredDevices = new ArrayList<>();
    private EventAggregator eventAggregator = null;
    private DiscoveryManager discoveryTask = null;
    /**
     * Never reset, so only the first timeout of this instance calls finishDiscovery.
     */
    private boolean timedOut = false;
    private String searchKey;
    private static final int DISCOVERY_TIMEOUT_MS = 3000;

    public DeviceDiscoveryViewModel(EventAggregator eventAggregator, String searchKey) {
        Context mApplicationContext = MyApplication.getAppContext();

        bindTitleText.set(mApplicationContext.getString(AppResources.StringIds.discoveryTitle));
        bindImageSource.set(AppResources.DrawableIds.discoveryImage);
        this.searchKey = searchKey;
        this.eventAggregator = eventAggregator;
    }

    /**
     * Builds one JSON object per collected device, in collection order. The IP address goes under
     * IP_HOST, the model name under NAME and the device name under LOCATION, with SSL and
     * IS_SELECTED both false. An empty collection yields an empty list.
     */
    private ArrayList<String> buildDeviceInfoJsonList() {
        LOGGER.trace("deviceInfoToJsonString() - start");

        ArrayList<String> deviceInfoJsonList = new ArrayList<>();

        for (DiscoveredDevice discoveredDevice : discoveredDevices) {
            String ipHost = discoveredDevice.getIpAddress();
            String name = discoveredDevice.getModelName();
            String location = discoveredDevice.getDeviceName();

            JSONObject json = new JSONObject();
            JsonUtils.put(json, settings.DiscoveredDeviceSetting.IP_HOST.getKey(), ipHost);
            JsonUtils.put(json, settings.DiscoveredDeviceSetting.NAME.getKey(), name);
            JsonUtils.put(json, settings.DiscoveredDeviceSetting.LOCATION.getKey(), location);
            JsonUtils.put(json, settings.DiscoveredDeviceSetting.SSL.getKey(), Boolean.FALSE);
            JsonUtils.put(json, settings.DiscoveredDeviceSetting.IS_SELECTED.getKey(), Boolean.FALSE);

            String jsonString = json.toString();

            deviceInfoJsonList.add(jsonString);
        }

        LOGGER.trace("deviceInfoToJsonString() - end");

        return deviceInfoJsonList;
    }

    private void finishDiscovery() {
        LOGGER.trace("finishDiscovery() - start");

        // With no matches, only the error string id is sent and no network pattern is recorded.
        if (discoveredDevices.size() <= 0) {
            Bundle bundle = new Bundle();
            bundle.putInt(Keys.BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.discoveryError);
            eventAggregator.publish(Keys.EventName.OCCURED_ERROR.name(), null, bundle);
        } else {
            // Set pattern.
            FlurryJobParams.setJobNetworkParams(NetworkSwitchParams.NetworkSwitchOption.PATTERN_WIFI_ON_TO_CORPORATE);

            // The network pattern is set before the request is published, so it is already in
            // place when the search step starts.
            ArrayList<String> deviceInfoJsonList = buildDeviceInfoJsonList();

            // Command:Viewに検索画面への遷移要請依頼する
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(Keys.BundleKey.DEVICE_INFO_LIST_JSON.name(), deviceInfoJsonList);
            eventAggregator.publish(Keys.EventName.REQUEST_SEARCH_DEVICE.name(), null, bundle);
        }

        LOGGER.trace("finishDiscovery() - end");
    }

    public void onPause() {
        LOGGER.trace("onPause() - start");

        // unregister BusProvider event.
        BusEvents.BusProvider.getBus().unregister(this);

        LOGGER.trace("onPause() - end");
    }

    public void onResume() {
        LOGGER.trace("onResume() - start");

        // register BusProvider event.
        BusEvents.BusProvider.getBus().register(this);

        LOGGER.trace("onResume() - end");
    }

    public void startBroadcastDiscovery() {
        LOGGER.trace("startBroadcastDiscovery() - start");

        // Start broadcast discovery.
        discoveryTask = new DiscoveryManager(DiscoveryManager.DiscoveryType.BROADCAST_DISCOVERY, null);
        discoveryTask.setDiscoveryListener(this);
        discoveryTask.setTimeout(DISCOVERY_TIMEOUT_MS);
        discoveryTask.startDiscovery();

        LOGGER.trace("startBroadcastDiscovery() - end");
    }

    @Override
    public void onConnectChecked(DiscoveryEvent event, long responseTime) {
        // Nothing.
    }

    @Override
    public void onDiscoveryResult(DiscoveryEvent event, ArrayList<DiscoveredDevice> discoveredDevices,
                              FailureReason errorId) {
        LOGGER.trace("onDiscovered(DISCOVERY_RESULT, ArrayList<DeviceInfo>, ERROR_ID) - start");

        switch (event) {
            case BROADCAST_DISCOVERY_SUCCESS:
                if (discoveredDevices != null) {

                    // add discovered devices.
                    DiscoveredDevice device = discoveredDevices.get(0);
                    if (searchKey.equals(device.getDeviceCode())) {
                        this.discoveredDevices.add(device);
                    }
                }
                break;
            case BROADCAST_TIME_OUT:

                // end broadcast discovery.
                if (!timedOut) {

                    // Set before finishDiscovery so that a repeated timeout callback does not
                    // publish a second result.
                    timedOut = true;
                    finishDiscovery();
                }
                break;
            case BROADCAST_DISCOVERY_FAILED:

                // finish discovery with the devices found so far.
                finishDiscovery();
                break;
            default:
                break;
        }

        LOGGER.trace("onDiscovered(DISCOVERY_RESULT, ArrayList<DeviceInfo>, ERROR_ID) - end");
    }

    @Subscribe
    public void onDialogOk(app.events.ErrorEvent event) {
        LOGGER.trace("subscribe(DialogOnClickOkEvent) - start");

        // キャンセルされた事を通知する
        eventAggregator.publish(Keys.EventName.CANCELED_JOB.name(), null, null);

        LOGGER.trace("subscribe(DialogOnClickOkEvent) - end");
    }
}
