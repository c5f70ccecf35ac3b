/*
 * Backs one row of a device or job-method list for data binding. The constructor sets the title
 * icon, the icon visibilities and the text rows from the job method, the item type, the host and
 * two strings. Selection is held twice, in the private checked flag and in the bound selected
 * field, and setChecked and toggleSelection keep the two equal. toggleSelection reports changes to
 * the JobEventListener, and onDeviceSelected reports an id change for DEVICE rows only.
 * updateForRemovedHosts enables or disables all row actions together, and removeEnabled also
 * decides whether toggling is allowed.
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

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One row in the device list. Its title icon depends on the job method, and for DEVICE rows it
 * depends on the item type.
 */
public class PjsListItemViewModel {

    private static final Logger LOG = LoggerFactory.getLogger(PjsListItemViewModel.class);

    /**
     * Fixed icon per item type, read only for DEVICE rows. The double-brace initializer creates an
     * anonymous HashMap subclass.
     */
    private static final HashMap<NavigationMenuItem, Integer> TYPE_TITLE_MAP = new HashMap<NavigationMenuItem, Integer>() {
        {
            put(NavigationMenuItem.MFP_PRINTER, AppResources.DrawableIds.icon_mfp_printer);
            put(NavigationMenuItem.PJS, AppResources.DrawableIds.icon_pjs);
            put(NavigationMenuItem.IWB, AppResources.DrawableIds.icon_iwb);
        }
    };

    /**
     * Bound mirror of the private checked flag; every write to checked in this class also writes
     * here.
     */
    public ObservableBoolean selected = new ObservableBoolean();
    public ObservableInt titleResId = new ObservableInt();
    public ObservableField<String> hostText = new ObservableField<>();
    public ObservableInt hostVisibility = new ObservableInt();
    public ObservableField<String> primaryText = new ObservableField<>();
    public ObservableField<String> secondaryText = new ObservableField<>();
    public ObservableInt secondaryVisibility = new ObservableInt();
    public ObservableInt iconVisibility = new ObservableInt();
    /**
     * All seven action flags start enabled and are switched only together, by
     * setItemActionsEnabled.
     */
    public ObservableBoolean editEnabled = new ObservableBoolean(true);
    public ObservableBoolean deleteEnabled = new ObservableBoolean(true);
    public ObservableBoolean shareEnabled = new ObservableBoolean(true);
    public ObservableBoolean moreEnabled = new ObservableBoolean(true);
    public ObservableBoolean renameEnabled = new ObservableBoolean(true);
    public ObservableBoolean infoEnabled = new ObservableBoolean(true);
    public ObservableBoolean removeEnabled = new ObservableBoolean(true);
    /**
     * These start GONE. Within this class only bleIconVisibility is ever changed, for BLE rows;
     * the QR, NFC, input-code, device, menu and remove visibilities are never set here.
     */
    public ObservableInt bleIconVisibility = new ObservableInt(View.GONE);
    public ObservableInt qrIconVisibility = new ObservableInt(View.GONE);
    public ObservableInt nfcIconVisibility = new ObservableInt(View.GONE);
    public ObservableInt inputCodeVisibility = new ObservableInt(View.GONE);
    public ObservableInt deviceVisibility = new ObservableInt(View.GONE);
    public ObservableInt menuVisibility = new ObservableInt(View.GONE);
    public ObservableInt removeVisibility = new ObservableInt(View.GONE);

    /**
     * Null means the row has no host. The address row is then hidden, removed-host matching never
     * disables the row, and showDeviceInfo sends null for IP_HOST.
     */
    private String ipHost = null;
    private boolean checked = false;
    private NavigationMenuItem itemType;
    private JobEventListener listener;
    private JobMethodAttribute jobMethod;
    private EventAggregator eventAggregator;
    private long deviceId;

    /**
     * コンストラクタ
     * @param itemType アイテムの種類
     * @param listener ジョブ変更イベントリスナ
     * @param method ジョブ取得方法
     * @param eventAgregator EventAggregator
     * @param deviceId デバイスID
     * @param checked false:OFF true:ON
     * @param ipHost IPアドレス
     * @param type1 1行目に表示する文字列
     * @param type2 2行目に表示する文字列
     */
    public PjsListItemViewModel(@Nonnull NavigationMenuItem itemType,
                               @Nonnull JobEventListener listener,
                               @Nonnull JobMethodAttribute method,
                               @Nonnull EventAggregator eventAgregator,
                               long deviceId,
                               boolean checked,
                               String ipHost,
                               String type1,
                               String type2) {
        // setChecked touches only checked and selected, so it can run before the other fields are
        // assigned. It does not notify the listener of the initial state.
        setChecked(checked);
        this.itemType = itemType;
        this.listener = listener;
        this.jobMethod = method;
        this.ipHost = ipHost;
        this.eventAggregator = eventAgregator;
        this.deviceId = deviceId;

        // NFC, QR and INPUT_DEVICE_CODE rows collapse the main icon with GONE, so its space
        // disappears. DEVICE rows show it.
        switch (method) {
            case NFC:
                titleResId.set(AppResources.DrawableIds.icon_nfc);
                iconVisibility.set(View.GONE);
                break;
            case QR:
                titleResId.set(AppResources.DrawableIds.icon_qr);
                iconVisibility.set(View.GONE);
                break;
            case BLE:
                titleResId.set(AppResources.DrawableIds.icon_ble);
                // BLE rows keep the icon's space but hide it, and show the separate BLE icon
                // instead.
                iconVisibility.set(View.INVISIBLE);
                bleIconVisibility.set(View.VISIBLE);
                break;
            case INPUT_DEVICE_CODE:
                titleResId.set(AppResources.DrawableIds.icon_input_device_code);
                iconVisibility.set(View.GONE);
                break;
            case DEVICE:
                // Only MFP_PRINTER, PJS and IWB have icons. Any other item type gives null here,
                // and the title icon is left unset.
                Integer resId = TYPE_TITLE_MAP.get(this.itemType);
                if (resId != null) {
                    titleResId.set(resId);
                }
                iconVisibility.set(View.VISIBLE);
                break;
            // Any other method leaves titleResId at 0 and iconVisibility at 0, which is
            // View.VISIBLE.
            default:
                // do nothing
                break;
        }
        // Both strings are stored before the visibility checks below, so a hidden secondary row
        // still holds its text.
        primaryText.set(type1);
        secondaryText.set(type2);

        // A null host hides the address row. An empty string still shows an empty row.
        if (this.ipHost == null) {
            // If ipHost is null then IP Address display fields are hidden
            hostVisibility.set(View.GONE);
        } else {
            hostVisibility.set(View.VISIBLE);
            hostText.set(this.ipHost);
        }

        if (TextUtils.isEmpty(type2)) {
            // if type2(secondary text) is null or empty then type2 display field is hidden
            secondaryVisibility.set(View.GONE);
        } else {
            secondaryVisibility.set(View.VISIBLE);
            secondaryText.set(type2);
        }
    }

    /**
     * Switches every action at once; no action can be enabled or disabled on its own through this
     * class.
     */
    private void setItemActionsEnabled(boolean isEnabled) {
        editEnabled.set(isEnabled);
        deleteEnabled.set(isEnabled);
        shareEnabled.set(isEnabled);
        renameEnabled.set(isEnabled);
        moreEnabled.set(isEnabled);
        infoEnabled.set(isEnabled);
        removeEnabled.set(isEnabled);
    }

    public long getDeviceId() {
        return deviceId;
    }

    public JobMethodAttribute getJobMethod() {
        return jobMethod;
    }

    public boolean isChecked() {
        return checked;
    }

    public void showDeviceInfo() {
        // The receiver gets both the host and the id. For a row with a null host, the IP_HOST key
        // holds null.
        Bundle bundle = new Bundle();
        bundle.putString(Keys.BundleKey.IP_HOST.name(), ipHost);
        bundle.putLong(Keys.BundleKey.DEVICE_ID.name(), deviceId);
        eventAggregator.publish(Keys.EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, bundle);
    }

    public void toggleSelection() {
        // Rows whose actions are disabled for a removed host ignore taps.
        if (!removeEnabled.get()) {
            return;
        }

        // For NFC, QR, BLE and code entry, toggling can only turn an item on; turning it off is
        // expected to happen through setChecked. DEVICE rows toggle freely.
        switch (jobMethod) {
            case NFC:
            case QR:
            case BLE:
            case INPUT_DEVICE_CODE:
                // For these methods a checked item can't be unchecked
                if (checked) {
                    return;
                }
                break;
            default:
                // do nothing
                break;
        }
        checked = !checked;
        selected.set(checked);
        // The listener receives the state read back from selected, which at this point always
        // equals checked.
        listener.onJobMethodChanged(jobMethod, deviceId, selected.get());
    }

    public void requestSensitivityChange() {
        // Published with no bundle, so no row data such as deviceId or the host goes with the
        // request.
        eventAggregator.publish(Keys.EventName.REQUEST_CHANGE_SENSITIVITY.name(), null, null);
    }

    /**
     * Only DEVICE rows report an id change. The method always returns true, which marks the
     * selection as handled.
     */
    public boolean onDeviceSelected() {
        switch (jobMethod) {
            case DEVICE:
                listener.onJobIdChanged(deviceId);
                break;
            default:
                // do nothing
                break;
        }
        return true;
    }

    /**
     * Updates the flag and the bound state without notifying the listener, unlike toggleSelection.
     */
    public void setChecked(boolean checked) {
        // No listener call here, so a caller that changes selection through this method keeps the
        // listener's view in step itself.
        this.checked = checked;
        selected.set(checked);

    }

    /**
     * Actions are enabled again on every call. A checked row is never disabled, even if its host
     * appears in the removed list.
     */
    public void updateForRemovedHosts(ArrayList<String> removedHosts) {
        // Enabling first means that a null list, a checked row, or a host that has left the
        // removed list all end with the actions enabled again.
        setItemActionsEnabled(true);
        if (removedHosts == null) {
            return;
        }
        if (checked) {
            return;
        }

        // Example: with ipHost "hostA" and removedHosts ["hostB", "hostA"], the second entry
        // matches, all actions are disabled and the loop stops. toggleSelection then ignores taps
        // because removeEnabled is false.
        for (String removedHost : removedHosts) {
            // The comparison is exact and case-sensitive. Rows with no host never match.
            if (ipHost != null && ipHost.equals(removedHost)) {
                setItemActionsEnabled(false);
                break;
            }
        }
    }

    public void setTitleResId(int resId) {
        // Replaces whatever icon the constructor chose, including the unset value left for DEVICE
        // types without a map entry.
        this.titleResId.set(resId);
    }

    public void appendHostSuffix(String hostSuffix) {
        // A null or empty suffix leaves the text unchanged. If hostText was never set, the result
        // starts with "null".
        if (TextUtils.isEmpty(hostSuffix)) {
            return;
        }
        String hostName = hostText.get();
        // Example: hostText "hostA" with suffix "B" becomes "hostA (B)". Each call appends again,
        // so a second call with "C" gives "hostA (B) (C)".
        hostText.set(hostName + " (" + hostSuffix + ")");
    }

    public void setPrimaryAndSecondaryText(String primary, String secondary) {
        // The visibilities are not recomputed. A secondary text set here stays hidden if the
        // constructor hid it, and a new empty one leaves an empty row visible.
        primaryText.set(primary);
        secondaryText.set(secondary);
    }
}
