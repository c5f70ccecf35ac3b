/*
 * Backs the interactive whiteboard device registration screen. It builds a list of job methods
 * (NFC, QR) from the customize settings and a list of registered devices from the stored device
 * info. It writes the user's choice into the IWB method setting and publishes screen requests
 * through the EventAggregator. Otto bus handlers finish the flows that the screen starts. In the
 * delete flow, onJobIdChanged keeps the device ID and asks for confirmation, and a matching
 * ErrorEvent then triggers the deletion. In the register flow, the add-device command fills
 * availableMethods, and a later IndexEvent picks one of those entries by index.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableInt;

import app.events.IndexEvent;
import app.events.ErrorEvent;
import app.events.EventBus;
import app.events.ValueInputDialogOnClickOkEvent;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.flurry.FlurryJobParams;
import com.velralio.smartdeviceconnector.flurry.FlurryLogger;
import com.velralio.smartdeviceconnector.log.LogMessages;
import com.velralio.smartdeviceconnector.model.iwb.register.IwbDeviceRegister;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.device.JobMethodUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.SearchMethod;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.JobMethodSetting;
import settings.DeviceInfoKey;
import settings.DeviceConnectionSetting;
import settings.ConnectionMethod;

/**
 * インタラクティブホワイトボード デバイス登録画面のビューモデルです。
 * 
 */
public class IwbDeviceRegisterViewModel implements JobEventListener {

    private static final Logger logger = LoggerFactory.getLogger(IwbDeviceRegisterViewModel.class);

    // ジョブ方式一覧
    public ObservableArrayList<ConnectionItemViewModel> methodEntries = new ObservableArrayList<ConnectionItemViewModel>();

    // デバイス一覧
    public ObservableArrayList<ConnectionItemViewModel> deviceEntries = new ObservableArrayList<>();

    // ジョブ方式一覧の表示状態
    public ObservableInt methodListVisibility = new ObservableInt(View.VISIBLE);

    // 「利用可能なジョブ方式なし」の表示状態
    public ObservableInt noSupportVisibility = new ObservableInt(View.GONE);

    // デバイス一覧の表示状態
    public ObservableInt emptyListVisibility = new ObservableInt(View.VISIBLE);

    // [+デバイス追加]ボタン押下時のイベント判定に使用する変数
    private ArrayList<SearchMethod> availableMethods;

    /**
     * Setting store of type IWB_METHOD. The current method type and device ID are read from it
     * when the lists are built, and the selected method and device fields are written to it on
     * every selection.
     */
    private SettingInterface settings;

    /**
     * Publishing target for every screen request this view model sends (add device, delete
     * confirmation, register, IP/host search).
     */
    private EventAggregator eventAggregator;

    /** 削除対象として選択されたデバイスのID */
    private long pendingDeleteId;

    /** ボタン押下処理 */
    private Object commandHolder = new Object() {
        // Rebuilds availableMethods in SearchMethod.values() order. NFC and QR are kept only when
        // the matching job method is available, AUTOMATIC_SEARCH and BLE are always dropped, and
        // every other value is kept. For example, with only QR among the job methods, NFC is
        // skipped and QR stays.
        public Command bindOnClickAddDevice = new Command() {
            @Override
            public void Invoke(View view, Object... args) {
                // 利用可能な端末検索手段の列挙
                availableMethods = new ArrayList<SearchMethod>();

                List<JobMethodAttribute> jobMethods = getAvailableMethods();

                for (SearchMethod method : SearchMethod.values()) {
                    if (method.equals(SearchMethod.NFC)) {
                        if (!jobMethods.contains(JobMethodAttribute.NFC)) {
                            continue;
                        }
                    } else if (method.equals(SearchMethod.QR)) {
                        if (!jobMethods.contains(JobMethodAttribute.QR)) {
                            continue;
                        }
                    } else if (method.equals(SearchMethod.AUTOMATIC_SEARCH)) {
                        continue;
                    } else if (method.equals(SearchMethod.BLE)) {
                        continue;
                    }
                    availableMethods.add(method);
                }
                // The filtered list is the event payload, so the screen can offer exactly these
                // choices; the index it sends back is resolved against the same list.
                eventAggregator.publish(EventName.ON_CLICK_ADD_DEVICE.name(), availableMethods, null);
            }
        };
    };

    /** 端末登録手段からイベント名への対応表 */
    private static final EnumMap<SearchMethod, EventName> eventByMethod = new EnumMap<SearchMethod, EventName>(
            SearchMethod.class) {
        {
            put(SearchMethod.NFC, EventName.REQUEST_DEVICE_REGISTER_NFC);
            put(SearchMethod.QR, EventName.REQUEST_DEVICE_REGISTER_QR);
            put(SearchMethod.IP_HOST, EventName.REQUEST_DEVICE_REGISTER_MANUAL);
            put(SearchMethod.AUTOMATIC_SEARCH, EventName.REQUEST_DEVICE_REGISTER_BROADCAST);
        }
    };

    /**
     * デバイス登録画面のビューモデルのコンストラクタです。
     * 
     * @param eventAggregator
     *            イベントの発行先
     */
    public IwbDeviceRegisterViewModel(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
        // Must be created before the two loaders below, because both read the current method and
        // device ID from it.
        this.settings = SettingFactory.createSetting(SettingType.IWB_METHOD, null);

        initMethodEntries();
        loadDeviceEntries();
    }

    /** 方式一覧を初期化します。 */
    private void initMethodEntries() {
        Context appContext = MyApplication.getAppContext();

        // The stored method type decides which method row starts out selected; both comparisons
        // use the attribute's string value.
        Object currentMethod = settings.getValue(DeviceConnectionSetting.METHOD_TYPE.getKey());
        boolean selectNfc = currentMethod.equals(JobMethodAttribute.NFC.getValue());
        boolean selectQr = currentMethod.equals(JobMethodAttribute.QR.getValue());

        List<JobMethodAttribute> methods = getAvailableMethods();

        // NFC
        if (methods.contains(JobMethodAttribute.NFC)) {
            // Method rows use ID 0. The selection loops in onJobMethodChanged match both method
            // and ID, so a method row is selected only when onJobMethodChanged is called with ID
            // 0.
            ConnectionItemViewModel nfcEntry = new ConnectionItemViewModel(NavigationMenuItem.IWB,
                    this, JobMethodAttribute.NFC, this.eventAggregator, 0, selectNfc, null,
                    appContext.getString(AppResources.StringIds.nfc_item_name), TextUtil.getFormattedString(
                            AppResources.StringIds.nfc_item_label_format,
                            appContext.getString(AppResources.StringIds.nfc_item_label_argument)));
            methodEntries.add(nfcEntry);
        }
        // QR/バーコード
        if (methods.contains(JobMethodAttribute.QR)) {
            ConnectionItemViewModel qrEntry = new ConnectionItemViewModel(NavigationMenuItem.IWB, this,
                    JobMethodAttribute.QR, this.eventAggregator, 0, selectQr, null,
                    appContext.getString(AppResources.StringIds.qr_item_name),
                    appContext.getString(AppResources.StringIds.qr_item_label));
            methodEntries.add(qrEntry);
        }
        // 利用可能な方式がない場合
        if (methodEntries.size() == 0) {
            // サポート機能
            SettingInterface support = SettingFactory.createSetting(SettingType.SUPPORT_FEATURE, null);
            boolean isNfcSupport = (boolean) support.getValue(ConnectionMethod.NFC.getKey());
            boolean isQrCodeSupport = (boolean) support.getValue(ConnectionMethod.QR_CODE.getKey());

            if (!isNfcSupport && !isQrCodeSupport) {
                // NFC、QR/バーコードが利用不可の場合
                noSupportVisibility.set(View.VISIBLE);
            } else {
                // その他の理由で利用不可の場合
                methodListVisibility.set(View.GONE);
            }
        }
    }

    /** デバイス一覧を読み込みます。 */
    private void loadDeviceEntries() {
        List<JobMethodAttribute> methods = getAvailableMethods();
        // デバイス方式が利用できない場合は一覧を作らない
        if (!methods.contains(JobMethodAttribute.DEVICE)) {
            return;
        }

        boolean selected;
        // A LinkedHashMap, so rows appear in the order the register returns them; a null or empty
        // map adds no rows.
        LinkedHashMap<Long, JSONObject> entries = IwbDeviceRegister.getAllDeviceInfo();
        if ((entries != null) && (!entries.isEmpty())) {
            for (Map.Entry<Long, JSONObject> entry : entries.entrySet()) {
                long deviceId = entry.getKey();
                JSONObject device = entry.getValue();
                String ipAddress = JsonUtils.getStringValue(device, DeviceInfoKey.IP_HOST.getKey());
                // 「デバイス名」を優先し、ない場合「名前」を使用
                String name = JsonUtils.getStringValue(device, DeviceInfoKey.DEVICE_NAME.getKey());
                if (TextUtils.isEmpty(name)) {
                    name = JsonUtils.getStringValue(device, DeviceInfoKey.NAME.getKey());
                }
                String label = JsonUtils.getStringValue(device, DeviceInfoKey.LOCATION.getKey());
                String ssid = JsonUtils.getStringValue(device, DeviceInfoKey.SSID.getKey());

                // The selected device ID is read from the setting as text and parsed on each pass.
                // Exactly the row whose stored key equals it starts selected.
                long id = Long.parseLong(settings.getValue(DeviceConnectionSetting.ID.getKey()).toString());
                selected = (deviceId == id);

                ConnectionItemViewModel iwbEntry = new ConnectionItemViewModel(NavigationMenuItem.IWB, this,
                        JobMethodAttribute.DEVICE, this.eventAggregator, deviceId, selected, ipAddress,
                        name, label);
                // The SSID is appended to the host text of the row, as in addOrUpdateDevice.
                iwbEntry.appendHostText(ssid);
                deviceEntries.add(iwbEntry);
            }
        }
    }

    /** デバイスが空かどうかで、"デバイスがない場合の説明"の表示を更新します。 */
    private void updateEmptyVisibility() {
        // Called from registerBus and after a deletion. addOrUpdateDevice does not call it, so
        // after an add the message only changes at the next registerBus or deletion.
        if (deviceEntries.size() == 0) {
            emptyListVisibility.set(View.VISIBLE);
        } else {
            emptyListVisibility.set(View.GONE);
        }
    }

    /** 削除対象のデバイスを保持し、削除の確認を要求します。 */
    @Override
    public void onJobIdChanged(long jobId) {
        // The received ID is the device to delete. It is held until the confirmation comes back
        // through onRegistrationDeleted.
        pendingDeleteId = jobId;
        Bundle b = new Bundle();
        // The message string ID also serves as the marker: onRegistrationDeleted reacts only to an
        // ErrorEvent whose index equals this same resource ID.
        b.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.delete_device_message);
        eventAggregator.publish(EventName.DELETED_FILE.name(), null, b);
    }

    /** 方式を選択時のイベントです。 */
    @Override
    public void onJobMethodChanged(final JobMethodAttribute method, final long id, boolean isUserAction) {
        JSONObject device;

        // The method type is written before the branch. If the JSONException path is taken, the
        // new method is stored but the device fields keep their previous values.
        settings.setValue(DeviceConnectionSetting.METHOD_TYPE.getKey(), method.getValue());
        switch (method) {
            case DEVICE:
                String ipHost;
                // DEVICE_NAME overrides NAME only when present and non-empty; a missing location or
                // SSL falls back to the defaults, while a missing host or name key raises a
                // JSONException that skips every later setValue.
                device = IwbDeviceRegister.getDeviceInfo(id);
                try {
                    ipHost = device.getString(DeviceInfoKey.IP_HOST.getKey());
                    String name = device.getString(DeviceInfoKey.NAME.getKey());
                    if (device.has(DeviceInfoKey.DEVICE_NAME.getKey())){
                        String tempName = device.getString(DeviceInfoKey.DEVICE_NAME.getKey());
                        if (!TextUtils.isEmpty(tempName)){
                            name = tempName;
                        }
                    }
                    String location = device.optString(DeviceInfoKey.LOCATION.getKey(), "");
                    // SSL is read as a boolean when the key exists; otherwise the setting's
                    // default value is used.
                    Object ssl = device.has(DeviceInfoKey.SSL.getKey())
                            ? device.getBoolean(DeviceInfoKey.SSL.getKey())
                            : DeviceConnectionSetting.SSL.getValue();

                    settings.setValue(DeviceConnectionSetting.IP_HOST.getKey(), ipHost);
                    settings.setValue(DeviceConnectionSetting.NAME.getKey(), name);
                    settings.setValue(DeviceConnectionSetting.LOCATION.getKey(), location);
                    settings.setValue(DeviceConnectionSetting.SSL.getKey(), ssl);
                    // The device ID is written last, and it is what loadDeviceEntries later
                    // compares to mark the selected row.
                    settings.setValue(DeviceConnectionSetting.ID.getKey(), id);
                } catch (JSONException e) {
                    logger.warn("onSelected(JobMethodAttribute, long, boolean) - exception ignored", e); //$NON-NLS-1$
                }
                break;
            // NFC and QR fall through to the default branch, which clears the host, name and
            // location and resets the ID to its default.
            case NFC:
            case QR:
                // そのほかの端末情報は空にする
            default:
                settings.setValue(DeviceConnectionSetting.IP_HOST.getKey(), "");
                settings.setValue(DeviceConnectionSetting.NAME.getKey(), "");
                settings.setValue(DeviceConnectionSetting.LOCATION.getKey(), "");
                settings.setValue(DeviceConnectionSetting.ID.getKey(), DeviceConnectionSetting.ID.getValue());
                break;
        }

        // 選択状態を切り替え
        for (ConnectionItemViewModel method2 : methodEntries) {
            if (method2.getMethod() == method && method2.getId() == id) {
                method2.setSelected(true);
            } else {
                method2.setSelected(false);
            }
        }
        // 選択状態を切り替え
        for (ConnectionItemViewModel method2 : deviceEntries) {
            if (method2.getMethod() == method && method2.getId() == id) {
                method2.setSelected(true);
            } else {
                method2.setSelected(false);
            }
        }
    }

    /**
     * デバイスの追加、また端末の登録情報を更新します。
     * 
     * @param data
     *            アクティビティから渡された文字列
     */
    public void addOrUpdateDevice(String data) {
        
        // Here the NAME fallback is used only when DEVICE_NAME is absent (null), not when it is
        // empty. The fallback name is copied into DEVICE_NAME before saving, so the stored record
        // carries it.
        JSONObject device = JsonUtils.parseJson(data);

        String ipHost = JsonUtils.getStringValue(device, DeviceInfoKey.IP_HOST.getKey());
        String name = JsonUtils.getStringValue(device, DeviceInfoKey.DEVICE_NAME.getKey());
        if (name == null){
            name = JsonUtils.getStringValue(device, DeviceInfoKey.NAME.getKey());
            JsonUtils.putString(device, DeviceInfoKey.DEVICE_NAME.getKey(), name);
        }
        String label = JsonUtils.getStringValue(device, DeviceInfoKey.LOCATION.getKey());
        String ssid = JsonUtils.getStringValue(device, DeviceInfoKey.SSID.getKey());
        
        // デバイスリスト用データを保存
        long newDeviceId = IwbDeviceRegister.addDevice(device);
        // 保存失敗時は何もしない
        if (newDeviceId == -1) {
            return;
        }

        // 重複するデバイスの場合、同一デバイス関連の情報を更新
        for (ConnectionItemViewModel deviceEntry : deviceEntries) {
            // A duplicate only has its name and location refreshed in place; it returns before
            // adding a row or writing the log entry.
            if (deviceEntry.getId() == newDeviceId) {
                deviceEntry.setLabels(name, label);
                return;
            }
        }

        // 登録した全情報から、登録済みデバイス一覧のリスト領域データを作成
        ConnectionItemViewModel device2 = new ConnectionItemViewModel(NavigationMenuItem.IWB,
                this, JobMethodAttribute.DEVICE, this.eventAggregator,
                (int) newDeviceId, false, ipHost, name, label);

        // The new row starts unselected, and its SSID is appended to the host text, as in
        // loadDeviceEntries.
        device2.appendHostText(ssid);

        deviceEntries.add(device2);
        
        // Logged only when a new row was added.
        logger.info(LogMessages.formatOutput(LogMessages.describeDevice(device)));
    }

    /**
     * バインドするコマンドを保持するオブジェクトを返します。
     * 
     * @return commandHolder
     */
    public Object getCommandHolder() {
        return this.commandHolder;
    }

    /**
     * Read fresh from the customize settings on every call, so the add-device command, both
     * loaders and the empty-list check all see the current configuration.
     */
    @Nonnull
    public List<JobMethodAttribute> getAvailableMethods() {
        return JobMethodUtil.getJobMethodAttributes(MyApplication.getInstance().getCustomizeSettings());
    }

    /** Otto Busからの登録解除を行います。 */
    public void unregisterBus() {
        // Must be paired with registerBus; after this call, the @Subscribe handlers below receive
        // no events.
        EventBus.getBus().unregister(this);
    }

    /** Otto Busへの登録を行います。 */
    public void registerBus() {
        // Registering enables the @Subscribe handlers; the empty-list message is refreshed at the
        // same time because adds do not refresh it.
        EventBus.getBus().register(this);

        // デバイスが存在しないときの表示を切り替えます。
        updateEmptyVisibility();
    }

    /**
     * デバイスの登録削除実行時に呼び出されます。
     * 
     * @param event
     *            イベント
     */
    @Subscribe
    public void onRegistrationDeleted(ErrorEvent event) {
        // ErrorEvents from other dialogs carry other indexes and are ignored here.
        int index = event.getIndex();
        if (index == AppResources.StringIds.delete_device_message) {
            onDeleteConfirmed();
        }
    }

    /**
     * デバイス削除情報を実際に削除します。
     * 
     */
    private void onDeleteConfirmed() {
        // The stored record is deleted first, then the first row with the same ID is removed; the
        // loop stops at that match.
        IwbDeviceRegister.deleteDevice(pendingDeleteId);

        boolean selected = false;
        int len = deviceEntries.size();
        outer: for (int i = 0; i < len; i++) {
            ConnectionItemViewModel entry = deviceEntries.get(i);
            if (entry.getId() == pendingDeleteId) {
                // The selection state is captured before removal, because it decides whether the
                // settings must fall back to the default below.
                selected = entry.isSelected();
                deviceEntries.remove(i);
                break outer;
            }
        }

        // 今回削除したデバイスが選択の場合のみ、削除後のデフォルトデバイスに変更
        if (selected) {
            // The fallback method comes from the IWB method type in the DEFAULT_DEVICE_METHOD
            // setting. Calling onJobMethodChanged with ID 0 rewrites the stored settings and
            // selects the matching method row, if any.
            SettingInterface s = SettingFactory.createSetting(SettingType.DEFAULT_DEVICE_METHOD, null);
            JobMethodAttribute currentMethod = JobMethodAttribute.stringOf((String) s
                    .getValue(JobMethodSetting.IWB_METHOD_TYPE.getKey()));
            onJobMethodChanged(currentMethod, 0, true);
        }

        // デバイス削除後はリストの可視化を更新します。
        updateEmptyVisibility();
    }

    /**
     * 端末の登録（手動入力／QRコード／NFC／自動検索）の実行時に呼び出されます。
     * 
     * @param event
     *            イベント
     */
    @Subscribe
    public void onRegisterRequested(IndexEvent event) {
        // The event index refers to the list built by the most recent add-device click, so that
        // command must have run before this event arrives.
        SearchMethod method = availableMethods.get(event.getIndex());
        logger.info(LogMessages.formatStart("Device registration, target: iwb, method: " + method.toString()));
        // Records the chosen registration method and reports a REGISTER analytics event before the
        // request is published.
        FlurryJobParams.setRegisterIwbTarget(method);
        FlurryLogger.reportEvent(FlurryLogger.FlurryEventType.REGISTER);

        // Publishes the request event mapped for the chosen method, with no payload.
        eventAggregator.publish(eventByMethod.get(method).name(), null, null);
    }
    
    /**
     * 登録（手動入力）より、IPアドレス／ホストの検索が呼び出された時
     * 
     * @param event
     *            イベント
     */
    @Subscribe
    public void onIpHostSearch(ValueInputDialogOnClickOkEvent event) {
        
        // Passes the value typed in the input dialog on as a host search request; IS_IPHOST_SEARCH
        // set to true marks it as a manual IP/host lookup.
        ValueInputViewModel valueInput = (ValueInputViewModel) event.getViewModel();
            
        // IPアドレス／ホストの検索を要求する
        Bundle bundle = new Bundle();
        bundle.putString(BundleKey.IP_HOST.name(), valueInput.getValueText());
        bundle.putBoolean(BundleKey.IS_IPHOST_SEARCH.name(), true);
        eventAggregator.publish(EventName.REQUEST_SEARCH_DEVICE.name(), null, bundle);
    }
    
    /**
     * 登録済み端末情報（JSON文字列）を元に、端末情報を更新します。
     * 
     * @param deviceId デバイスID
     * @param data 端末情報（JSON文字列）
     */
    public void updateDeviceInfo(long deviceId, String data){
        
        // Updates only the visible row and, if that row is selected, the stored name; the device
        // register itself is not written. DEVICE_NAME is used with no NAME fallback. The method
        // stops at the first matching ID and does nothing when no row matches.
        JSONObject device = JsonUtils.parseJson(data);

        String name = JsonUtils.getStringValue(device, DeviceInfoKey.DEVICE_NAME.getKey());
        String label = JsonUtils.getStringValue(device, DeviceInfoKey.LOCATION.getKey());
        
        // 一致するデバイスの表示を更新
        for (ConnectionItemViewModel entry : deviceEntries) {
            if (entry.getId() == deviceId) {
                entry.setLabels(name, label);
                // 選択中の場合、名前を設定にも反映
                if(entry.isSelected()){
                    settings.setValue(DeviceConnectionSetting.NAME.getKey(), name);
                }
                return;
            }
        }
    }
}
