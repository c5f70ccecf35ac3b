/*
 * Shows one whiteboard's details and lets the user save a device name. loadFromBundle must run
 * first: it fills deviceInfo either from the register, by id, or from JSON in the bundle, and then
 * binds name, model, location and host. saveDeviceName writes the edited name into deviceInfo and,
 * for a registered id, back to the register. onResume and onPause register and unregister with
 * EventBus.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;

import app.event.BundleKey;
import app.events.EventBus;
import settings.DeviceInfoKey;

import com.velralio.smartdeviceconnector.model.iwb.register.IwbDeviceRegister;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;

import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.StringObservable;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * デバイス情報を表示する ViewModel です。
 */
public class IwbDeviceInfoViewModel {

    private static final Logger LOG = LoggerFactory.getLogger(IwbDeviceInfoViewModel.class);

    /**
     * Editable device name text; saveDeviceName reads it back, falling back to the model name when
     * it is empty.
     */
    public StringObservable bindDeviceNameText = new StringObservable();

    public StringObservable bindModelNameText = new StringObservable();

    public StringObservable bindIwbBaseNameText = new StringObservable();

    public StringObservable bindIwbIpHostText = new StringObservable();

    private EventAggregator eventAggregator;
    private JSONObject deviceInfo;
    /**
     * Stays 0 when the data came from bundle JSON, so saveDeviceName then skips the register
     * update.
     */
    private long deviceId;

    /**
     * Constructor.
     *
     * @param aggregator EventAggregator
     */
    public IwbDeviceInfoViewModel(EventAggregator aggregator) {
        eventAggregator = aggregator;
    }

    /**
     * An empty device name falls back to the model name for display.
     */
    private void bindDeviceInfo() {
        // Reads each field through JsonUtils.getString, so the four bound texts are whatever that
        // helper returns for a missing key.
        String modelName = JsonUtils.getString(deviceInfo, DeviceInfoKey.NAME.getKey());
        String deviceName = JsonUtils.getString(deviceInfo, DeviceInfoKey.DEVICE_NAME.getKey());
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = modelName;
        }
        String iwbBaseName = JsonUtils.getString(deviceInfo, DeviceInfoKey.LOCATION.getKey());
        String iwbIpHost = JsonUtils.getString(deviceInfo, DeviceInfoKey.IP_HOST.getKey());
        bindDeviceNameText.set(deviceName);
        bindModelNameText.set(modelName);
        bindIwbBaseNameText.set(iwbBaseName);
        bindIwbIpHostText.set(iwbIpHost);
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfoJson() {
        // Needs loadFromBundle to have run, since toString is called on deviceInfo directly.
        return deviceInfo.toString();
    }

    /**
     * Method for initialization ViewModel with data from bundle.
     *
     * @param arguments Data for initialization
     */
    public void loadFromBundle(Bundle arguments) {
        // With a device id, data comes from the register; otherwise it is parsed from the JSON
        // passed in the bundle.
        if (arguments.containsKey(BundleKey.DEVICE_ID.name())) {
            // The id defaults to 0, which saveDeviceName treats as not registered.
            deviceId = arguments.getLong(BundleKey.DEVICE_ID.name(), 0);
            deviceInfo = IwbDeviceRegister.getDeviceInfo(deviceId);
        } else {
            // Used when no DEVICE_ID key is present, and the JSON string is read under
            // DEVICE_INFO_JSON.
            deviceInfo = JsonUtils.parse(arguments.getString(BundleKey.DEVICE_INFO_JSON.name()));
        }
        bindDeviceInfo();
    }

    public void onPause() {
        LOG.trace("onPause() - start");
        EventBus.getBus().unregister(this);
        LOG.trace("onPause() - end");
    }

    public void onResume() {
        LOG.trace("onResume() - start");
        // Paired with the unregister in onPause, so the object is on the bus only while its screen
        // is resumed.
        EventBus.getBus().register(this);
        LOG.trace("onResume() - end");
    }

    public void saveDeviceName() {
        // デバイス名を更新する.
        String deviceName = (TextUtils.isEmpty(bindDeviceNameText.get()))
                ? bindModelNameText.get() : bindDeviceNameText.get();
        // An empty entered name is saved as the model name, so DEVICE_NAME is never left empty
        // when a model name exists.
        JsonUtils.putString(deviceInfo, DeviceInfoKey.DEVICE_NAME.getKey(), deviceName);
        // Only ids above zero are written back; otherwise the change stays in deviceInfo and is
        // read through getDeviceInfoJson.
        if (deviceId > 0) {
            IwbDeviceRegister.updateDevice(deviceId, deviceInfo);
        }
    }

}
