/*
 * Backs one row of a job-method list with data-binding observables. The constructor picks a label
 * from the job method and shows the host and detail lines only when they are present; later calls
 * change selection, enabled flags and section visibility. Selection is held twice, in the private
 * selectedState flag and the bound selected observable, and every path that changes it writes
 * both, so isSelected and the view agree. Taps reach onCommandInvoked or toggleSelection, which
 * report the new state to the JobActionListener, and handleDeviceSelect asks that listener for
 * device info. showDeviceInfo and requestSensitivityChange publish events on the EventAggregator
 * instead.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ジョブメソッドリスト内のリストアイテムのViewModel
 *
 */
public class DeviceJobItemViewModel {

    /** ロガー */
    private final static Logger logger = LoggerFactory.getLogger(DeviceJobItemViewModel.class);


    /**
     * ジョブメソッドリスト内のアイテムを選択した時の通知を受け取るリスナ
     *
     */
    public interface JobActionListener {

        /**
         * ジョブメソッドの選択状態が変更された時のイベント
         * @param jobMethod ジョブメソッドアイテムのジョブメソッド
         * @param deviceId デバイスID
         * @param isSelected 選択状態
         */
        void onJobMethodSelected(JobMethodAttribute jobMethod, long deviceId, boolean isSelected);

        /** デバイスの情報を表示する
         * @param deviceId デバイスID
         */
        void onDeviceInfoRequested(long deviceId);
    }

    /** デバイスジョブタイプに対応するラベルID */
    private final static HashMap<NavigationMenuItem, Integer> deviceTypeLabelIds = new HashMap<NavigationMenuItem, Integer>(){{
        // Only these three job types have a label. Looking up any other type returns null, and the
        // DEVICE branch of the constructor unboxes that result into an int, so a DEVICE item must
        // be built with one of these types.
        put(NavigationMenuItem.MFP_PRINTER,  AppResources.DrawableIds.label_mfp_printer);
        put(NavigationMenuItem.PJS,          AppResources.DrawableIds.label_pjs);
        put(NavigationMenuItem.IWB,          AppResources.DrawableIds.label_iwb);
    }};

    /** 選択状態 */
    public ObservableBoolean selected = new ObservableBoolean();
    /** ラベルID */
    public ObservableInt labelResId = new ObservableInt();
    /** ホスト名　*/
    public ObservableField<String> hostText = new ObservableField<String>();
    /** ホスト名表示状態 */
    public ObservableInt hostVisibility = new ObservableInt();
    /** 名前テキスト　*/
    public ObservableField<String> nameText = new ObservableField<String>();
    /** 詳細テキスト　*/
    public ObservableField<String> detailText = new ObservableField<String>();
    /** 詳細テキスト表示状態 */
    public ObservableInt detailVisibility = new ObservableInt();

    /** ラベル表示状態　 */
    public ObservableInt labelVisibility = new ObservableInt();
    /** 選択可能状態 */
    public ObservableBoolean selectEnabled = new ObservableBoolean(true);
    /** 編集可能状態 */
    public ObservableBoolean editEnabled = new ObservableBoolean(true);
    /** 削除可能状態 */
    public ObservableBoolean removeEnabled = new ObservableBoolean(true);
    /** 表示可能状態 */
    public ObservableBoolean visibleEnabled = new ObservableBoolean(true);

    /** 送信設定可能状態 */
    public ObservableBoolean sendEnabled = new ObservableBoolean(true);
    /** プリント設定可能状態 */
    public ObservableBoolean printEnabled = new ObservableBoolean(true);
    /** コマンド呼び出し可能状態 */
    public ObservableBoolean commandEnabled = new ObservableBoolean(true);

    /** BLE感度表示状態 */
    public ObservableInt bleVisibility = new ObservableInt(View.GONE);
    /** QR項目表示状態 */
    public ObservableInt qrVisibility = new ObservableInt(View.GONE);
    /** NFC項目表示状態 */
    public ObservableInt nfcVisibility = new ObservableInt(View.GONE);
    /** 入力表示状態 */
    public ObservableInt inputVisibility = new ObservableInt(View.GONE);
    /** デバイス名表示状態 */
    public ObservableInt deviceVisibility = new ObservableInt(View.GONE);
    /** 送信設定表示状態 */
    public ObservableInt sendVisibility = new ObservableInt(View.GONE);
    /** プリント設定表示状態 */
    public ObservableInt printVisibility = new ObservableInt(View.GONE);

    /** ジョブタイプ */
    private NavigationMenuItem jobType;
    /** ジョブメソッドリスト内のアイテムを選択した時の通知を受け取るリスナ */
    private JobActionListener listener;
    /** ジョブメソッド */
    private JobMethodAttribute jobMethod;
    /** デバイスID */
    private long deviceId;
    /** イベントアグリゲータ */
    private EventAggregator eventAggregator;
    /** ホストアドレス */
    private String ipHost = null;
    /**
     * Plain copy of the selection that isSelected and the guards in onCommandInvoked and
     * updateEnabledByList read; every method that changes it also sets the selected observable to
     * the same value.
     */
    private boolean selectedState = false;

    /**
     * コンストラクタ
     * @param jobType ジョブタイプ
     * @param listener ジョブメソッドアイテムの選択状態を通知するリスナ
     * @param jobMethod ジョブメソッド
     * @param eventAggregator イベントアグリゲータ
     * @param deviceId デバイスID
     * @param selected 選択フラグ
     * @param ipHost ホストのIPアドレス
     * @param name 名前
     * @param detail 詳細
     */
    public DeviceJobItemViewModel(NavigationMenuItem jobType, JobActionListener listener, JobMethodAttribute jobMethod,
            EventAggregator eventAggregator, long deviceId, boolean selected, String ipHost, String name, String detail){
        // Calling select before the other fields are assigned works because it touches only the
        // logger and the two selection fields, which already exist.
        select(selected);
        this.jobType = jobType;
        this.listener = listener;
        this.jobMethod = jobMethod;
        this.ipHost = ipHost;
        this.eventAggregator = eventAggregator;
        this.deviceId = deviceId;

        // jobMethod must not be null, since a switch on a null enum throws NullPointerException. A
        // method not listed here leaves labelResId at 0 and labelVisibility at its default 0,
        // which is View.VISIBLE.
        switch(jobMethod){
        case DEVICE:
            labelResId.set(deviceTypeLabelIds.get(this.jobType));
            labelVisibility.set(View.VISIBLE);
            break;
        case BLE:
            labelResId.set(AppResources.DrawableIds.label_ble);
            // INVISIBLE hides the label but keeps its space in the layout, unlike GONE in the
            // other non-device cases; BLE is also the only method that shows the sensitivity area
            // at construction.
            labelVisibility.set(View.INVISIBLE);
            bleVisibility.set(View.VISIBLE);
            break;
        case NFC:
            labelResId.set(AppResources.DrawableIds.label_nfc);
            labelVisibility.set(View.GONE);
            break;
        case QR:
            labelResId.set(AppResources.DrawableIds.label_qr);
            labelVisibility.set(View.GONE);
            break;
        case INPUT_DEVICE_CODE:
            labelResId.set(AppResources.DrawableIds.label_input_device_code);
            labelVisibility.set(View.GONE);
            break;
        }
        nameText.set(name);
        detailText.set(detail);

        // ホスト欄が無い場合の処理
        if (this.ipHost == null) {
            hostVisibility.set(View.GONE);
        }
        else {
            // Any non-null host, including an empty string, makes the host line visible.
            hostVisibility.set(View.VISIBLE);
            hostText.set(this.ipHost);
        }
        // 詳細欄が無い場合の処理
        if (detail == null || detail.length() == 0) {
            // Both null and an empty string hide the detail line; detailText was already set
            // above, so it still holds that null or empty value.
            detailVisibility.set(View.GONE);
        }
        else {
            detailVisibility.set(View.VISIBLE);
            detailText.set(detail);
        }
    }


    /**
     * 有効フラグを設定する。
     * @param enable 有効ならtrue、そうでなければfalse
     */
    private void setEnabledFlags(boolean enable) {
        // All seven flags move together here; setCommandEnabled can change commandEnabled alone
        // afterwards.
        selectEnabled.set(enable);
        editEnabled.set(enable);
        removeEnabled.set(enable);

        sendEnabled.set(enable);
        visibleEnabled.set(enable);
        printEnabled.set(enable);
        commandEnabled.set(enable);
    }

    /**
     * 選択状態のトグル（切替）を行う。
     */
    public void toggleSelection(){
        logger.trace("$Command.Invoke(View, Object) - start");

        // Flips selection unconditionally: unlike onCommandInvoked it ignores commandEnabled and
        // the select-only rule for NFC, QR, BLE and input-code items.
        selectedState = (selectedState) ? false : true;
        selected.set(selectedState);
        // The listener receives the value just written, so it sees the state after the toggle,
        // e.g. true after toggling an unselected item.
        listener.onJobMethodSelected(jobMethod, deviceId, selected.get());

        logger.trace("$Command.Invoke(View, Object) - end");
    }

    /**
     * デバイスの情報を表示する。
     */
    public void showDeviceInfo(){
        logger.trace("$Command.Invoke(View, Object) - start");

        // Bundle keys are the enum constant names, so a subscriber must read them by the same
        // names; a null ipHost is stored as null.
        Bundle bundle = new Bundle();
        bundle.putString(EventKeys.BundleKey.IP_HOST.name(), ipHost);
        bundle.putLong(EventKeys.BundleKey.DEVICE_ID.name(), deviceId);
        // Goes through the EventAggregator rather than the listener; handleDeviceSelect is the
        // path that calls onDeviceInfoRequested.
        eventAggregator.publish(EventKeys.EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, bundle);

        logger.trace("$Command.Invoke(View, Object) - end");
    }


    /**
     * 選択状態を切り替えるコマンド。
     */
    public void onCommandInvoked(){
        logger.trace("$Command.Invoke(View, Object) - start");

        // A disabled item ignores the command entirely: no state change, no listener call and no
        // end trace.
        if ( commandEnabled.get() == false ){
            return;
        }

        // これらのジョブ種別は選択中の場合は状態を変化させない。
        switch (jobMethod) {
        case NFC:
        case QR:
        case BLE:
        case INPUT_DEVICE_CODE:
            // NFC, QR, BLE and input-code items can only be selected here, never deselected; once
            // selected they stay selected until select is called.
            if (selectedState) {
                logger.trace("$Command.Invoke(View, Object) - end");
                return;
            }
        // Guarded cases that are not yet selected fall through to here and reach the toggle,
        // becoming selected. DEVICE toggles both ways, e.g. a selected DEVICE item becomes
        // unselected and the listener gets false.
        default:
            break;
        }

        selectedState = (selectedState) ? false : true;
        selected.set(selectedState);
        listener.onJobMethodSelected(jobMethod, deviceId, selected.get());

        logger.trace("$Command.Invoke(View, Object) - end");
    }


    /**
     * 感度設定ダイアログ表示を要求する。
     */
    public void requestSensitivityChange() {
        logger.trace("$Command.Invoke(View, Object) - start");

        // Carries no bundle, so subscribers learn only that a sensitivity change was requested,
        // not for which item.
        eventAggregator.publish(EventKeys.EventName.REQUEST_CHANGE_SENSITIVITY.name(), null, null);

        logger.trace("$Command.Invoke(View, Object) - end");
    }


    /**
     * ジョブ種別のアイテムがタッチされたときのイベントハンドラ。<br>
     * @return 常にtrue
     */
    public boolean handleDeviceSelect() {
        logger.trace("$Command.Invoke(View, Object) - start");


        // どのジョブ種別アイテムが選ばれたかで処理を分ける。
        switch (jobMethod) {
        // Only DEVICE items react to a touch, by passing deviceId to the listener; the other
        // methods leave the switch doing nothing.
        case INPUT_DEVICE_CODE:
        case NFC:
        case QR:
        case BLE:
            break;
        case DEVICE:
            listener.onDeviceInfoRequested(deviceId);
            break;
        }

        logger.trace("$Command.Invoke(View, Object) - end");
        // The touch is reported as handled for every job method, including those that did nothing.
        return true;
    }

    /**
     * デバイスIDを取得する。
     * @return デバイスID
     */
    public long getDeviceId() {
        return deviceId;
    }

    /**
     * ジョブメソッドを取得する。
     * @return ジョブメソッド
     */
    public JobMethodAttribute getJobMethod() {
        return jobMethod;
    }

    /**
     * 選択中かを取得する。
     * @return 選択中である場合はtrue、そうでなければfalse
     */
    public boolean isSelected() {
        return selectedState;
    }



    /**
     * 選択状態を変更する。
     * @param selectedState 選択フラグ
     */
    public void select(boolean selectedState) {
        logger.trace("select(boolean) - start");

        // Writes both selection fields without notifying the listener; toggleSelection and
        // onCommandInvoked are the paths that notify.
        this.selectedState = selectedState;
        selected.set(selectedState);

        logger.trace("select(boolean) - end");
    }


    /** 送信項目の表示状態を設定する。 */
    public void setSendVisibility(boolean visibility) {
        // true maps to VISIBLE and false to GONE, so a hidden section takes no layout space; the
        // other boolean visibility setters use the same mapping.
        sendVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }

    /** プリント項目の表示状態を設定する。 */
    public void setPrintVisibility(boolean visibility) {
        printVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }


    /** デバイス項目の表示状態を設定する。 */
    public void setDeviceVisibility(boolean visibility) {
        deviceVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * リストに自身のホストが含まれる場合、アイテムを無効化する。
     */
    public void updateEnabledByList(ArrayList<String> devices) {

        // Starts from fully enabled on every call, so an item disabled by an earlier list is
        // enabled again once its host is no longer listed.
        setEnabledFlags(true);

        if (devices == null)
            return;

        // A selected item is never disabled by this check, e.g. a selected item with host hostA
        // and the list [hostA] stays enabled.
        if (selectedState)
            return;

        for (String ipHost : devices) {
            // An item without a host never matches; null entries in the list are fine.
            if (this.ipHost != null && this.ipHost.equals(ipHost)) {
                // The first match disables all seven flags, and the loop stops because further
                // matches would change nothing.
                setEnabledFlags(false);
                break;
            }
        }
    }


    /** 入力項目の表示状態を設定する。 */
    public void setInputVisibility(boolean visibility) {
        inputVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }


    /** アイテムのラベルを設定する。 */
    public void setLabelResId(int resId) {
        labelResId.set(resId);
    }

    /** ラベル領域の表示状態を設定する。 */
    public void setLabelVisibility(int visibility) {
        // Takes a View visibility constant rather than a boolean, so INVISIBLE can be set as well
        // as VISIBLE and GONE.
        labelVisibility.set(visibility);
    }

    /** QR項目の表示状態を設定する。 */
    public void setQrVisibility(boolean visibility) {
        qrVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }


    /**　NFC項目の表示状態を設定する。　*/
    public void setNfcVisibility(boolean visibility) {
        nfcVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }


    /**　コマンド呼び出し可能状態を設定する。　*/
    public void setCommandEnabled(boolean enable) {
        // Changes only the flag that onCommandInvoked checks; the next updateEnabledByList call
        // overwrites it.
        commandEnabled.set(enable);
    }

    /**
     * ホスト表示に名前を追加する。
     * @param name デバイスの名前
     */
    public void appendHost(String name) {
        // Null or empty names leave the host text unchanged.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        String host = hostText.get();
        // Each call appends another suffix, e.g. hostA with name Printer becomes hostA (Printer),
        // and a second call with Office gives hostA (Printer) (Office).
        hostText.set(host + " (" + name +")");
    }

    /**
     * ビューを更新する。
     * @param name デバイスの名前
     * @param rssi デバイスの感度
     */
    public void updateView(String name, String rssi) {
        logger.trace("updateView(String, String) - start");

        // detailVisibility is not recomputed, so a detail line hidden at construction stays hidden
        // even when rssi is non-empty.
        nameText.set(name);
        detailText.set(rssi);

        logger.trace("updateView(String, String) - end");
    }

}
