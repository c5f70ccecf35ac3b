/*
 * Adds a print-server option to the device-registration screen: a checkbox that, when turned on,
 * clears every device and connection-method selection, and when turned off restores the selection
 * stored in mfpSettings. start loads the stored server flag, enables the checkbox only when
 * MfpRegistry reports shared device info, and shows the server's name. Picking a device or method
 * through onJobMethodChanged unchecks the box, so the two choices exclude each other. saveToLocal
 * writes the flag and copies every DeviceConnectionSetting value in one direction or the other,
 * depending on whether the server is in use.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.viewmodel.device.JobMethodUtil;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;
import settings.DeviceConnectionSetting;
import settings.DiscoveredDeviceSetting;
import app.event.EventName;
import settings.JobMethodSetting;
import settings.ServerSetting;

import java.util.AbstractMap;

/**
 * PrintServerViewModel
 *
 */
public class PrintServerViewModel extends DeviceRegistrationViewModel {
    /**
     * Bindable parameter: Print server use checkbox enabled
     */
    public BooleanObservable bindUsePrintServerCheckEnabled = new BooleanObservable();

    /**
     * Bindable parameter: Print server use checkbox checked
     */
    public BooleanObservable bindUsePrintServerChecked = new BooleanObservable();

    /**
     * Bindable parameter: Title label text
     */
    public StringObservable bindLabelText = new StringObservable(
            MyApplication.getAppContext().getString(AppResources.StringIds.label_print_server));

    /**
     * Bindable parameter: Server name text
     */
    public StringObservable bindServerNameText = new StringObservable();

    /**
     * Bindable parameter: Server name visibility
     */
    public IntegerObservable bindServerNameVisibility = new IntegerObservable(View.GONE);

    /**
     * Constructor
     *
     * @param eventAggregator to publish events
     */
    public PrintServerViewModel(EventAggregator eventAggregator) {
        super(eventAggregator);
    }

    @Override
    protected SettingInterface createMfpSettings() {
        // This screen edits the printer method settings (PRINTER_METHOD), while the stored MFP
        // method settings are read separately where needed.
        return SettingFactory.createSetting(SettingType.PRINTER_METHOD, null);
    }

    @Override
    public boolean isSelectable() {
        // The screen can be selected only when the customize settings allow printer settings.
        return JobMethodUtil.isPrinterSettingAllowed(MyApplication.getInstance().getCustomizeSettings());
    }

    /**
     * To receiver started.
     */
    @Override
    public void start() {
        super.start();

        // Runs after the base start, reading the serverSettings, mfpSettings and item lists that
        // the superclass holds.
        loadServerState();
    }

    @Override
    public void onJobMethodChanged(JobMethodAttribute method, long id, boolean isSelected) {
        super.onJobMethodChanged(method, id, isSelected);

        // Any device or method pick clears the server checkbox, keeping the two choices exclusive.
        bindUsePrintServerChecked.set(Boolean.FALSE);
    }

    /**
     * Binding event for use print server check box (Command pattern)
     */
    public Command bindOnClickUsePrintServer = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            // A click can only turn the box on: it does nothing when the box is disabled or
            // already checked. It is turned off only through onJobMethodChanged.
            if (bindUsePrintServerCheckEnabled.get() && !bindUsePrintServerChecked.get()) {
                bindUsePrintServerChecked.set(!bindUsePrintServerChecked.get());
                applyUsePrintServer();
            }
        }
    };

    /**
     * Binding event for open print server setting (Command pattern)
     */
    public Command bindOnClickPrintServerSetting = new Command() {
        @Override
        public void Invoke(View view, Object... args) {
            Bundle bundle = new Bundle();
            eventAggregator.publish(EventName.SHOW_PRINT_SERVER_SETTING.name(), null, bundle);
        }
    };

    @Override
    protected void removeDevice(long id) {
        super.removeDevice(id);

        // After the base removal, the stored MFP method is checked: if it is of DEVICE type and
        // points at the removed id, it is switched to the default method type.
        SettingInterface methodSettings = SettingFactory.createSetting(SettingType.MFP_METHOD, null);

        if (JobMethodAttribute.stringOf((String) methodSettings.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey()))
                == JobMethodAttribute.DEVICE) {
            if ((Long) methodSettings.getValue(DeviceConnectionSetting.ID.getKey()) == id) {
                SettingInterface defaultSettings = SettingFactory.createSetting(SettingType.DEFAULT_DEVICE_METHOD, null);
                JobMethodAttribute defaultType = JobMethodAttribute
                        .stringOf((String) defaultSettings.getValue(JobMethodSetting.MFP_METHOD_TYPE.getKey()));
                // When the default setting has no recognized type, stringOf yields null and the
                // stored method is left as it was.
                if (defaultType != null) {
                    // reset clears every key first, so only METHOD_TYPE is written back and the
                    // old device ID does not survive.
                    methodSettings.reset();
                    methodSettings.setValue(DeviceConnectionSetting.METHOD_TYPE.getKey(), defaultType.getValue());
                }
            }
        }
    }

    @Override
    protected void saveToLocal() {
        boolean useServer = bindUsePrintServerChecked.get();
        serverSettings.setValue(ServerSetting.USE_SERVER.getKey(), bindUsePrintServerChecked.get());
        // With the server in use, the server's connection values overwrite the printer method
        // settings key by key across all DeviceConnectionSetting values.
        if (useServer) {// When using server, copy device connection settings from server to mfp method settings
            for (DeviceConnectionSetting key : DeviceConnectionSetting.values()) {
                mfpSettings.setValue(key.getKey(), serverSettings.getValue(key.getKey()));
            }
        } else {// When not using server, copy device connection settings to the stored MFP method settings
            // Without the server, the printer method's connection values are copied into the
            // stored MFP method settings instead.
            SettingInterface defaultMethodSettings = SettingFactory.createSetting(SettingType.MFP_METHOD, null);
            for (DeviceConnectionSetting key : DeviceConnectionSetting.values()) {
                defaultMethodSettings.setValue(key.getKey(), mfpSettings.getValue(key.getKey()));
            }
        }
    }

    @Override
    protected void updateEmptyVisibility() {
        // The empty-device placeholder stays hidden on this screen whatever the lists contain.
        emptyDeviceVisibility.set(View.GONE);
    }

    /**
     * Load server state and set state to UI.
     */
    private void loadServerState() {
        // May be null if never stored; it is then treated as false.
        Boolean useServer = (Boolean) serverSettings.getValue(ServerSetting.USE_SERVER.getKey());

        // update UI
        bindUsePrintServerChecked.set(Boolean.TRUE.equals(useServer));

        // A stored flag that is missing leaves the box unchecked, so the stored method and device
        // are reselected.
        applyUsePrintServer();

        AbstractMap sharedDeviceInfo = MfpRegistry.getSharedDeviceInfo();
        // update UI
        bindUsePrintServerCheckEnabled.set(sharedDeviceInfo.size() > 0);

        updateServerName();
    }

    /**
     * Update server name and set state to UI.
     */
    private void updateServerName() {
        AbstractMap sharedDeviceInfo = MfpRegistry.getSharedDeviceInfo();

        int newPrintServerNameVisibility = View.GONE;
        String newPrintServerNameText = null;
        if (sharedDeviceInfo.size() > 0) {
            // The stored server ID is converted through its string form, so a stored 42 becomes
            // "42" and then 42.
            String deviceId = serverSettings.getValue(ServerSetting.ID.getKey()).toString();

            newPrintServerNameText = JsonUtils.getStringValue(MfpRegistry.getDeviceInfo(Long.valueOf(deviceId)),
                    DiscoveredDeviceSetting.DEVICE_NAME.getKey());
            // A null or empty device name keeps the name hidden, although the text is still set.
            if (!TextUtils.isEmpty(newPrintServerNameText)) {
                newPrintServerNameVisibility = View.VISIBLE;
            }
        }

        // update UI
        bindServerNameText.set(newPrintServerNameText);
        bindServerNameVisibility.set(newPrintServerNameVisibility);
    }

    /**
     * Apply use print server setting.<br>
     * Enable / disable of UI setting.
     */
    private void applyUsePrintServer() {
        if (bindUsePrintServerChecked.get()) {// Use print server
            // uncheck all items of device
            for (JobMethodItemViewModel connectionItem : deviceItems) {
                connectionItem.setSelected(false);
            }

            // uncheck all items of connection method
            for (JobMethodItemViewModel connectionItem : methodItems) {
                connectionItem.setSelected(false);
            }
        } else {// Not use print server
            JobMethodAttribute methodType = JobMethodAttribute
                    .stringOf((String) mfpSettings.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey()));
            long deviceId = (Long) mfpSettings.getValue(DeviceConnectionSetting.ID.getKey());
            // This calls the base version directly with selected set to true, which reselects the
            // stored method and device without this class's override touching the checkbox again.
            super.onJobMethodChanged(methodType, deviceId, true);
        }
    }
}
