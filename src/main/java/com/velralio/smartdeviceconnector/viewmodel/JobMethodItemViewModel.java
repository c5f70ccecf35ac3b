/*
 * Backs one row of a job-method list through data-binding observables. The constructor chooses the
 * label from the job method and shows the host and detail lines only when present. Selection lives
 * in the selectedState flag and the bound selected observable, which setSelected and
 * onCommandInvoked always write together. A single enabled flag gates onCommandInvoked, whose
 * changes go to the JobEventListener as onJobMethodChanged, while a touch on a DEVICE row reports
 * onJobIdChanged. showDeviceInfo and requestSensitivityChange publish events on the
 * EventAggregator instead of calling the listener.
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
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;

import gueei.binding.labs.EventAggregator;

import java.util.HashMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import app.event.BundleKey;
import app.event.EventName;
import org.slf4j.LoggerFactory;

/**
 * ジョブメソッドリスト内のリストアイテムのViewModel
 *
 */
public class JobMethodItemViewModel {

    /** ロガー */
    private final static Logger logger = LoggerFactory.getLogger(JobMethodItemViewModel.class);

    /** デバイスジョブタイプに対応するラベルID */
    private final static HashMap<NavigationMenuItem, Integer> deviceTypeLabelIds = new HashMap<NavigationMenuItem, Integer>(){{
        // Only these three types have a label; for a DEVICE method with any other jobType the
        // lookup yields null, which the constructor cannot unbox into labelResId.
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
    /** 有効状態 */
    public ObservableBoolean enabled = new ObservableBoolean(true);

    /** BLE感度表示状態 */
    public ObservableInt bleVisibility = new ObservableInt(View.GONE);
    /** NFC項目表示状態 */
    public ObservableInt nfcVisibility = new ObservableInt(View.GONE);
    /** QR項目表示状態 */
    public ObservableInt qrVisibility = new ObservableInt(View.GONE);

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
    private JobEventListener listener;
    /** ジョブメソッド */
    private JobMethodAttribute jobMethod;
    /** デバイスID */
    private long deviceId;
    /** イベントアグリゲータ */
    private EventAggregator eventAggregator;
    /** ホストアドレス */
    private String ipHost = null;
    /**
     * Plain copy of the selection that isSelected returns and onCommandInvoked tests; setSelected
     * and onCommandInvoked keep it equal to the selected observable.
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
    public JobMethodItemViewModel(@Nonnull NavigationMenuItem jobType, @Nonnull JobEventListener listener,
            @Nonnull JobMethodAttribute jobMethod, @Nonnull EventAggregator eventAggregator,
            long deviceId, boolean selected, String ipHost, String name, String detail) {
        // The @Nonnull annotations do not check anything at run time; the switch below
        // dereferences jobMethod and throws NullPointerException if it is null.
        setSelected(selected);
        this.jobType = jobType;
        this.listener = listener;
        this.jobMethod = jobMethod;
        this.ipHost = ipHost;
        this.eventAggregator = eventAggregator;
        this.deviceId = deviceId;

        // A method not listed here leaves labelResId at 0 and labelVisibility at 0, which equals
        // View.VISIBLE.
        switch(jobMethod){
        case DEVICE:
            labelResId.set(deviceTypeLabelIds.get(this.jobType));
            labelVisibility.set(View.VISIBLE);
            break;
        case BLE:
            labelResId.set(AppResources.DrawableIds.label_ble);
            // INVISIBLE hides the label but keeps its space, unlike GONE for NFC, QR and input
            // code; BLE alone turns on the sensitivity area here.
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
        } else {
            // Only a null host hides the host line; an empty string is still shown.
            hostVisibility.set(View.VISIBLE);
            hostText.set(this.ipHost);
        }
        // 詳細欄が無い場合の処理
        if (TextUtils.isEmpty(detail)) {
            // TextUtils.isEmpty treats null and the empty string alike, so both hide the detail
            // line.
            detailVisibility.set(View.GONE);
        }
        else {
            detailVisibility.set(View.VISIBLE);
            detailText.set(detail);
        }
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
     * デバイスの情報を表示する
     */
    public void showDeviceInfo(){

        Bundle bundle = new Bundle();
        // Keys are the enum constant names and ipHost may be null; subscribers must read the same
        // names to get the host and id.
        bundle.putString(BundleKey.IP_HOST.name(), ipHost);
        bundle.putLong(BundleKey.DEVICE_ID.name(), deviceId);
        eventAggregator.publish(EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, bundle);
    }

    /**
     * 項目の選択・非選択をトグルする。
     */
    public void onCommandInvoked(){
        // A disabled item ignores the command without touching selection or the listener.
        if ( enabled.get() == false ){
            return;
        }

        // これらのジョブ種別は選択中の場合は状態を変化させない。
        switch (jobMethod) {
        case NFC:
        case QR:
        case BLE:
        case INPUT_DEVICE_CODE:
            // NFC, QR, BLE and input-code items can be selected here but not deselected: once
            // selectedState is true the call returns early, and only setSelected can clear it.
            if (selectedState) {
                return;
            }
        // Unselected guarded items fall through to here and go on to the toggle; DEVICE items
        // toggle both ways.
        default:
            break;
        }

        selectedState = (selectedState) ? false : true;
        selected.set(selectedState);
        // The listener receives the state just written, e.g. true when an unselected QR item is
        // tapped.
        listener.onJobMethodChanged(jobMethod, deviceId, selected.get());
    }

    /**
     * 感度設定ダイアログ表示を要求する。
     */
    public void requestSensitivityChange() {
        // No bundle is sent, so the event says nothing about which item asked.
        eventAggregator.publish(EventName.REQUEST_CHANGE_SENSITIVITY.name(), null, null);
    }

    /**
     * アイテムがタッチされたときのイベントハンドラ<br>
     * @return 常にtrue
     */
    public boolean handleDeviceSelect() {

        // Only DEVICE reacts, passing deviceId to onJobIdChanged; the other methods do nothing,
        // and the touch is still reported as handled by returning true.
        switch (jobMethod) {
        case DEVICE:
            listener.onJobIdChanged(deviceId);
            break;
        case INPUT_DEVICE_CODE:
        case BLE:
        case NFC:
        case QR:
            break;
        }

        return true;
    }




    /** 選択状態を設定する。 */
    public void setSelected(boolean selected) {
        // Writes both selection fields without notifying the listener, so outside code can restore
        // state without firing onJobMethodChanged.
        this.selectedState = selected;
        this.selected.set(selected);
    }

    /** 送信項目の表示状態を設定する。 */
    public void setSendVisibility(boolean visibility) {
        // true maps to VISIBLE and false to GONE, so a hidden section takes no space; the other
        // boolean visibility setters use the same mapping.
        sendVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }


    /** プリント項目の表示状態を設定する。 */
    public void setPrintVisibility(boolean visibility) {
        printVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }

    /**　デバイス項目の表示状態を設定する。　*/
    public void setDeviceVisibility(boolean visibility) {
        deviceVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }

    /** 入力項目の表示状態を設定する。 */
    public void setInputVisibility(boolean visibility) {
        inputVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }

    /** アイテムのラベルを設定する。 */
    public void setLabelResId(int resId) {
        labelResId.set(resId);
    }

    /** NFC項目の表示状態を設定する。 */
    public void setNfcVisibility(boolean visibility) {
        nfcVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }


    /** BLE項目の表示状態を設定する。 */
    public void setBleVisibility(boolean visibility) {
        bleVisibility.set(visibility ? View.VISIBLE : View.GONE);
    }

    /** 項目の有効状態を設定する。 */
    public void setEnabled(boolean enabled) {
        // This flag is the only one onCommandInvoked checks; it does not affect handleDeviceSelect
        // or the event-publishing methods.
        this.enabled.set(enabled);
    }

    /** QR項目の表示状態を設定する。 */
    public void setQrVisibility(boolean visibility) {
        qrVisibility.set(visibility ? View.VISIBLE : View.GONE);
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
        // Each call adds another suffix, e.g. hostA with name Printer becomes hostA (Printer).
        hostText.set(host + " (" + name +")");
    }

    /**
     * ビューを更新する。
     * @param name デバイスの名前
     * @param rssi デバイスの感度
     */
    public void updateView(String name, String rssi) {
        // detailVisibility is not recomputed, so a detail line hidden at construction stays hidden
        // after an rssi update.
        nameText.set(name);
        detailText.set(rssi);
    }

}
