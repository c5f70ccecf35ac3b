/*
 * Holds the bindable state of one selectable device row: a checkbox, a title image, the host, name
 * and detail texts, and their visibilities. The constructor picks the image and the icon and
 * progress visibility from the job method, and uses the device type only for DEVICE rows. toggle
 * flips the check state and reports it to the JobEventListener given at construction.
 * showDeviceInfo publishes the row's host and device id on the EventAggregator. The enabled field
 * and the checked observable are kept equal by setEnabled and toggle, so reading either gives the
 * same state.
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
import org.slf4j.LoggerFactory;

/**
 * デバイス選択項目のViewModelです。
 *
 */
public class PjsSearchResultItemViewModel {

    private static final Logger LOGGER = LoggerFactory.getLogger(PjsSearchResultItemViewModel.class);

    /** デバイス種別ごとの画像リソースID */
    private static final HashMap<NavigationMenuItem, Integer> TITLE_RES_BY_TYPE = new HashMap<NavigationMenuItem, Integer>() {
        {
            // The map is filled in an instance initializer of an anonymous HashMap subclass. Only
            // MFP_PRINTER, PJS and IWB have an image, so a DEVICE row of any other type finds no
            // entry.
            put(NavigationMenuItem.MFP_PRINTER, AppResources.DrawableIds.icon_mfp_printer);
            put(NavigationMenuItem.PJS, AppResources.DrawableIds.icon_pjs);
            put(NavigationMenuItem.IWB, AppResources.DrawableIds.icon_iwb);
        }
    };

    /** DeviceItemViewModelのイベントハンドラ */
    private JobEventListener listener;

    /**
     * Bound to the row's checkbox and kept equal to enabled by setEnabled and toggle. Writing it
     * directly from the view would not change enabled.
     */
    public ObservableBoolean checked = new ObservableBoolean();
    public ObservableInt titleResId = new ObservableInt();
    public ObservableField<String> hostText = new ObservableField<String>();
    /**
     * Set to VISIBLE in the constructor and changed nowhere else in this class.
     */
    public ObservableInt visibility = new ObservableInt();
    public ObservableField<String> nameText = new ObservableField<String>();
    public ObservableField<String> detailText = new ObservableField<String>();
    public ObservableInt detailVisibility = new ObservableInt();
    /**
     * For a job method the switch does not list, this stays at 0, which is the value of
     * View.VISIBLE.
     */
    public ObservableInt iconVisibility = new ObservableInt();
    public ObservableInt progressVisibility = new ObservableInt(View.GONE);

    /** Eventバス */
    private EventAggregator eventAggregator;

    /** デバイスId */
    private long deviceId;

    /** 有効・無効 */
    private boolean enabled = false;

    /** デバイス種別 */
    private NavigationMenuItem deviceType;

    /** IPアドレス */
    private String ipHost = null;

    /**
     * Fixed at construction and passed with every toggle, so the listener can tell which method
     * the row stands for.
     */
    private JobMethodAttribute jobMethod;

    /**
     * コンストラクタです。
     *
     * @param deviceType
     *            デバイス種別
     * @param listener
     *            DeviceItemViewModelのイベントハンドラ
     * @param jobMethod
     *            ジョブ実行方法
     * @param eventAggregator
     *            Eventバス
     * @param deviceId
     *            デバイスId
     * @param enabled
     *            チェック状態
     * @param ipHost
     *            IPアドレス
     * @param name
     *            名称
     * @param detail
     *            補足
     */
    public PjsSearchResultItemViewModel(@Nonnull NavigationMenuItem deviceType, @Nonnull JobEventListener listener, @Nonnull JobMethodAttribute jobMethod,
            @Nonnull EventAggregator eventAggregator, long deviceId, boolean enabled, @Nonnull String ipHost, String name, String detail) {
        // The checkbox state is set first, so checked and enabled already agree before any other
        // field is assigned.
        setEnabled(enabled);
        this.deviceType = deviceType;
        this.listener = listener;
        this.jobMethod = jobMethod;
        this.ipHost = ipHost;
        this.eventAggregator = eventAggregator;
        this.deviceId = deviceId;

        // Each job method picks its own title image and icon visibility. A method not listed
        // leaves titleResId at 0 and both visibilities at their defaults.
        switch (jobMethod) {
        case NFC:
            this.titleResId.set(AppResources.DrawableIds.icon_job_method_nfc);
            this.iconVisibility.set(View.GONE);
            break;
        case QR:
            this.titleResId.set(AppResources.DrawableIds.icon_job_method_qr);
            this.iconVisibility.set(View.GONE);
            break;
        // Only BLE shows the progress indicator. The icon is INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        case BLE:
            this.titleResId.set(AppResources.DrawableIds.icon_job_method_ble);
            this.iconVisibility.set(View.INVISIBLE);
            this.progressVisibility.set(View.VISIBLE);
            break;
        case INPUT_DEVICE_CODE:
            this.titleResId.set(AppResources.DrawableIds.icon_job_method_device_code);
            this.iconVisibility.set(View.GONE);
            break;
        case DEVICE:
            // If deviceType has no entry in TITLE_RES_BY_TYPE, get returns null and unboxing it
            // into set throws a NullPointerException.
            this.titleResId.set(TITLE_RES_BY_TYPE.get(this.deviceType));
            this.iconVisibility.set(View.VISIBLE);
            break;
        default:
            break;
        }

        // Name and detail are stored as given, null included. The detail check below only decides
        // the row's visibility.
        this.nameText.set(name);
        this.detailText.set(detail);
        this.visibility.set(View.VISIBLE);
        // hostText starts as the bare ipHost, and appendHostSuffix builds on this value later.
        this.hostText.set(this.ipHost);

        // A null or empty detail hides the detail row. Otherwise the row is shown with the same
        // text already set above.
        if (TextUtils.isEmpty(detail)) {
            this.detailVisibility.set(View.GONE);
        } else {
            this.detailVisibility.set(View.VISIBLE);
            this.detailText.set(detail);
        }
    }

    /**
     * デバイスIdを取得します。
     *
     * @return デバイスId
     */
    public long getDeviceId() {
        return deviceId;
    }

    /**
     * ジョブ実行方法を取得します。
     *
     * @return ジョブ実行方法
     */
    public JobMethodAttribute getJobMethod() {
        return jobMethod;
    }

    /**
     * 有効・無効を取得します。
     *
     * @return 有効・無効
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 端末情報のリクエスト表示イベントを通知します。
     */
    public void showDeviceInfo() {
        // The bundle keys are the enum constant names, so the receiver of REQUEST_SHOW_DEVICE_INFO
        // reads IP_HOST and DEVICE_ID by those names. No sender object is passed.
        Bundle bundle = new Bundle();
        bundle.putString(Keys.BundleKey.IP_HOST.name(), this.ipHost);
        bundle.putLong(Keys.BundleKey.DEVICE_ID.name(), this.deviceId);
        this.eventAggregator.publish(Keys.EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, bundle);
    }

    /**
     * チェック状態を変更します。
     */
    public void toggle() {
        // The flag flips, the checkbox is updated to match, and then the listener is told the new
        // state. One call on an unchecked item reports true.
        this.enabled = !this.enabled;
        this.checked.set(this.enabled);
        listener.onJobMethodChanged(this.jobMethod, this.deviceId, this.checked.get());
    }

    /**
     * 有効・無効を設定します。
     * 
     * @param enabled 有効・無効
     */
    public void setEnabled(boolean enabled) {
        // Unlike toggle, this does not notify the listener, so the constructor can set the initial
        // state without firing onJobMethodChanged.
        this.enabled = enabled;
        this.checked.set(enabled);
    }

    /**
     * 画像を設定します。
     * 
     * @param resId 画像リソースID
     */
    public void setTitleRes(int resId) {
        // Replaces the image that the constructor's switch chose for the job method.
        this.titleResId.set(resId);
    }

    /**
     * IPアドレスに補足を付加します。
     * <p/>
     * IPアドレスとして以下の形になります。
     * {代表IP} ({補足})
     * 
     * @param suffix 補足
     */
    public void appendHostSuffix(String suffix) {
        // A null or empty suffix leaves the host text unchanged, so no empty parentheses are
        // appended.
        if (TextUtils.isEmpty(suffix)) {
            return;
        }
        String current = this.hostText.get();
        // Each call appends again, so two calls give "host (a) (b)". If hostText is null, the
        // result starts with "null".
        this.hostText.set(current + " (" + suffix + ")");
    }

    /**
     * 表示文字列を設定します。
     * 
     * @param name 名称
     * @param detail 詳細
     */
    public void setTexts(String name, String detail) {
        // Unlike the constructor, this leaves detailVisibility alone, so an empty detail can sit
        // in a row that is still visible.
        nameText.set(name);
        detailText.set(detail);
    }

}
