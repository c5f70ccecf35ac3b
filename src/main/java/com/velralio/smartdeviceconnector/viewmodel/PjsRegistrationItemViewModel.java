/*
 * Backs one row of the device registration list for data binding, with the IP host as the row
 * title and the name and location as its content. The constructor picks the icon and its
 * visibility from the job-method attribute and uses the type map only for DEVICE. Selection lives
 * both in checked and in the bound selected field. setChecked changes both without notice, while
 * toggleChecked also reports the change to the JobEventListener. openDeviceInfo publishes the host
 * and the id on the shared EventAggregator.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import app.event.BundleKey;
import app.event.EventName;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.listener.JobEventListener;

import gueei.binding.labs.EventAggregator;

import java.util.HashMap;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * デバイスの情報を表示するための ViewModel です。
 */
public class PjsRegistrationItemViewModel {

    private static final Logger LOG = LoggerFactory.getLogger(PjsRegistrationItemViewModel.class);

    /**
     * Only these three types have icons; any other type passed with the DEVICE attribute finds no
     * entry here.
     */
    @SuppressWarnings("serial")
    private static final HashMap<NavigationMenuItem, Integer> ICON_BY_TYPE =
            new HashMap<NavigationMenuItem, Integer>() {
                {
                    // The double-brace initializer creates an anonymous subclass, which is why the
                    // serial warning is suppressed.
                    put(NavigationMenuItem.MFP_PRINTER, DrawableIds.MFP_PRINTER_ICON);
                    put(NavigationMenuItem.PJS, DrawableIds.PJS_ICON);
                    put(NavigationMenuItem.IWB, DrawableIds.IWB_ICON);
                }
            };

    /**
     * Bound mirror of checked; every write to checked in this class also writes here.
     */
    public ObservableBoolean selected = new ObservableBoolean();

    public ObservableInt iconResId = new ObservableInt();

    public ObservableField<String> titleText = new ObservableField<>();

    /**
     * Set to VISIBLE by the constructor for every row and never changed afterwards in this class.
     */
    public ObservableInt contentVisibility = new ObservableInt();

    public ObservableField<String> nameText = new ObservableField<>();

    public ObservableField<String> locationText = new ObservableField<>();

    public ObservableInt locationVisibility = new ObservableInt();

    public ObservableInt iconVisibility = new ObservableInt();

    /**
     * These start GONE. Within this class only bleVisibility changes, for BLE rows; the input, OK,
     * detail, check, error and progress visibilities are never set here.
     */
    public ObservableInt bleVisibility = new ObservableInt(View.GONE);

    public ObservableInt inputVisibility = new ObservableInt(View.GONE);

    public ObservableInt okVisibility = new ObservableInt(View.GONE);

    public ObservableInt detailVisibility = new ObservableInt(View.GONE);

    public ObservableInt checkVisibility = new ObservableInt(View.GONE);

    public ObservableInt errorVisibility = new ObservableInt(View.GONE);

    public ObservableInt progressVisibility = new ObservableInt(View.GONE);

    private NavigationMenuItem deviceType;
    private String ipHost = null;

    private boolean checked = false;
    private JobEventListener listener;
    private JobMethodAttribute attribute;

    private EventAggregator eventAggregator;
    private long deviceId;

    /**
     * Constructor.
     *
     * @param aDeviceType {@link NavigationMenuItem}
     * @param aListener   {@link JobEventListener}
     * @param aAttribute  {@link JobMethodAttribute}
     * @param aAgg        {@link EventAggregator}
     * @param deviceId    デバイスのID
     * @param aInitCheck  初期状態でチェック済みにするかを指定します。
     * @param aIpHost     IPアドレス
     * @param name        デバイス名
     * @param location    設置場所
     */
    public PjsRegistrationItemViewModel(@Nonnull NavigationMenuItem aDeviceType, @Nonnull JobEventListener aListener,
                                @Nonnull JobMethodAttribute aAttribute,
                                @Nonnull EventAggregator aAgg, long deviceId, boolean aInitCheck,
                                @Nonnull String aIpHost, String name, String location) {
        // Sets checked directly without notifying the listener; the caller accounts for initial
        // selection itself.
        setChecked(aInitCheck);
        deviceType = aDeviceType;
        listener = aListener;
        attribute = aAttribute;
        ipHost = aIpHost;
        eventAggregator = aAgg;
        this.deviceId = deviceId;

        // NFC, QR and INPUT_DEVICE_CODE rows collapse the main icon with GONE; only DEVICE rows
        // show it.
        switch (aAttribute) {
            case NFC:
                iconResId.set(DrawableIds.NFC_ICON);
                iconVisibility.set(View.GONE);
                break;
            case QR:
                iconResId.set(DrawableIds.QR_ICON);
                iconVisibility.set(View.GONE);
                break;
            case BLE:
                iconResId.set(DrawableIds.BLE_ICON);
                // INVISIBLE keeps the icon's space in the layout for BLE rows, unlike GONE.
                iconVisibility.set(View.INVISIBLE);
                bleVisibility.set(View.VISIBLE);
                break;
            case INPUT_DEVICE_CODE:
                iconResId.set(DrawableIds.DEVICE_CODE_ICON);
                iconVisibility.set(View.GONE);
                break;
            case DEVICE:
                // Unboxing fails if deviceType has no icon entry.
                iconResId.set(ICON_BY_TYPE.get(deviceType));
                iconVisibility.set(View.VISIBLE);
                break;
            // Any other attribute leaves iconResId at 0 and iconVisibility at 0, which is
            // View.VISIBLE.
            default:
                break;
        }

        nameText.set(name);
        locationText.set(location);
        contentVisibility.set(View.VISIBLE);
        // The IP host is the row title; appendTitle adds text after it.
        titleText.set(ipHost);

        // Example: a null or empty location hides the location row, and "Lobby" shows it. The name
        // row is never hidden.
        if (TextUtils.isEmpty(location)) {
            locationVisibility.set(View.GONE);
        } else {
            locationVisibility.set(View.VISIBLE);
            locationText.set(location);
        }
    }

    public long getDeviceId() {
        return deviceId;
    }

    public JobMethodAttribute getAttribute() {
        return attribute;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Notifies the listener on every toggle, so each toggle adds or removes one entry from its
     * selection.
     */
    public void toggleChecked() {
        // No attribute check or enabled check guards this, so any row can be turned on or off,
        // including checked NFC or QR rows.
        checked = !checked;
        selected.set(checked);
        listener.onJobMethodChanged(attribute, deviceId, selected.get());
    }

    /**
     * デバイス情報の表示を要求します。
     */
    public void openDeviceInfo() {
        Bundle bundle = new Bundle();
        bundle.putString(BundleKey.IP_HOST.name(), ipHost);
        bundle.putLong(BundleKey.DEVICE_ID.name(), deviceId);
        // The device id is sent so the info screen can look the device up and save back to the
        // same entry.
        eventAggregator.publish(EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, bundle);
    }

    public void setChecked(boolean aChecked) {
        // No listener call here. Use toggleChecked when the listener must hear about the change.
        this.checked = aChecked;
        selected.set(checked);
    }

    public void setIconResId(int resId) {
        // Replaces the icon chosen in the constructor for any attribute.
        iconResId.set(resId);
    }


    /**
     * 項目のタイトルに情報を追加して表示します。
     *
     * @param appendText 追加する情報
     */
    public void appendTitle(String appendText) {
        if (TextUtils.isEmpty(appendText)) {
            return;
        }
        // Example: the title "hostA" with "B" becomes "hostA (B)", and a second call with "C"
        // gives "hostA (B) (C)". A null or empty text changes nothing.
        String currentTitle = titleText.get();
        titleText.set(currentTitle + " (" + appendText + ")");
    }

    /**
     * Unlike the constructor, this does not update locationVisibility.
     */
    public void setNameAndLocation(String deviceName, String deviceLocation) {
        // Example: a row built with no location keeps its location row hidden even after a
        // non-empty location is set here.
        nameText.set(deviceName);
        locationText.set(deviceLocation);
    }

}
