/*
 * Backs a device detail screen by loading one device's JSON record and copying its fields into
 * observables that the view binds to. The record comes either from the device registry by id or
 * from a JSON string in a bundle, so loadFromBundle has to run before the getters or
 * saveDeviceName, because deviceInfo stays null until then. An edited device name is written back
 * into the same JSON and persisted only for registry devices. Event bus registration follows
 * onResume and onPause, and the WebImageMonitor button publishes through the aggregator passed in
 * at construction.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velralio.mobilesdk.DeviceSearch;
import com.velralio.mobilesdk.DeviceSearch.DeviceType;
import com.velralio.mobilesdk.NetworkConnection;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.pjs.register.DeviceRegistry;
import com.velralio.smartdeviceconnector.model.util.DeviceInfoConverter;
import com.velralio.smartdeviceconnector.model.util.HostUriFactory;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import app.events.EventBus;
import app.event.BundleKey;
import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.InfoItem;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;

import gueei.binding.Command;
import gueei.binding.labs.EventAggregator;
import gueei.binding.observables.IntegerObservable;
import gueei.binding.observables.StringObservable;

import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * デバイス詳細情報画面のViewModelクラスです。
 */
public class DeviceInfoViewModel {

    /**
     * ロガー
     */
    private static final Logger logger = LoggerFactory.getLogger(DeviceInfoViewModel.class);

    /**
     * Holds the user-editable device name; saveDeviceName reads it back when storing.
     */
    public StringObservable bindDeviceNameText = new StringObservable();
    public StringObservable bindModelNameText = new StringObservable();

    /**
     * プロジェクター名
     */
    public StringObservable bindPjsNameText = new StringObservable();
    public StringObservable bindPjsIpHostText = new StringObservable();

    /**
     * Publishes REQUEST_SHOW_DEVICE_INFO with an empty bundle, so subscribers receive no device id
     * or JSON from this event.
     */
    public Command bindOnClickWim = new Command() {
        @Override
        public void Invoke(View view, Object... objects) {
            logger.trace("$Command.Invoke(View, Object) - start");

            Bundle bundle = new Bundle();
            eventAggregator.publish(EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, bundle);

            logger.trace("$Command.Invoke(View, Object) - end");
        }
    };
    
    /**
     * WebImageMonitorボタンの表示/非表示
     */
    public IntegerObservable bindWimVisibility = new IntegerObservable(View.VISIBLE);

    private EventAggregator eventAggregator;
    /**
     * Zero marks a device that was not loaded from the registry; any positive value enables the
     * registry update in saveDeviceName.
     */
    private long deviceId;
    private String ipHost;
    private JSONObject deviceInfo;

    public DeviceInfoViewModel(EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
    }

    /**
     * The shown device name falls back to the model name when the stored name is empty. For
     * example, a DEVICE_NAME of "" and a NAME of "X" display "X" in both fields.
     */
    private void updateDisplayedInfo() {
        String modelName = JsonUtils.getString(deviceInfo,
                ViewModelKeys.DeviceInfoKey.NAME.getKey());
        bindModelNameText.set(modelName);
        String deviceName = JsonUtils.getString(deviceInfo,
                ViewModelKeys.DeviceInfoKey.DEVICE_NAME.getKey());
        bindDeviceNameText.set(!TextUtils.isEmpty(deviceName) ? deviceName : modelName);
        bindPjsIpHostText.set(this.ipHost);
        String pjsName = JsonUtils.getString(deviceInfo,
                ViewModelKeys.DeviceInfoKey.LOCATION.getKey());
        bindPjsNameText.set(pjsName);

        CustomizeSettings customizeSettings = MyApplication.getInstance().getCustomizeSettings();

        List<NavigationMenuItem> serviceItems = CustomizeItemMapper.getServiceItems(customizeSettings, false);
        List<InfoItem> infoItems = CustomizeItemMapper.getProjectionItems(customizeSettings, false);
        // Visibility is only ever set to GONE here and never back to VISIBLE, so once hidden the
        // button stays hidden for this instance.
        if (serviceItems.contains(NavigationMenuItem.PJS)
                || infoItems.contains(InfoItem.DEVICE_INFO)) {
            // カスタマイズ設定にPJSまたはデバイス情報の項目がある場合はWIMを非表示にします
            bindWimVisibility.set(View.GONE);
        }
    }

    /**
     * ホスト名から接続用URIを生成します。
     *
     * @param networkConnectionInfo 接続情報
     * @return 接続用のURI
     */
    public Uri buildHttpUri(NetworkConnection networkConnectionInfo) {
        // Always builds a plain http URI on port 80 from the connection's host name, whatever the
        // device record holds.
        return HostUriFactory.create(networkConnectionInfo.getNetwork().getHostName(), "80", "http");
    }

    public long getDeviceId() {
        return deviceId;
    }

    /**
     * デバイスの情報を返却します。
     *
     * @return デバイス({@link DeviceSearch})
     */
    public DeviceSearch getDevice() {
        // The JSON is always converted as a PJS device, regardless of what it describes.
        return DeviceInfoConverter.convertToDeviceInfo(DeviceType.PJS, deviceInfo);
    }

    /**
     * デバイスの詳細を返却します。
     *
     * @return デバイスの詳細を返却します。
     */
    public String getDeviceInfoJson() {
        return deviceInfo.toString();
    }

    public String getModelName() {
        return JsonUtils.getString(deviceInfo,
                ViewModelKeys.DeviceInfoKey.NAME.getKey());
    }

    /**
     * A DEVICE_ID key takes precedence. Without it, the device info is parsed from
     * DEVICE_INFO_JSON and deviceId is reset to 0.
     */
    public void loadFromBundle(Bundle bundle) {
        if (bundle.containsKey(BundleKey.DEVICE_ID.name())) {
            // getLong returns the default 0 if the stored value is not a long, which disables
            // registry saves just like the JSON path.
            this.deviceId = bundle.getLong(BundleKey.DEVICE_ID.name(), 0);
            deviceInfo = DeviceRegistry.getDeviceInfo(deviceId);
        } else {
            this.deviceId = 0;
            deviceInfo = JsonUtils
                    .parse(bundle.getString(BundleKey.DEVICE_INFO_JSON.name()));
        }
        // The IP/host is cached separately from deviceInfo and is only refreshed by reloading.
        this.ipHost = JsonUtils.getString(deviceInfo, ViewModelKeys.DeviceInfoKey.IP_HOST.getKey());
        updateDisplayedInfo();
    }

    public void onPause() {
        logger.trace("onPause() - start");

        // イベントバスの登録解除
        EventBus.getBus().unregister(this);

        logger.trace("onPause() - end");
    }

    public void onResume() {
        logger.trace("onResume() - start");

        // イベントバスへの登録
        EventBus.getBus().register(this);

        logger.trace("onResume() - end");
    }

    public void saveDeviceName() {
        String deviceName = bindDeviceNameText.get();
        // An emptied name is not stored as empty; the model name replaces it, which matches what
        // updateDisplayedInfo would show.
        if (TextUtils.isEmpty(bindDeviceNameText.get())) {
            deviceName = bindModelNameText.get();
        }
        JsonUtils.putString(deviceInfo, ViewModelKeys.DeviceInfoKey.DEVICE_NAME.getKey(),
                deviceName);
        // Bundle-supplied devices have deviceId 0, so their rename changes only the in-memory JSON
        // that getDeviceInfoJson returns.
        if (this.deviceId > 0) {
            DeviceRegistry.updateDevice(this.deviceId, this.deviceInfo);
        }
    }
}
