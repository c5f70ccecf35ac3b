/*
 * Shows the devices found at one IWB host as a selectable list and hands the chosen device records
 * back through the event aggregator. bindOkButton stores the OK button and starts loadJobs, which
 * asks IwbJobClient for the device info. On success, addDevice builds a JSON record and appends it
 * to items, deviceInfos and selectedDeviceInfos, and showLoadError then switches the screen from
 * loading to the footer, or to an error text when nothing was added. Item callbacks such as
 * onJobMethodChanged and updateDeviceInfo keep selectedDeviceInfos in step with deviceInfos by
 * index and string equality. confirmSelection publishes the selected JSON strings in a Bundle, and
 * refresh clears the three lists and loads again.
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

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.flurry.ErrorParams;
import com.velralio.smartdeviceconnector.flurry.FlurryRegistry;
import com.velralio.smartdeviceconnector.model.iwb.job.DeviceInfo;
import com.velralio.smartdeviceconnector.model.iwb.job.IwbJobClient;
import com.velralio.smartdeviceconnector.model.iwb.job.JobCallback;
import com.velralio.smartdeviceconnector.model.iwb.job.JobErrorType;
import com.velralio.smartdeviceconnector.model.mfp.discovery.MfpDeviceInfo;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IwbDeviceListViewModel implements JobEventListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(IwbDeviceListViewModel.class);

    /**
     * Created once in the constructor for ipHost, and reused by every loadJobs call, including
     * those made after refresh.
     */
    private IwbJobClient jobService;

    private String ipHost = null;

    /**
     * OK button View
     */
    private Button okButton = null;

    /**
     * Receives the ON_CLICK_OK_BUTTON event from confirmSelection and is also handed to each item
     * view model created in addDevice.
     */
    private EventAggregator eventAggregator;

    /**
     * List of device information selected
     */
    private ArrayList<String> selectedDeviceInfos = new ArrayList<>();

    /**
     * List of device information
     */
    private ArrayList<String> deviceInfos = new ArrayList<>();

    /**
     * Bind observable list of selectable items.
     */
    public ObservableArrayList<IwbRegistrationItemViewModel> items = new ObservableArrayList<>();

    /**
     * Bind enable to "OK" button.
     */
    public ObservableBoolean hasSelection = new ObservableBoolean(false);

    /**
     * Bind title text.
     */
    public ObservableField<String> titleText = new ObservableField<>();

    /**
     * Bind loading visibility.
     */
    public ObservableInt loadingVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Bind content visibility.
     */
    public ObservableInt contentVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Bind no items visibility.
     */
    public ObservableInt noItemsVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Bind selected count text.
     */
    public ObservableField<String> selectedCountText = new ObservableField<>();

    /**
     * Bind footer visibility.
     */
    public ObservableInt footerVisibility = new ObservableInt(View.GONE);

    /**
     * Bind error description text.
     */
    public ObservableField<String> errorText = new ObservableField<>();

    /**
     * Bind error description visibility.
     */
    public ObservableInt errorVisibility = new ObservableInt(View.GONE);

    /**
     * Constructor method
     *
     * @param eventAggregator event aggregator
     * @param ipHost IP address
     */
    public IwbDeviceListViewModel(@Nonnull EventAggregator eventAggregator, @Nonnull String ipHost) {
        this.eventAggregator = eventAggregator;
        this.ipHost = ipHost;

        // Starts the title at a count of 0, so the title is the select_device_title text followed
        // by "(0)", and OK is disabled through hasSelection.
        updateSelectedCount(0);
        selectedCountText.set(TextUtil.getFormattedString(StringIds.device_count_format, 0));

        // The client stays bound to this host for the life of the view model; loading only starts
        // once bindOkButton is called.
        jobService = new IwbJobClient(this.ipHost);
    }

    /**
     * Reset the view model state[initial state]
     */
    private void resetState() {
        // Returns every visibility flag to its constructor value, so the loading indicator shows
        // while the next loadJobs runs.
        loadingVisibility.set(View.VISIBLE);
        contentVisibility.set(View.VISIBLE);
        noItemsVisibility.set(View.VISIBLE);
        footerVisibility.set(View.GONE);
        errorVisibility.set(View.GONE);
        // The three lists are cleared together because items, deviceInfos and selectedDeviceInfos
        // are indexed and compared against each other; clearing only one would leave positions
        // pointing at stale records.
        items.clear();
        deviceInfos.clear();
        selectedDeviceInfos.clear();
        // okButton is only set by bindOkButton, so a refresh before binding skips hiding it.
        if (okButton != null) {
            okButton.setVisibility(View.GONE);
        }
        updateSelectedCount(0);
    }

    /**
     * Load the device information
     */
    private void loadJobs() {
        // Loading visibility is left as it is; the error or footer branch of showLoadError hides
        // it when the request ends.
        contentVisibility.set(View.VISIBLE);
        noItemsVisibility.set(View.VISIBLE);
        footerVisibility.set(View.GONE);
        errorVisibility.set(View.GONE);

        jobService.getDeviceInfo(new JobCallback() {

            @Override
            public void onSuccess() {
                // addDevice runs before showLoadError, so deviceInfos is non-empty and
                // showLoadError takes its list branch instead of reading the error argument.
                addDevice(getDevice());
                showLoadError(null);
            }

            @Override
            public void onFinish(boolean isPasswordExpired) {
                // Do nothing
            }

            @Override
            public void onCancel() {
                // "show Load error"
                showLoadError(getError());
            }

            @Override
            public void onStart() {
                // Do nothing
            }
        });
    }

    /**
     * Update title of view.
     *
     * @param selectedNum No. of selected
     */
    private void updateSelectedCount(int selectedNum) {
        // hasSelection drives whether OK is enabled, and the title shows the count in brackets;
        // for example, 2 selections give the title text followed by "(2)".
        hasSelection.set(selectedNum > 0);
        Context context = MyApplication.getAppContext();
        this.titleText.set(context.getString(StringIds.select_device_title) + "(" + selectedNum + ")");
    }

    /**
     * Display error screen if obtaining the device information is failure.
     * @param error JobErrorType
     */
    private void showLoadError(JobErrorType error) {
        // An empty list means the request produced nothing to show, so the error text replaces the
        // loading indicator and the message resource is logged as a Flurry error event.
        if (this.deviceInfos.size() == 0) {
            int challengeStringId = StringIds.device_info_error;

            switch (error) {
                case UNSUPPORTED:
                    challengeStringId = StringIds.unsupported_device_error;
                    break;
                default:
                    break;
            }

            this.errorText.set(TextUtil.getFormattedString(challengeStringId));
            this.loadingVisibility.set(View.GONE);
            this.errorVisibility.set(View.VISIBLE);

            FlurryLogger.logEvent(FlurryRegistry.EventCategory.ERROR, ErrorParams.ErrorKey.MESSAGE,
                    new ErrorParams.ResourceStringValue(challengeStringId));
            FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.ERROR);
        } else {
            // update count of selected
            this.selectedCountText.set(TextUtil.getFormattedString(
                    StringIds.device_count_format, this.deviceInfos.size()));
            // With at least one device, the content and no-items views are hidden and the footer
            // shows the count; for example, one device gives device_count_format filled with 1.
            this.contentVisibility.set(View.GONE);
            this.noItemsVisibility.set(View.GONE);
            this.loadingVisibility.set(View.GONE);
            this.footerVisibility.set(View.VISIBLE);
        }
        // Runs in both branches, so OK appears after any finished load; okButton must already be
        // bound, which holds when loading was started from bindOkButton.
        okButton.setVisibility(View.VISIBLE);
    }

    /**
     * On job method change
     * @param method Job Method
     * @param position index of item
     * @param isSelected whether the item is selected
     */
    @Override
    public void onJobMethodChanged(JobMethodAttribute method, long position, boolean isSelected) {
        // position is the index the item was created with in addDevice, so it indexes deviceInfos
        // directly; a position outside the list throws.
        String deviceInfo = this.deviceInfos.get((int) position);
        if (!isSelected) {
            int length = this.selectedDeviceInfos.size();
            // Only the first equal string is removed, so if two devices produced the same JSON,
            // one deselection removes one copy and the count drops by one.
            for (int i = 0; i < length; i++) {
                String selectedDeviceInfo = this.selectedDeviceInfos.get(i);
                if (selectedDeviceInfo.equals(deviceInfo)) {
                    //selected can be removed
                    this.selectedDeviceInfos.remove(i);
                    break;
                }
            }
        } else {
            //selected is added
            this.selectedDeviceInfos.add(deviceInfo);
        }

        // The count is read from the selected list after the change, so the title and OK state
        // follow it; for example, deselecting one of two devices shows "(1)".
        updateSelectedCount(this.selectedDeviceInfos.size());
    }

    /**
     * Get the information of the device
     * @param position index of item
     * @return Device information
     */
    public String getDeviceInfoJson(long position) {
        // Returns the stored JSON string from deviceInfos, not the copy in the selected list;
        // position must lie within deviceInfos.
        return this.deviceInfos.get((int) position);
    }

    /**
     * Confirm to select devices
     */
    public void confirmSelection() {
        Bundle bundle = new Bundle();
        // The selected list is put under the DEVICE_INFO_LIST_JSON name, so receivers get the JSON
        // strings in the order they were selected.
        bundle.putStringArrayList(Keys.BundleKey.DEVICE_INFO_LIST_JSON.name(), selectedDeviceInfos);
        this.eventAggregator.publish(Keys.EventName.ON_CLICK_OK_BUTTON.name(), null, bundle);
    }

    /**
     * Set the OK button and start loading the device information
     * @param okButton OK button
     */
    public void bindOkButton(@Nonnull Button okButton) {
        this.okButton = okButton;
        // Loading waits for the button because showLoadError sets the button's visibility when the
        // request ends.
        loadJobs();
    }

    /**
     * Unregister the view-model from the event bus
     */
    public void unregister() {
        BusEvents.BusProvider.getBus().unregister(this);
    }

    /**
     * refresh device list
     */
    public void refresh() {
        // resetState must run first, so the lists and visibility flags are back to their starting
        // values before loadJobs appends the new device.
        resetState();
        loadJobs();
    }

    /**
     * Register the view-model to the event bus
     */
    public void register() {
        BusEvents.BusProvider.getBus().register(this);
    }

    /**
     * Replace the device information at the given position
     */
    public void updateDeviceInfo(long position, String deviceInfo) {

        // Positions at or past the end are ignored; for example, position 3 with three stored
        // devices returns without any change.
        if (this.deviceInfos == null || this.deviceInfos.size() <= position) {
            return;
        }

        // set returns the replaced string, which is then used to find the same record in the
        // selected list.
        String oldInfo = this.deviceInfos.set((int) position, deviceInfo);

        // The new JSON is parsed to refresh the displayed name and location of the item at the
        // same index.
        MfpDeviceInfo devInfo = MfpDeviceInfo.fromJson(JsonUtils.parseJson(deviceInfo));
        this.items.get((int) position).setNames(devInfo.getDeviceName(), devInfo.getLocation());

        // Only the first selected entry equal to the old string is replaced, so a selected device
        // stays selected while its content changes; an unselected device leaves the selected list
        // untouched.
        for (int i = 0; i < this.selectedDeviceInfos.size(); i++) {
            if (!this.selectedDeviceInfos.get(i).equals(oldInfo)) {
                continue;
            }

            this.selectedDeviceInfos.set(i, deviceInfo);

            break;
        }
    }

    @Override
    public void onJobIdChanged(long position) {
        //do nothing
    }

    /**
     * Add the found device to the list and select it
     */
    protected void addDevice(DeviceInfo deviceInfo) {

        // Builds the record from the host this view model was created with, plus the model and
        // name reported by the device.
        String ipHost = this.ipHost;
        String modelName = deviceInfo.getModel();
        String location = deviceInfo.getName();

        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, settings.DeviceInfoKey.IP_HOST.getKey(), ipHost);
        JsonUtils.putValue(json, settings.DeviceInfoKey.NAME.getKey(), modelName);
        JsonUtils.putValue(json, settings.DeviceInfoKey.LOCATION.getKey(), location);
        // SSL and IS_SELECTED are stored as false in each record built here.
        JsonUtils.putValue(json, settings.DeviceInfoKey.SSL.getKey(), Boolean.FALSE);
        JsonUtils.putValue(json, settings.DeviceInfoKey.IS_SELECTED.getKey(), Boolean.FALSE);
        String deviceInfoJson = json.toString();

        // The position passed is deviceInfos.size() before the add, so the new item's index equals
        // the index of its JSON in deviceInfos; for example, the first device gets 0.
        IwbRegistrationItemViewModel deviceViewModel = new IwbRegistrationItemViewModel(NavigationMenuItem.IWB, this,
                JobMethodAttribute.DEVICE, this.eventAggregator, this.deviceInfos.size(),
                true, ipHost, modelName, location);
        this.items.add(deviceViewModel);
        this.deviceInfos.add(deviceInfoJson);
        // A newly found device starts selected, so its JSON goes into the selected list at once
        // and the title count rises.
        this.selectedDeviceInfos.add(deviceInfoJson);

        updateSelectedCount(this.selectedDeviceInfos.size());
    }
}
