/*
 * Backs a screen for picking and managing the printer connection: connection-method rows (NFC, QR,
 * BLE) and registered-device rows are built in the constructor, and the active choice is kept in
 * the MFP connection settings. Rows call back through the JobEventListener methods, which change
 * those settings and the selection and publish requests on the EventAggregator. Results come back
 * as bus events, handled by a subscriber that is active only between start() and onStop(). Fields
 * carry state between the two halves: the previous method and device, the pending default-setting
 * changes, the device awaiting deletion, and the method list behind an index event.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;

import com.velralio.mobilesdk.SdkHelper;
import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.mfp.discovery.capability.DeviceCapability;
import com.velralio.smartdeviceconnector.model.mfp.job.print.PrinterModelMatcher;
import com.velralio.smartdeviceconnector.model.mfp.register.MfpRegistry;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingOptions;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.setting.attribute.PrintColorAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.device.JobMethodUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.CopyOptionItem;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.OptionGroup;
import com.velralio.smartdeviceconnector.viewmodel.item.PrintSetting;
import com.velralio.smartdeviceconnector.viewmodel.item.ScanSettingItem;
import com.velralio.smartdeviceconnector.viewmodel.item.FaxSettingItem;
import com.velralio.smartdeviceconnector.viewmodel.item.SearchMethod;
import com.velralio.smartdeviceconnector.viewmodel.item.ValuedItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;
import com.squareup.otto.Subscribe;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.json.JSONObject;
import org.slf4j.Logger;
import app.event.BundleKey;
import settings.ConnectionMethod;
import app.events.CountEvent;
import settings.DeviceConnectionSetting;
import settings.DiscoveredDeviceSetting;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.events.IndexEvent;
import app.events.ValueInputDialogOnClickOkEvent;
import app.event.EventName;
import settings.JobMethodSetting;
import settings.ServerSetting;
import settings.SettingKey;
import org.slf4j.LoggerFactory;

/**
 * Each row view model gets this instance as its listener, so a tap on a row comes back here as
 * onJobIdChanged or onJobMethodChanged.
 */
public class DeviceRegistrationViewModel implements JobEventListener {

    private static final Logger logger = LoggerFactory.getLogger(DeviceRegistrationViewModel.class);

    /**
     * Lists every option group of each job kind, which buildDefaultSettings walks; a HashMap gives
     * no fixed order, but the result is an EnumMap, so its order follows SettingType.
     */
    private static final Map<SettingType, List<? extends OptionGroup>> itemsByKind = new HashMap<SettingType, List<? extends OptionGroup>>() {{
        put(SettingType.PRINT, Arrays.asList(PrintSetting.values()));
        put(SettingType.SCAN, Arrays.asList(ScanSettingItem.values()));
        put(SettingType.FAX, Arrays.asList(FaxSettingItem.values()));
        put(SettingType.COPY, Arrays.asList(CopyOptionItem.values()));
    }};

    /**
     * Maps a chosen search method to the event published for it; BLE is routed through registerBle
     * instead, which may first ask for BLE to be enabled.
     */
    private static final HashMap<SearchMethod, EventName> registerActionByMethod =
            new HashMap<SearchMethod, EventName>() {{
                put(SearchMethod.NFC, EventName.REQUEST_DEVICE_REGISTER_NFC);
                put(SearchMethod.QR, EventName.REQUEST_DEVICE_REGISTER_QR);
                put(SearchMethod.BLE, EventName.REQUEST_DEVICE_REGISTER_BLE);
                put(SearchMethod.IP_HOST, EventName.REQUEST_DEVICE_REGISTER_MANUAL);
                put(SearchMethod.AUTOMATIC_SEARCH, EventName.REQUEST_DEVICE_REGISTER_BROADCAST);
            }};

    /**
     * Rows for the NFC, QR and BLE methods that the customize settings allow, built once in
     * initMethodItems, each with device id 0.
     */
    public ObservableArrayList<JobMethodItemViewModel> methodItems = new ObservableArrayList<>();

    /**
     * One row per registered device, changed by loadRegisteredDevices, addOrUpdateDevice and
     * removeDevice.
     */
    public ObservableArrayList<JobMethodItemViewModel> deviceItems = new ObservableArrayList<>();

    public ObservableInt methodListVisibility = new ObservableInt(View.VISIBLE);

    public ObservableInt unsupportedMessageVisibility = new ObservableInt(View.GONE);

    /**
     * Recomputed only by updateEmptyVisibility, which start and removeDevice call.
     */
    public ObservableInt emptyDeviceVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Live connection settings (method type, device id, host, name, location, SSL, ports) that
     * every selection change reads and writes, and that saveToLocal copies out.
     */
    protected SettingInterface mfpSettings;

    /**
     * Read only by saveToLocal, which skips saving when the server flag is on.
     */
    protected SettingInterface serverSettings = SettingFactory
        .createSetting(SettingType.PRINT_SERVER, null);

    protected EventAggregator eventAggregator;

    // 削除対象のデバイスID
    private long deviceId;

    // 変更前に選択されていた接続方法とデバイスID
    private JobMethodAttribute selectedMethod;
    /**
     * Snapshot taken before each method change, so onCountEvent can restore it when it receives a
     * count of -1.
     */
    private long selectedDeviceId;
    /**
     * Options that must fall back to defaults for the newly chosen device, built in
     * onJobMethodChanged and applied when onErrorEvent gets id -1.
     */
    private EnumMap<SettingType, Map<String, Object>> defaultSettings;

    /**
     * Methods shown by the last add-device click; IndexEvent indexes point into this list, so the
     * click must come before the event.
     */
    private ArrayList<SearchMethod> availableMethods;

    /**
     * mfpSettings has to exist before both loaders run, because initMethodItems reads its method
     * type and loadRegisteredDevices reads its device id to mark the selected row. Bus events are
     * not received until start().
     */
    public DeviceRegistrationViewModel(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
        mfpSettings = createMfpSettings();
        initMethodItems();
        loadRegisteredDevices();
    }

    /**
     * Lets putDefaultValue write into a map owned by the caller without knowing its type.
     */
    private interface SettingSink {
        void put2(String key, Object value);
    }

    /**
     * Writes nothing when defaultItem is among the options the setting offers now. Otherwise it
     * finds the setting key named like the group, writes the first option whose value equals that
     * key's value, and falls back to the first option. For example, with options [A, B], a default
     * C and a key value of B, it writes B under the group's key name. An empty option array makes
     * items[0] throw ArrayIndexOutOfBoundsException.
     */
    private void putDefaultValue(@androidx.annotation.NonNull SettingInterface from,
                                 @androidx.annotation.NonNull OptionGroup group,
                                 @androidx.annotation.NonNull ValuedItem defaultItem,
                                 @androidx.annotation.NonNull SettingSink to) {
        // Options currently offered for this group under this setting.
        ValuedItem[] items = SettingOptions.getItems(from, group);
        // 選択されたデフォルトオプションが現在の選択肢一覧に入っていればデフォルトに戻す必要なし
        for (ValuedItem item : items) {
            if (item.equals(defaultItem)) {
                return;
            }
        }

        // 現在選択されているアイテムの値を把握
        for (SettingKey key : from.getType().getItems()) {
            if (key.getKey().equals(group.getKeyName())) {
                for (ValuedItem item : items) {
                    Object currentValue = key.getValue();
                    Object value = item.getValue();
                    // A null option value throws NullPointerException here; buildDefaultSettings
                    // catches it for that group.
                    if (value.equals(currentValue)) {
                        to.put2(group.getKeyName(), value);
                        return;
                    }
                }
            }
        }
        // ここに来ることはないはずだが、条件に合致する選択値が見つからなかったときは配列の先頭の値を選択する
        to.put2(group.getKeyName(), items[0].getValue());
    }

    /**
     * Copies the registry's stored JSON for a device into mfpSettings. The name falls back to the
     * NAME field when DEVICE_NAME is empty, and the ports fall back to "80" and "443" when absent.
     */
    private void loadDeviceSettings(long deviceId) {
        JSONObject deviceInfo = MfpRegistry.getDeviceInfo(deviceId);
        String ipHost = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.IP_HOST.getKey());
        String deviceName = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.DEVICE_NAME.getKey());
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = JsonUtils.getString(deviceInfo,
                DiscoveredDeviceSetting.NAME.getKey());
        }
        String location = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.LOCATION.getKey());
        boolean useSsl = JsonUtils
            .getBoolean(deviceInfo, DiscoveredDeviceSetting.SSL.getKey());
        String httpPort = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.HTTP_PORT_NUMBER.getKey());
        if (TextUtils.isEmpty(httpPort)) {
            httpPort = "80";
        }
        String httpsPort = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.HTTPS_PORT_NUMBER.getKey());
        if (TextUtils.isEmpty(httpsPort)) {
            httpsPort = "443";
        }
        mfpSettings.setValue(DeviceConnectionSetting.IP_HOST.getKey(), ipHost);
        mfpSettings.setValue(DeviceConnectionSetting.NAME.getKey(), deviceName);
        mfpSettings.setValue(DeviceConnectionSetting.LOCATION.getKey(), location);
        mfpSettings.setValue(DeviceConnectionSetting.SSL.getKey(), useSsl);
        mfpSettings.setValue(DeviceConnectionSetting.ID.getKey(), deviceId);
        mfpSettings.setValue(DeviceConnectionSetting.HTTP_PORT_NUMBER.getKey(), httpPort);
        mfpSettings.setValue(DeviceConnectionSetting.HTTPS_PORT_NUMBER.getKey(), httpsPort);
    }

    /**
     * Clears the device fields for a non-device method; the ports get the same defaults that
     * loadDeviceSettings uses, and ID returns to its setting's default value.
     */
    private void resetDeviceSettings() {
        mfpSettings.setValue(DeviceConnectionSetting.IP_HOST.getKey(), "");
        mfpSettings.setValue(DeviceConnectionSetting.NAME.getKey(), "");
        mfpSettings.setValue(DeviceConnectionSetting.LOCATION.getKey(), "");
        mfpSettings.setValue(DeviceConnectionSetting.ID.getKey(),
            DeviceConnectionSetting.ID.getValue());
        mfpSettings.setValue(DeviceConnectionSetting.HTTP_PORT_NUMBER.getKey(), "80");
        mfpSettings.setValue(DeviceConnectionSetting.HTTPS_PORT_NUMBER.getKey(), "443");
    }

    /**
     * Maps capabilities onto the row's flags: printer to setDeviceVisibility, scan to
     * setSendVisibility, fax to setQrVisibility, copy to setNfcVisibility. A known model gets
     * setBleVisibility false and is disabled. A printer whose color modes include COLOR gets
     * setBleVisibility true and is disabled. A printer without COLOR is enabled, and a device with
     * no printer is disabled.
     */
    private void applyCapability(DeviceCapability capability, JobMethodItemViewModel item, final String modelName) {
        if (item == null) {
            throw new IllegalArgumentException();
        }
        // Missing capability JSON gives a default-constructed DeviceCapability instead of failing.
        if (capability == null) {
            capability = new DeviceCapability();
        }
        // プリント
        boolean printerVisible = capability.isPrinterAvailable();
        item.setDeviceVisibility(printerVisible);
        // スキャン
        boolean scanVisible = capability.isScanAvailable();
        item.setSendVisibility(scanVisible);
        // ファクス
        boolean faxVisible = capability.isFaxAvailable();
        item.setQrVisibility(faxVisible);
        // コピー
        boolean copyVisible = capability.isCopyAvailable();
        item.setNfcVisibility(copyVisible);

        // 対象機種はカラー可否に関わらず両方とも無効
        if (PrinterModelMatcher.isKnownModel(modelName)) {
            item.setBleVisibility(false);
            item.setEnabled(false);
        } else if (printerVisible) {
            // The printer capability is read only when printing is available.
            boolean bleVisible = capability.getPrinterCapability().getColorPrintModes()
                    .contains(PrintColorAttribute.COLOR);
            item.setBleVisibility(bleVisible);
            item.setEnabled(!bleVisible);
        } else {
            item.setBleVisibility(false);
            item.setEnabled(false);
        }
    }

    /**
     * エラー文言IDを付けてアラート表示を要求します。
     */
    private void showErrorAlert(Bundle errorData) {

        // Works on a copy, so the caller's bundle is untouched; any error string id the caller put
        // in is overwritten with ERROR_UNKNOWN.
        Bundle params = new Bundle(errorData);
        params.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.ERROR_UNKNOWN);

        eventAggregator.publish(EventName.SHOW_ALERT.name(), null, params);
    }


    @Nonnull
    public List<JobMethodAttribute> getJobMethods() {
        return JobMethodUtil.getJobMethodAttributesWithBle(
                MyApplication.getInstance().getCustomizeSettings());
    }

    @Override
    public void onJobIdChanged(long id) {
        deviceId = id;

        Bundle params = new Bundle();
        params.putInt(BundleKey.ERROR_STRING_ID.name(),
                AppResources.StringIds.DEVICE_DELETED);
        eventAggregator.publish(EventName.DELETED_FILE.name(), null, params);
    }

    @Override
    public void onJobMethodChanged(JobMethodAttribute jobMethod, long deviceId, boolean isDefault) {

        SettingInterface settings = mfpSettings;
        selectedMethod = JobMethodAttribute.stringOf(
                (String) settings.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey()));
        // Cast straight to Long, so the ID must be stored as a Long at this point.
        selectedDeviceId = (Long) mfpSettings
                .getValue(DeviceConnectionSetting.ID.getKey());

        mfpSettings.setValue(DeviceConnectionSetting.METHOD_TYPE.getKey(),
                jobMethod.getValue());

        switch (jobMethod) {
            case DEVICE:
                loadDeviceSettings(deviceId);
                defaultSettings = buildDefaultSettings();
                if (!defaultSettings.isEmpty()) {
                    // Keeps the previous row highlighted until the user confirms the default
                    // changes.
                    updateSelection(selectedMethod, selectedDeviceId);
                    Bundle bundle = new Bundle();
                    bundle.putInt(BundleKey.ERROR_STRING_ID.name(),
                            AppResources.StringIds.ERROR_UNKNOWN);
                    bundle.putSerializable(BundleKey.CHANGE_DEFAULT_SETTINGS.name(),
                            defaultSettings);
                    showErrorAlert(bundle);
                    return;
                }
                break;
            default:
                resetDeviceSettings();
                break;
        }
        // Reached for non-device methods and for devices that need no default changes.
        updateSelection(jobMethod, deviceId);
    }

    /**
     * For each job kind, checks every option group except fax density against a fresh setting
     * object and collects the values that must change. Kinds with nothing to change are left out,
     * so an empty result means the switch needs no confirmation. A NullPointerException in one
     * group is caught and printed, and the remaining groups are still checked.
     */
    private EnumMap<SettingType, Map<String, Object>> buildDefaultSettings() {
        EnumMap<SettingType, Map<String, Object>> newDefaultSettings =
                new EnumMap<>(SettingType.class);

        Set<Map.Entry<SettingType, List<? extends OptionGroup>>> settingsByKind =
                itemsByKind.entrySet();
        for (Map.Entry<SettingType, List<? extends OptionGroup>> settingsOfKind : settingsByKind) {
            final Map<String, Object> newSettings = new HashMap<>();
            SettingSink newSubSettings = new SettingSink() {
                @Override
                public void put2(String keyName, Object object) {
                    newSettings.put(keyName, object);
                }
            };
            final SettingType settingsType = settingsOfKind.getKey();
            for (OptionGroup key : settingsOfKind.getValue()) {
                if(key == FaxSettingItem.DENSITY) {
                    // 濃度は対象外
                    continue;
                }
                SettingInterface currentSetting = SettingFactory.createSetting(settingsType, null);
                try {
                    putDefaultValue(currentSetting, key,
                        (ValuedItem) key.findSelectedOption(), newSubSettings);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            if (!newSettings.isEmpty()) {
                newDefaultSettings.put(settingsType, newSettings);
            }
        }
        return newDefaultSettings;
    }

    /**
     * A row is selected only when both its method and its device id match. Method rows carry id 0,
     * so (NFC, 0) selects the NFC row and clears every device row.
     */
    private void updateSelection(JobMethodAttribute jobMethod, long deviceId) {

        for (JobMethodItemViewModel item : methodItems) {
            if (item.getJobMethod() == jobMethod && item.getDeviceId() == deviceId) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }

        for (JobMethodItemViewModel item : deviceItems) {
            if (item.getJobMethod() == jobMethod && item.getDeviceId() == deviceId) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
    }

    /**
     * The binding library reaches the Command through getClickBindings.
     */
    private Object clickBindings = new Object() {
        public Command bindOnClickAddDevice = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                // Rebuilt on each click, so later indexes refer to this list. NFC, QR and BLE are
                // kept only when allowed, and every other search method is always included, in
                // enum order.
                availableMethods = new ArrayList<>();

                List<JobMethodAttribute> jobMethods = getJobMethods();
                for (SearchMethod method : SearchMethod.values()) {
                    boolean methodExists = true;
                    if (method.equals(SearchMethod.NFC)) {
                        methodExists = jobMethods.contains(JobMethodAttribute.NFC);
                    } else if (method.equals(SearchMethod.QR)) {
                        methodExists = jobMethods.contains(JobMethodAttribute.QR);
                    } else if (method.equals(SearchMethod.BLE)) {
                        methodExists = jobMethods.contains(JobMethodAttribute.BLE);
                    }
                    if (methodExists) {
                        availableMethods.add(method);
                    }
                }

                eventAggregator.publish(EventName.ON_CLICK_ADD_DEVICE.name(),
                        availableMethods, null);
            }
        };
    };

    /**
     * When SdkHelper reports no printer available, it requests that BLE be enabled instead of
     * starting BLE registration.
     */
    private void registerBle() {
        if (!SdkHelper.isPrinterAvailable(MyApplication.getAppContext())) {
            eventAggregator.publish(EventName.REQUEST_ENABLE_BLE.name(), null, null);
        } else {
            eventAggregator.publish(EventName.REQUEST_DEVICE_REGISTER_BLE.name(), null, null);
        }
    }

    /**
     * Registered on the bus in start and unregistered in onStop; events outside that window are
     * not handled.
     */
    private Object eventSubscriber = new Object() {

        @Subscribe
        public void onDeviceRegisterEvent(IndexEvent event) {

            // The index comes from the menu built by the last add-device click.
            SearchMethod mfpRegisterTarget = availableMethods.get(event.getIndex());

            logger.info(LogMessages.formatStart("Device registration, target: mfp, method: "
                    + mfpRegisterTarget.toString()));

            // The analytics event is recorded before the registration request is dispatched.
            FlurryJobParams.setRegisterMfpTarget(mfpRegisterTarget);
            FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.REGISTER);

            if (SearchMethod.BLE == mfpRegisterTarget) {
                registerBle();
            } else {
                eventAggregator
                        .publish(registerActionByMethod.get(mfpRegisterTarget).name(), null, null);
            }
        }

        @Subscribe
        public void onSearchDeviceEvent(ValueInputDialogOnClickOkEvent event) {
            ValueInputViewModel valueInput = (ValueInputViewModel) event.getViewModel();
            Bundle bundle = new Bundle();
            bundle.putString(BundleKey.IP_HOST.name(), valueInput.getValueText());
            bundle.putBoolean(BundleKey.IS_IPHOST_SEARCH.name(), true);

            eventAggregator.publish(EventName.REQUEST_SEARCH_DEVICE.name(), null, bundle);
        }

        @Subscribe
        public void onCountEvent(CountEvent event) {
            if (event.getCount() == -1) {
                if (selectedMethod == JobMethodAttribute.DEVICE) {
                    loadDeviceSettings(selectedDeviceId);
                } else {
                    resetDeviceSettings();
                }
                mfpSettings.setValue(DeviceConnectionSetting.METHOD_TYPE.getKey(),
                        selectedMethod.getValue());
                // Needed because resetDeviceSettings puts the default ID back.
                mfpSettings.setValue(DeviceConnectionSetting.ID.getKey(), selectedDeviceId);
            }
        }

        @Subscribe
        public void onErrorEvent(ErrorEvent event) {
            // デバイス削除の確認
            if (event.getErrorId() == AppResources.StringIds.DEVICE_DELETED) {
                deleteRegisteredDevice();
            }
            // デフォルト設定を書き換えて選択を反映する
            else if (event.getErrorId() == -1) {
                for (Map.Entry<SettingType, Map<String, Object>> kindToSettings : defaultSettings.entrySet()) {
                    SettingInterface settings = SettingFactory.createSetting(kindToSettings.getKey(), null);
                    for (Map.Entry<String, Object> entry : kindToSettings.getValue().entrySet()) {
                        settings.setValue(entry.getKey(), entry.getValue());
                    }
                }
                // This is the device that onJobMethodChanged loaded into mfpSettings, even though
                // only the previous row was highlighted.
                long deviceId = (Long) mfpSettings
                        .getValue(DeviceConnectionSetting.ID.getKey());
                updateSelection(JobMethodAttribute.DEVICE, deviceId);
            }
        }
    };

    /**
     * Uses the id recorded by onJobIdChanged; the registry entry goes first, then the row.
     */
    private void deleteRegisteredDevice() {

        MfpRegistry.deleteDevice(deviceId);
        removeDevice(deviceId);
    }

    /**
     * Adds rows in NFC, QR, BLE order for the allowed methods, marking the one equal to the stored
     * method type. When none is added, the support flags decide the view: if any flag is on, the
     * list is hidden; if all are off, the unsupported message is shown and the list stays visible.
     */
    private void initMethodItems() {

        Context appContext = MyApplication.getAppContext();
        Object type = mfpSettings
                .getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());
        // The stored method type is compared with each method's string value.
        boolean nfc = type.equals(JobMethodAttribute.NFC.getValue());
        boolean qr = type.equals(JobMethodAttribute.QR.getValue());
        boolean ble = type.equals(JobMethodAttribute.BLE.getValue());

        List<JobMethodAttribute> jobMethods = getJobMethods();

        if (jobMethods.contains(JobMethodAttribute.NFC)) {
            String nfcTitle = appContext.getString(AppResources.StringIds.NFC_TITLE);
            String nfcDescription = TextUtil.getFormattedString(AppResources.StringIds
                    .NFC_DESCRIPTION_FORMAT, appContext.getString(AppResources.StringIds
                    .NFC_DESCRIPTION_ARG));

            JobMethodItemViewModel nfcItem = new JobMethodItemViewModel(NavigationMenuItem.MFP_PRINTER, this,
                    JobMethodAttribute.NFC, eventAggregator, 0, nfc, null, nfcTitle, nfcDescription);
            methodItems.add(nfcItem);
        }

        if (jobMethods.contains(JobMethodAttribute.QR)) {
            String qrTitle = appContext.getString(AppResources.StringIds.QR_TITLE);
            String qrDescription = appContext.getString(AppResources.StringIds.QR_DESCRIPTION);

            JobMethodItemViewModel qrItem = new JobMethodItemViewModel(NavigationMenuItem.MFP_PRINTER, this,
                    JobMethodAttribute.QR, eventAggregator, 0, qr, null, qrTitle, qrDescription);
            methodItems.add(qrItem);
        }

        if (jobMethods.contains(JobMethodAttribute.BLE)) {
            String bleTitle = appContext.getString(AppResources.StringIds.BLE_TITLE);
            String bleDescription = appContext.getString((AppResources.StringIds.BLE_DESCRIPTION));

            JobMethodItemViewModel bleItem = new JobMethodItemViewModel(NavigationMenuItem.MFP_PRINTER, this,
                    JobMethodAttribute.BLE, eventAggregator, 0, ble, null, bleTitle, bleDescription);
            methodItems.add(bleItem);
        }

        if (methodItems.size() == 0) {
            // カスタマイズでNFC/QR/BLE方式を非表示にしている
            SettingInterface supportSettings = SettingFactory
                    .createSetting(SettingType.SUPPORT_FEATURE, null);
            boolean nfcVisible =
                    (boolean) supportSettings.getValue(ConnectionMethod.NFC.getKey());
            boolean qrVisible =
                    (boolean) supportSettings.getValue(ConnectionMethod.QR_CODE.getKey());
            boolean bleVisible =
                    (boolean) supportSettings.getValue(ConnectionMethod.BLE.getKey());

            if (nfcVisible || qrVisible || bleVisible) {
                methodListVisibility.set(View.GONE);
            } else {

                unsupportedMessageVisibility.set(View.VISIBLE);
            }
        }
    }

    /**
     * 登録されているデバイス一覧をリストに追加します。 対応していない取得方式のデバイスはリストに追加されません。
     */
    private void loadRegisteredDevices() {
        // The device list stays empty when the DEVICE method is not allowed.
        if (!getJobMethods().contains(JobMethodAttribute.DEVICE)) {
            return;
        }

        // Iteration follows the insertion order of the returned LinkedHashMap.
        LinkedHashMap<Long, JSONObject> devices = MfpRegistry.getNonSharedDeviceInfo();
        if (devices == null || devices.isEmpty()) {
            return;
        }
        
        for (Map.Entry<Long, JSONObject> entry : devices.entrySet()) {
            Long id = entry.getKey();
            JSONObject deviceInfo = entry.getValue();

            String ipAddress = JsonUtils.getString(deviceInfo,
                DiscoveredDeviceSetting.IP_HOST.getKey());
            String deviceName = JsonUtils.getString(deviceInfo,
                DiscoveredDeviceSetting.DEVICE_NAME.getKey());
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = JsonUtils.getString(deviceInfo,
                    DiscoveredDeviceSetting.NAME.getKey());
            }
            String location = JsonUtils.getString(deviceInfo,
                DiscoveredDeviceSetting.LOCATION.getKey());
            String ssid = JsonUtils.getString(deviceInfo,
                DiscoveredDeviceSetting.SSID.getKey());
            DeviceCapability deviceCapability = JsonUtils.fromJson(JsonUtils.getString(deviceInfo,
                DiscoveredDeviceSetting.DEVICE_CAPABILITY.getKey()), DeviceCapability.class);

            // The stored ID is parsed from its string form, so numeric types and numeric strings
            // both compare against the unboxed id.
            boolean selected = id == Long.parseLong(mfpSettings
                .getValue(DeviceConnectionSetting.ID.getKey()).toString());

            JobMethodItemViewModel item = new JobMethodItemViewModel(NavigationMenuItem.MFP_PRINTER,
                this, JobMethodAttribute.DEVICE, eventAggregator, id, selected,
                ipAddress, deviceName, location);

            // Modelを元にできるデバイスを限定する
            applyCapability(deviceCapability, item, JsonUtils.getString(deviceInfo, DiscoveredDeviceSetting.NAME.getKey()));
            item.appendHost(ssid);
            deviceItems.add(item);
        }
    }

    /**
     * Events published before this call are not received, and the empty-list view is refreshed for
     * the rows built in the constructor.
     */
    public void start() {
        EventBus.getBus().register(eventSubscriber);

        updateEmptyVisibility();
    }

    /**
     * Runs during the constructor, so an override cannot rely on its own subclass's instance
     * fields yet.
     */
    protected SettingInterface createMfpSettings() {

        return SettingFactory.createSetting(SettingType.MFP_METHOD, null);
    }

    public boolean isSelectable() {

        return false;
    }

    /**
     * Does nothing in server mode; otherwise it copies every DeviceConnectionSetting key from
     * mfpSettings into the PRINTER_METHOD setting.
     */
    protected void saveToLocal() {
        if ((boolean) serverSettings.getValue(ServerSetting.USE_SERVER.getKey())) {
            return;
        }

        SettingType type = SettingType.PRINTER_METHOD;
        SettingInterface localSettings = SettingFactory.createSetting(type, null);
        for (DeviceConnectionSetting key : DeviceConnectionSetting.values()) {
            localSettings.setValue(key.getKey(), mfpSettings.getValue(key.getKey()));
        }
    }

    /**
     * Only the first row with this id is updated. The selected device's name is also written to
     * mfpSettings, but its location is not, and no NAME fallback is applied here.
     */
    public void updateDeviceInfo(long deviceId, String deviceInfoText) {
        JSONObject deviceInfo = JsonUtils.parseJsonObject(deviceInfoText);
        String deviceName = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.DEVICE_NAME.getKey());
        String location = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.LOCATION.getKey());

        for (JobMethodItemViewModel item : deviceItems) {
            if (item.getDeviceId() == deviceId) {
                item.updateView(deviceName, location);
                if (item.isSelected()) {
                    mfpSettings.setValue(DeviceConnectionSetting.NAME.getKey(),
                            deviceName);
                }
                break;
            }
        }
    }

    /**
     * 登録デバイスの有無に合わせて、デバイスがない場合の表示・非表示を調整します。
     */
    protected void updateEmptyVisibility() {

        if (deviceItems.size() == 0) {
            emptyDeviceVisibility.set(View.VISIBLE);
        } else {
            emptyDeviceVisibility.set(View.GONE);
        }
    }

    /**
     * break is required because removal shrinks the list while the loop bound stays at the cached
     * count. If the removed row was selected, the default MFP method type is applied with device
     * id 0.
     */
    protected void removeDevice(long deviceId) {
        int itemCount = deviceItems.size();
        boolean isSelectedItem = false;
        for (int i = 0; i < itemCount; i++) {
            JobMethodItemViewModel listItem = deviceItems.get(i);
            if (listItem.getDeviceId() == deviceId) {
                isSelectedItem = listItem.isSelected();
                deviceItems.remove(i);
                break;
            }
        }

        if (isSelectedItem) {
            SettingInterface settings = SettingFactory
                    .createSetting(SettingType.DEFAULT_DEVICE_METHOD, null);
            String type =
                    (String) settings.getValue(JobMethodSetting.MFP_METHOD_TYPE.getKey());

            onJobMethodChanged(JobMethodAttribute.stringOf(type), 0, true);
        }
        updateEmptyVisibility();
    }

    public Object getClickBindings() {
        return this.clickBindings;
    }

    /**
     * Stops when the JSON cannot be parsed or the registry returns -1. An existing row gets only
     * its name and location updated. A new row is added unselected, with its SSID appended and its
     * capabilities applied, and the device is logged.
     */
    public void addOrUpdateDevice(String jsonData) {
        final JSONObject deviceInfo = JsonUtils.parseJsonObject(jsonData);
        if (deviceInfo == null) {
            return;
        }
        String ipAddress = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.IP_HOST.getKey());
        String deviceName = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.DEVICE_NAME.getKey());
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = JsonUtils.getString(deviceInfo,
                DiscoveredDeviceSetting.NAME.getKey());
        }
        String location = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.LOCATION.getKey());
        String ssid = JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.SSID.getKey());
        DeviceCapability deviceCapability = JsonUtils.fromJson(JsonUtils.getString(deviceInfo,
            DiscoveredDeviceSetting.DEVICE_CAPABILITY.getKey()), DeviceCapability.class);

        long deviceId = MfpRegistry.addDevice3(deviceInfo);
        if (deviceId == -1) {
            return;
        }

        // 既にデバイス一覧に存在する場合は更新
        for (JobMethodItemViewModel item : deviceItems) {
            if (item.getDeviceId() == deviceId) {
                item.updateView(deviceName, location);
                return;
            }
        }

        // リストに存在しない場合は新規追加
        JobMethodItemViewModel item = new JobMethodItemViewModel(NavigationMenuItem.MFP_PRINTER, this,
            JobMethodAttribute.DEVICE, eventAggregator, (int) deviceId, false, ipAddress,
            deviceName, location);
        item.appendHost(ssid);
        // Modelを元にできるデバイスを限定する
        applyCapability(deviceCapability, item, JsonUtils.getString(deviceInfo, DiscoveredDeviceSetting.NAME.getKey()));
        deviceItems.add(item);
        logger.info(LogMessages.formatOutput(LogMessages
                .describeDevice(deviceInfo)));
    }

    /**
     * The subscriber is removed before saving, so no bus event changes the settings during the
     * copy.
     */
    public void onStop() {
        EventBus.getBus().unregister(eventSubscriber);
        saveToLocal();
    }
}
