/*
 * Builds the list of registered devices for a selection screen and tracks which ones the user
 * picks, keeping the OK button state and count label in step with the selection. The constructor
 * reads every device from DeviceRegistry, marks devices already chosen, and orders those first.
 * Checkbox changes arrive through onSelectionChanged, which keeps selectedDeviceInfos and the
 * static selectedIds in step and caps the total picked together with the preselected ones.
 * publishSelection sends the chosen JSON strings to the caller as an OK-button event.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.pjs.register.DeviceRegistry;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.model.util.JsonUtils;
import com.velralio.smartdeviceconnector.model.util.TextUtil;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;

import settings.DeviceInfoKey;
import app.events.EventBus;
import app.event.BundleKey;
import app.event.EventName;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PjsAdditionViewModel implements DeviceItemViewModel.DeviceItemListener {

    /** ロガー */
    private static final Logger logger = LoggerFactory.getLogger(PjsAdditionViewModel.class);

    /** DeviceItemViewModelリスト */
    public ObservableArrayList<DeviceItemViewModel> items = new ObservableArrayList<DeviceItemViewModel>();

    /**
     * Bound UI state: okEnabled and countText are written only by updateCount, and summary is set
     * once in the constructor from the preselected count.
     */
    public ObservableBoolean okEnabled = new ObservableBoolean(false);
    public ObservableField<String> countText = new ObservableField<String>();
    public ObservableField<String> summary = new ObservableField<String>();

    private EventAggregator eventAggregator;
    private Context context;
    /**
     * Holds each selected device's registry JSON as a string, so deselection must match the same
     * serialized text.
     */
    private ArrayList<String> selectedDeviceInfos = new ArrayList<String>();
    private ArrayList<String> preselectedDeviceInfos;
    /**
     * Static, so selected ids outlive this instance and are shared by every instance until
     * clearSelectedIds is called.
     */
    private static ArrayList<Long> selectedIds = new ArrayList<Long>();

    /** 最大選択台数 */
    private static final int MAX_DEVICES = 4;

    public PjsAdditionViewModel(@Nonnull Context context, @Nonnull EventAggregator eventAggregator,
                                @Nonnull ArrayList<String> deviceInfoListJson) {
        this.context = context;
        this.eventAggregator = eventAggregator;
        // The caller's list is kept as given and later counts toward the MAX_DEVICES limit.
        this.preselectedDeviceInfos = deviceInfoListJson;

        // Starts at zero selected, so OK is disabled and the label ends in "(0)".
        updateCount(0);
        summary.set(TextUtil.getFormattedString(AppResources.StringIds.preselectedCountFormat, deviceInfoListJson.size()));

        // DeviceRegistryより登録済みの機器一覧を取得する
        LinkedHashMap<Long, JSONObject> deviceList = DeviceRegistry.getAllDeviceInfo();
        // With no registry data the item list stays empty.
        if (deviceList == null) {
            return;
        }

        ArrayList<DeviceItemViewModel> wRegisteredList = new ArrayList<>();

        for (Map.Entry<Long, JSONObject> wEntry : deviceList.entrySet()) {
            long id = wEntry.getKey();
            // json の処理
            JSONObject wDeviceInfo = wEntry.getValue();
            String wHostname = null;
            String wDeviceName = null;
            String wStatus = null;
            boolean wIsSelected = false;
            try {
                wHostname = wDeviceInfo.getString(DeviceInfoKey.IP_HOST.getKey());
                wDeviceName = wDeviceInfo.getString(DeviceInfoKey.DEVICE_NAME.getKey());
                if (TextUtils.isEmpty(wDeviceName)) {
                    wDeviceName = wDeviceInfo.getString(DeviceInfoKey.NAME.getKey());
                }
                wStatus = wDeviceInfo.optString(DeviceInfoKey.LOCATION.getKey());
                wIsSelected = wDeviceInfo.getBoolean(DeviceInfoKey.IS_SELECTED.getKey());
            } catch (JSONException e) {
                logger.warn("PjsAdditionActivityViewModel(EventAggregator, ArrayList<String>)", e);
                // A device lacking any key read here but the location is left out of the list.
                continue;
            }

            // 選択済みの機器かどうかを判定する
            boolean wIsDeviceContained = isDeviceSelected(
                    wHostname, wIsSelected, id);

            // wIsDeviceContained serves as the item's initial checked state and decides its place
            // in the list.
            DeviceItemViewModel wItem = new DeviceItemViewModel(
                    NavigationMenuItem.PJS, this, JobMethodAttribute.DEVICE,
                    this.eventAggregator, id, wIsDeviceContained, wHostname, wDeviceName, wStatus);
            wItem.updateForHostList(deviceInfoListJson);

            // Already-selected devices go straight into items, while the rest wait in
            // wRegisteredList so they end up after them.
            if (wIsDeviceContained) {
                items.add(wItem);
            } else {
                wRegisteredList.add(wItem);
            }
        }

        // 未選択のものを最後に追加する
        for (DeviceItemViewModel wItem : wRegisteredList) {
            items.add(wItem);
        }
    }

    public static void clearSelectedIds() {
        selectedIds.clear();
    }

    /**
     * 該当機器を選択済みかどうかを返す
     */
    private boolean isDeviceSelected(String hostName, boolean isCloseApp, long id) {
        boolean ret = false;
        // An entry matches only when it equals the hostname and the device's IS_SELECTED flag is
        // true. The selectedIds check sits inside this loop, so it runs once per preselected
        // entry, and with an empty preselected list the method returns false.
        for (String preDeviceJson : preselectedDeviceInfos) {
            if (preDeviceJson.equals(hostName) && isCloseApp) {
                ret = true;
                break;
            }
            for (Long selId : selectedIds) {
                // Long unboxes here, so the ids are compared by value.
                if (selId == id) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * 「OK」ボタンの使用可否を設定する。
     *
     * @param selectedCount 選択台数
     */
    private void updateCount(int selectedCount) {
        okEnabled.set(selectedCount > 0);
        // For example, three selected devices give the OK label followed by "(3)".
        countText.set(this.context.getString(AppResources.StringIds.okButtonLabel) + "(" + selectedCount + ")");
    }

    /**
     * 削除イベント
     *
     * @param id 削除する機器の管理ID
     */
    @Override
    public void onDeviceRemoved(long id) {
        ;
    }

    /**
     * 選択状態（←チェックボックス）の変更イベント
     *
     * <p>機器選択時は、対象の機器情報JSONをselectedDeviceInfosに追加する。
     * <p>機器選択解除時は、対象の機器情報JSONをselectedDeviceInfosから削除する。
     *
     * @param method ジョブ方式
     * @param id 識別用ID
     * @param flag 選択状態
     */
    @Override
    public void onSelectionChanged(JobMethodAttribute method, long id, boolean flag) {
        JSONObject wNewDeviceInfoJson = DeviceRegistry.getDeviceInfo(id);
        if (!flag) { // 選択解除時
            // Removes only the first stored string equal to the registry's current JSON for this
            // id, then stops.
            for (int i = 0, size = selectedDeviceInfos.size(); i < size; i++) {
                String wDeviceInfoTemp = selectedDeviceInfos.get(i);
                if (wDeviceInfoTemp.equals(wNewDeviceInfoJson.toString())) { // 取得した機器情報JSONと比較する
                    selectedDeviceInfos.remove(i);
                    // The cast makes this remove(Object), removing the id value; without it
                    // remove(int) would treat the id as an index.
                    selectedIds.remove((Long) id);
                    break;
                }
            }

            // 全ての機器をupdate
            for (DeviceItemViewModel aItem : items) {
                // 　選択解除対象の選択状態を変更
                if (method.equals(aItem.getJobMethod()) && (id == aItem.getDeviceId())) {
                    aItem.setSelected(flag);
                }
                // Every item is refreshed from the reduced selection, not only the one deselected.
                aItem.updateFromJsonHosts(selectedDeviceInfos);
            }
        } else {  // 選択時
            // 最大選択台数未満の場合のみ追加する
            if ((preselectedDeviceInfos.size() + selectedDeviceInfos.size()) < MAX_DEVICES) {
                selectedDeviceInfos.add(wNewDeviceInfoJson.toString());
                selectedIds.add((Long) id);
                for (DeviceItemViewModel wItem : items) {
                    wItem.updateFromJsonHosts(selectedDeviceInfos);
                }
            } else { //　MAX＿DEVICES台以上を選択する時
                // Unchecks the refused item so the checkbox matches the unchanged selection.
                for (DeviceItemViewModel aItem : items) { // 対象機器の選択状態を解除する
                    if (method.equals(aItem.getJobMethod()) && (id == aItem.getDeviceId())) {
                        aItem.setSelected(false);
                    }
                }
                // エラーメッセージ表示
                Bundle wBundle = new Bundle();
                wBundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.maxDeviceSelectionError);
                // Reports the limit through the event aggregator, with the message string id in
                // the bundle.
                this.eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, wBundle);
            }
        }

        // The count shows only devices picked on this screen, not the preselected ones.
        updateCount(selectedDeviceInfos.size());
    }

    /**
     * 該当機器のJSONを返す
     *
     * @param id 管理ID
     * @return 該当JSON
     */
    public String getDeviceInfoJson(long id) {
        JSONObject wDeviceInfoJsonJson = DeviceRegistry.getDeviceInfo(id);
        // Returns the registry's current JSON for the id as a string, the same form stored in
        // selectedDeviceInfos.
        return wDeviceInfoJsonJson.toString();
    }

    /**
     * 選択された機器リストを親画面に渡す
     * <p>{@link EventName#ON_CLICK_OK_BUTTON}イベントを通知する
     */
    public void publishSelection() {
        Bundle wBundle = new Bundle();
        // Passes the selectedDeviceInfos list itself, so the bundle holds the same list object
        // this view model keeps.
        wBundle.putStringArrayList(BundleKey.DEVICE_INFO_LIST_JSON.name(), this.selectedDeviceInfos);

        // 呼び出し元に必要情報を通知
        this.eventAggregator.publish(EventName.ON_CLICK_OK_BUTTON.name(), null, wBundle);
    }

    /**
     * イベント登録を解除する。
     */
    public void unregisterEvents() {
        // Pairs with registerEvents, so this instance stops receiving bus events.
        EventBus.getBus().unregister(this);
    }

    /**
     * イベントを登録する。
     */
    public void registerEvents() {
        EventBus.getBus().register(this);
    }

    /**
     * 機器情報変更イベントの処理を行う。
     *
     * @param id 変更対象の機器の管理ID
     * @param devInfoJson 変更後の機器情報JSON（String）
     */
    public void updateDeviceInfo(long id, String devInfoJson) {

        // Only the device name and location are read from the new JSON; other fields leave the
        // item unchanged.
        JSONObject wJson = JsonUtils.parse(devInfoJson);
        String wName = JsonUtils.getString(wJson, DeviceInfoKey.DEVICE_NAME.getKey());
        String wStatus = JsonUtils.getString(wJson, DeviceInfoKey.LOCATION.getKey());

        for (DeviceItemViewModel aViewModel : this.items) {
            // Every item whose id matches gets the new title and detail, since the loop keeps
            // going after a match.
            if (aViewModel.getDeviceId() != id) {
                continue;
            }

            // 表示を変更
            aViewModel.setTitleAndDetail(wName, wStatus);
        }
    }
}
