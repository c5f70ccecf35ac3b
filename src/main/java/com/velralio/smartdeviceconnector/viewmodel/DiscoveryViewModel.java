/*
 * Drives a device search screen through data binding: it starts a DiscoveryManager search, either
 * broadcast or aimed at one IP, and receives the results as its listener. Each found device
 * becomes a list item plus a JSON record, and each new device starts out selected. Checkbox
 * callbacks and edits keep the selection up to date, and onOkClicked publishes the selected JSON
 * strings. attachButton starts the first search and supplies the button that result handling later
 * shows. The lists deviceItems, deviceJsons and selectedDeviceJsons are shared state, and
 * deviceCount is the id, which is also the list index, given to each device.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.event.BundleKey;
import app.event.EventName;
import app.events.EventBus;
import settings.DeviceInfoKey;

import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.ErrorParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveredDevice;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryListener;
import com.velralio.smartdeviceconnector.model.pjs.discovery.DiscoveryManager;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * デバイスを検索/一覧表示/選択するクラス.
 */
public class DiscoveryViewModel implements DiscoveryListener, JobEventListener {

    /**
     * The search address is compared with this exact string: a match selects broadcast discovery,
     * and any other address selects IP discovery.
     */
    private static final String BROADCAST_ADDRESS = "255.255.255.255";

    private static final Logger LOG = LoggerFactory.getLogger(DiscoveryViewModel.class);

    /**
     * Kept parallel to deviceJsons, so the item at index n was created with id n and its JSON is
     * deviceJsons.get(n).
     */
    public ObservableArrayList<PjsRegistrationItemViewModel> deviceItems = new ObservableArrayList<>();

    public ObservableBoolean hasDevices = new ObservableBoolean(false);

    public ObservableField<String> titleText = new ObservableField<>();

    public ObservableInt progressVisibility = new ObservableInt(View.VISIBLE);

    public ObservableInt searchingVisibility = new ObservableInt(View.VISIBLE);

    public ObservableInt loadingVisibility = new ObservableInt(View.VISIBLE);

    public ObservableField<String> messageText = new ObservableField<>();

    public ObservableInt successVisibility = new ObservableInt(View.GONE);

    public ObservableField<String> errorText = new ObservableField<>();

    public ObservableInt errorVisibility = new ObservableInt(View.GONE);

    private EventAggregator eventAggregator;

    /**
     * Number of devices added since the last reset; it is passed as the next item's id, so ids run
     * 0, 1, 2 and double as list indexes.
     */
    private long deviceCount = 0;
    private String address = null;
    private Button actionButton = null;

    /**
     * JSON strings of checked devices, matched by string equality rather than by index, so
     * duplicate JSON strings are removed one at a time.
     */
    private ArrayList<String> selectedDeviceJsons = new ArrayList<>();
    private ArrayList<String> deviceJsons = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param aggregator {@link EventAggregator}
     * @param address    broadcast or IP
     */
    public DiscoveryViewModel(@Nonnull EventAggregator aggregator, @Nonnull String address) {
        eventAggregator = aggregator;
        this.address = address;
        // The title starts at a selected count of zero before any device is found.
        updateCount(0);
        messageText.set(TextUtil.getFormattedString(StringIds.FOUND_DEVICES_MESSAGE, 0));
    }

    /**
     * Puts the screen back into the searching state and empties all three lists and the counter
     * together, so ids restart at zero for the next search.
     */
    private void reset() {
        progressVisibility.set(View.VISIBLE);
        searchingVisibility.set(View.VISIBLE);
        loadingVisibility.set(View.VISIBLE);

        successVisibility.set(View.GONE);
        errorVisibility.set(View.GONE);

        deviceItems.clear();
        deviceCount = 0;
        deviceJsons.clear();

        selectedDeviceJsons.clear();

        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }

        updateCount(0);
    }

    private void startDiscovery() {
        searchingVisibility.set(View.VISIBLE);
        loadingVisibility.set(View.VISIBLE);
        successVisibility.set(View.GONE);
        errorVisibility.set(View.GONE);

        // Uses equals on address, which the constructor takes as non-null.
        DiscoveryManager.DiscoveryType type = address.equals(BROADCAST_ADDRESS)
                ? DiscoveryManager.DiscoveryType.BROADCAST_DISCOVERY : DiscoveryManager.DiscoveryType.IP_DISCOVERY;
        // A new manager is built for each search, and this object is registered so that results
        // arrive in onDiscoveryResult.
        DiscoveryManager discoveryManager = new DiscoveryManager(type, address);
        discoveryManager.setDiscoveryListener(this);
        discoveryManager.startDiscovery();
    }

    /**
     * With no devices found, the error text depends on the reason: UNAVAILABLE_WEB_API gives the
     * web API message, and any other reason, including null, gives the not-found message, which is
     * also logged to Flurry. With devices found, for example 3, the success message is formatted
     * with 3 and the search indicators are hidden.
     */
    private void updateResultState(FailureReason failureReason) {
        if (deviceCount == 0) {
            int errMsgId;
            if (failureReason == FailureReason.UNAVAILABLE_WEB_API) {
                errMsgId = StringIds.WEB_API_UNAVAILABLE_ERROR;
            } else {
                errMsgId = StringIds.DEVICE_NOT_FOUND_ERROR;
            }

            errorText.set(TextUtil.getFormattedString(errMsgId));
            progressVisibility.set(View.GONE);
            errorVisibility.set(View.VISIBLE);
            FlurryLogger.logEvent(FlurryRegistry.EventCategory.ERROR, ErrorParams.ErrorKey.MESSAGE,
                    new ErrorParams.ResourceStringValue(errMsgId));
            FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.ERROR);
        } else {
            messageText.set(TextUtil.getFormattedString(StringIds.FOUND_DEVICES_MESSAGE, deviceCount));
            searchingVisibility.set(View.GONE);
            loadingVisibility.set(View.GONE);
            successVisibility.set(View.VISIBLE);
        }
        // The action button is shown after a success and after an error alike.
        actionButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onJobIdChanged(long jobId) {
        // Nothing to do.
    }

    @Override
    public void onJobMethodChanged(JobMethodAttribute method, long deviceId, boolean checked) {
        // deviceId is the list index that addDevice assigned to the item.
        String selectedJson = deviceJsons.get((int) deviceId);
        if (!checked) {
            int selectedNum = selectedDeviceJsons.size();
            for (int i = 0; i < selectedNum; i++) {
                String selected = selectedDeviceJsons.get(i);
                if (selected.equals(selectedJson)) {
                    selectedDeviceJsons.remove(i);
                    break;
                }
            }
        } else {
            selectedDeviceJsons.add(selectedJson);
        }

        // The title counts selected devices, not found ones: with 3 devices found and id 1
        // unchecked, the size drops to 2 and the title ends in "(2)".
        updateCount(selectedDeviceJsons.size());
    }

    @Override
    public void onConnectChecked(DiscoveryEvent event, long deviceId) {
        // Nothing to do.
    }

    @Override
    public void onDiscoveryResult(DiscoveryEvent event, ArrayList<DiscoveredDevice> devices,
                                  FailureReason failureReason) {

        // An IP search answers once, so its first device is added and the result state is updated
        // at once. A broadcast success only adds a device, and the final state waits for a failure
        // or timeout event.
        switch (event) {
            case IP_DISCOVERY_SUCCESS:
                DiscoveredDevice device = devices.get(0);
                addDevice(device);
                updateResultState(failureReason);
                break;

            case BROADCAST_DISCOVERY_SUCCESS:
                onDeviceFound(devices.get(0));
                break;

            case IP_DISCOVERY_FAILED:
                updateResultState(failureReason);
                break;

            case BROADCAST_DISCOVERY_FAILED:
            case BROADCAST_TIME_OUT:
                // DEVICE_NOT_FOUND only matters when no device arrived. If broadcasts already
                // added devices, updateResultState still shows the success state.
                updateResultState(FailureReason.DEVICE_NOT_FOUND);
                break;
            default:
                break;
        }
    }

    public String getDeviceJson(long deviceId) {
        return deviceJsons.get((int) deviceId);
    }

    public void onOkClicked() {
        Bundle bundle = new Bundle();
        // The live selection list is put in the bundle, not a snapshot taken at click time.
        bundle.putStringArrayList(
                BundleKey.DEVICE_INFO_LIST_JSON.name(), selectedDeviceJsons);
        eventAggregator.publish(EventName.ON_CLICK_OK_BUTTON.name(), null, bundle);
    }

    /**
     * Perform binding DataBinding Button with this View Model.
     *
     * @param button Button view in DataBinding
     */
    public void attachButton(@Nonnull Button button) {
        actionButton = button;
        // The search begins only once the button exists, because result handling changes the
        // button's visibility.
        startDiscovery();
    }

    protected void onDeviceFound(DiscoveredDevice deviceInfo2) {
        addDevice(deviceInfo2);
    }

    public void onStop() {
        // Pairs with onStart, so the bus holds this object only while the screen is started.
        EventBus.getBus().unregister(this);
    }

    public void restart() {
        reset();
        startDiscovery();
    }

    public void onStart() {
        EventBus.getBus().register(this);
    }

    public void updateDeviceJson(long deviceId, String deviceInfoJson) {
        int position = (int) deviceId;
        // Ids beyond the list, for example those from before a restart, are ignored.
        if (deviceJsons == null || deviceJsons.size() <= deviceId) {
            return;
        }

        // The old JSON is kept so the matching selected entry can be found below.
        String previousJson = deviceJsons.set(position, deviceInfoJson);

        JSONObject deviceInfo = JsonUtils.parse(deviceInfoJson);
        String deviceName = JsonUtils.getString(
                deviceInfo, DeviceInfoKey.DEVICE_NAME.getKey());
        String location = JsonUtils.getString(
                deviceInfo, DeviceInfoKey.LOCATION.getKey());
        PjsRegistrationItemViewModel itemViewModel = deviceItems.get(position);
        // The item shows the edited DEVICE_NAME and LOCATION values, not the NAME key that was set
        // at discovery.
        itemViewModel.setNameAndLocation(deviceName, location);

        // Swaps the first selected entry equal to the old JSON, so a checked device stays checked
        // with its new data.
        int selectedNum = selectedDeviceJsons.size();
        for (int i = 0; i < selectedNum; i++) {
            String selected = selectedDeviceJsons.get(i);
            if (selected.equals(previousJson)) {
                selectedDeviceJsons.set(i, deviceInfoJson);
                break;
            }
        }
    }

    /**
     * Builds the device's JSON record and list item. The model name goes under both NAME and
     * DEVICE_NAME, and the device's own name goes under LOCATION.
     */
    protected void addDevice(DiscoveredDevice device2) {

        String ipAddress = device2.getIpAddress();
        String deviceName = device2.getModelName();
        String deviceLocation = device2.getDeviceName();
        String serialNumber = device2.getSerialNumber();

        String deviceJson;

        try {
            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put(DeviceInfoKey.IP_HOST.getKey(), ipAddress);
            deviceInfo.put(DeviceInfoKey.NAME.getKey(), deviceName);
            deviceInfo.put(DeviceInfoKey.LOCATION.getKey(), deviceLocation);
            deviceInfo.put(DeviceInfoKey.SSL.getKey(), false);
            // Written as false even though the device is added to the selection below.
            deviceInfo.put(DeviceInfoKey.IS_SELECTED.getKey(), false);

            deviceInfo.put(DeviceInfoKey.SERIAL_NUMBER.getKey(), serialNumber);
            deviceInfo.put(DeviceInfoKey.DEVICE_NAME.getKey(), deviceName);

            deviceJson = deviceInfo.toString();
        } catch (JSONException e) {
            LOG.warn("onDiscovered(DISCOVERY_RESULT, ArrayList<DeviceInfo>)", e);
            // A device whose JSON cannot be built is skipped entirely, so the lists and
            // deviceCount stay aligned.
            return;
        }

        // デバイス一覧に追加する.
        PjsRegistrationItemViewModel deviceItem = new PjsRegistrationItemViewModel(
                NavigationMenuItem.PJS, this, JobMethodAttribute.DEVICE,
                eventAggregator, deviceCount, true, ipAddress, deviceName, deviceLocation);

        // All four updates happen together so that index n stays consistent across the lists. The
        // item got the id from before the increment, so the first device has id 0.
        deviceItems.add(deviceItem);
        deviceJsons.add(deviceJson);
        deviceCount++;
        selectedDeviceJsons.add(deviceJson);

        updateCount(selectedDeviceJsons.size());
    }

    protected void updateCount(int checkedCount) {
        // hasDevices reflects the selected count, so unchecking every device sets it to false even
        // when devices were found.
        hasDevices.set(checkedCount > 0);
        Context context = MyApplication.getAppContext();
        titleText.set(context.getString(StringIds.SELECTED_DEVICES_TITLE) + "(" + checkedCount + ")");
    }

}
