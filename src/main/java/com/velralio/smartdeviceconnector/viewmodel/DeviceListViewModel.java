/*
 * Backs a single-choice device picker. setDeviceList parses each device JSON string into a row
 * item model, keeps the raw string in a parallel list and preselects the first row. Row checkbox
 * changes come back through onJobMethodChanged, which holds the checked device's JSON in
 * selectedJsonList and disables every other row, or re-enables all rows on uncheck. sendSelection
 * publishes the current selection through the EventAggregator given to the constructor, and
 * register and unregister attach this object to the shared bus.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources;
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

public class DeviceListViewModel implements JobEventListener {

    /**
     * ログクラス
     */
    private static final Logger logger = LoggerFactory.getLogger(DeviceListViewModel.class);

    /** デバイスリスト */
    public ObservableArrayList<PjsSearchResultItemViewModel> items = new ObservableArrayList<>();

    /** OKボタン活性/非活性 */
    public ObservableBoolean okButtonEnabled = new ObservableBoolean(true);

    /** タイトル文字列 */
    public ObservableField<String> titleText = new ObservableField<>();

    /** 選択数表示ボタン表示 */
    public ObservableInt countVisibility = new ObservableInt(View.VISIBLE);

    /** 表示するデバイスが０個の時に表示する */
    public ObservableInt emptyVisibility = new ObservableInt(View.VISIBLE);

    /** 選択中のデバイス数 */
    public ObservableField<String> selectedCountText = new ObservableField<>();

    /** 選択中のデバイス情報(JSON形式) */
    private ArrayList<String> selectedJsonList = new ArrayList<>();

    /** 表示中の全てのデバイス情報(JSON形式) */
    private ArrayList<String> deviceJsonList = new ArrayList<>();

    /** デバイスID用シーケンス */
    private long nextIndex = 0;

    /**
     * {@link EventAggregator} オブジェクト
     */
    private EventAggregator eventAggregator;

    /**
     * インスタンス生成
     *
     * @param context Application Context
     * @param eventAggregator {@link EventAggregator}
     */
    public DeviceListViewModel(@Nonnull Context context,
                               @Nonnull EventAggregator eventAggregator) {
        // The aggregator is kept for sendSelection and is also passed to every row created in
        // addDevices.
        this.eventAggregator = eventAggregator;

        // ----- タイトル文字列設定 -----
        titleText.set(context.getString(AppResources.StringIds.device_list_title));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onJobIdChanged(long jobId) {
        // nop
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onJobMethodChanged(JobMethodAttribute method, long jobId, boolean isChecked) {
        // jobId is the row's device id, which addDevices takes from nextIndex in the same order it
        // appends to deviceJsonList, so it also works as the index into that list; e.g. checking
        // the third row added (id 2) selects deviceJsonList.get(2).
        if (isChecked) {
            // Clearing first keeps at most one selected device.
            selectedJsonList.clear();
            selectedJsonList.add(deviceJsonList.get((int)jobId));
            // ----- チェックをつけたアイテム以外非活性 -----
            for (PjsSearchResultItemViewModel item : items) {
                // The checked row stays enabled so it can be unchecked, and all the others are
                // disabled, which forces a single selection.
                if (item.getDeviceId() != jobId) {
                    item.setEnabled(false);
                }
            }
        } else {
            // チェックを外したので全アイテムを活性にする
            selectedJsonList.clear();
            // After an uncheck nothing is selected, so sendSelection would publish an empty list
            // until a row is checked again.
            for (PjsSearchResultItemViewModel item : items) {
                item.setEnabled(true);
            }
        }
    }

    /**
     * 選択されたデバイス情報をセットして返す。
     */
    public void sendSelection() {
        // The selection goes out under the DEVICE_INFO_LIST_JSON key with the OK-button event name
        // and a null sender object.
        Bundle data = new Bundle();
        data.putStringArrayList(EventContract.ExtraKey.DEVICE_INFO_LIST_JSON.name(), selectedJsonList);
        eventAggregator.publish(EventContract.EventName.ON_CLICK_OK_BUTTON.name(),
                null,
                data);
    }

    /**
     * デバイス情報を設定する。
     * @param deviceInfoList 表示するデバイスリスト
     */
    public void setDeviceList(ArrayList<String> deviceInfoList) {
        // Devices are appended rather than replaced, so existing rows and their ids are kept.
        addDevices(deviceInfoList);
    }

    /**
     * 引数で渡されたデバイスリストを表示リストに追加する
     * @param deviceInfoList 表示するデバイスリスト
     */
    private void addDevices(ArrayList<String> deviceInfoList) {
        for (String deviceJson : deviceInfoList) {
            // Only the host, name and location fields are read for display; the full string is
            // stored unchanged in deviceJsonList.
            JSONObject deviceData = JsonUtils.parseObject(deviceJson);

            String ipHost = JsonUtils.getString(deviceData, ViewModelKeys.EventContractKeys.IP_HOST.getKey());
            String name = JsonUtils.getString(deviceData, ViewModelKeys.EventContractKeys.NAME.getKey());
            String info = JsonUtils.getString(deviceData, ViewModelKeys.EventContractKeys.LOCATION.getKey());

            // Each row gets nextIndex as its device id and this object as its listener, so its
            // checkbox changes arrive at onJobMethodChanged.
            PjsSearchResultItemViewModel item = new PjsSearchResultItemViewModel(NavigationMenuItem.PJS, this,
                JobMethodAttribute.DEVICE, eventAggregator, nextIndex, true, ipHost, name, info);
            items.add(item);
            deviceJsonList.add(deviceJson);
            nextIndex++;
            // Every new row starts disabled; the block below re-enables only the first one.
            item.setEnabled(false);
        }
        // 先頭を選択状態にする
        if (!items.isEmpty()) {
            // Row 0 is enabled and its JSON is put in the selection, so a non-empty list opens
            // with the first device chosen; an empty list leaves the selection empty.
            items.get(0).setEnabled(true);
            selectedJsonList.add(deviceJsonList.get(0));
        }
        // nextIndex equals the total number of devices added so far, e.g. 3 after one call with
        // three strings, and that number is formatted into the count text.
        selectedCountText.set(TextUtil.getFormattedString(AppResources.StringIds.DEVICE_COUNT_FORMAT,
                nextIndex));
    }

    /**
     * Must be balanced by a call to unregister.
     */
    public void register() {
        // ----- イベント登録 -----
        BusEvents.EventBus.getBus().register(this);
    }

    public void unregister() {
        // ----- イベント登録解除 -----
        BusEvents.EventBus.getBus().unregister(this);
    }

}
