/*
 * Holds the bindable state of one row in a device or job-method list. The constructor picks the
 * title icon and the type-row visibility from the job method and device type, and fills the host,
 * name and location texts. The checked state is held twice, as a plain flag and as an
 * ObservableBoolean for the layout, and both setChecked and toggleChecked update the pair
 * together. Only toggleChecked reports the change to the JobEventListener, while showDeviceInfo
 * publishes REQUEST_SHOW_DEVICE_INFO with the host and device id.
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
 * Device item.
 */
public class MfpDeviceItem {

    /**
     * Logging
     */
    private static final Logger logger = LoggerFactory.getLogger(MfpDeviceItem.class);

    /**
     * image resource id per device type
     */
    private static final HashMap<NavigationMenuItem, Integer> deviceStringIds = new HashMap<NavigationMenuItem, Integer>() {
        {
            // For the DEVICE job method the device type must be one of these three keys, because
            // the Integer looked up here is unboxed into ObservableInt.set(int).
            put(NavigationMenuItem.MFP_PRINTER, AppResources.DrawableIds.icon_device_mfp);
            put(NavigationMenuItem.PJS, AppResources.DrawableIds.icon_device_pjs);
            put(NavigationMenuItem.IWB, AppResources.DrawableIds.icon_device_iwb);
        }
    };

    /**
     * Mirrors isChecked so the layout can bind to it.
     */
    public ObservableBoolean checked = new ObservableBoolean();

    public ObservableInt titleId = new ObservableInt();

    public ObservableField<String> hostText = new ObservableField<>();
    public ObservableInt hostVisibility = new ObservableInt();
    public ObservableField<String> nameText = new ObservableField<>();
    public ObservableField<String> locationText = new ObservableField<>();
    public ObservableInt locationVisibility = new ObservableInt();
    public ObservableInt typeVisibility = new ObservableInt();

    /**
     * The method markers and status start hidden while name and info start shown; the setters
     * below change the markers after construction.
     */
    public ObservableInt bleVisibility = new ObservableInt(View.GONE);
    public ObservableInt inputCodeVisibility = new ObservableInt(View.GONE);
    public ObservableInt qrVisibility = new ObservableInt(View.GONE);
    public ObservableInt nfcVisibility = new ObservableInt(View.GONE);
    public ObservableInt ipVisibility = new ObservableInt(View.GONE);
    public ObservableInt wifiVisibility = new ObservableInt(View.GONE);
    public ObservableInt selectedVisibility = new ObservableInt(View.GONE);
    public ObservableInt nameVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt infoVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt statusVisibility = new ObservableInt(View.GONE);

    private NavigationMenuItem deviceType;

    private String ipHost = null;

    /**
     * checked flag
     */
    private boolean isChecked = false;

    /**
     * instance of JobEventListener.
     */
    private JobEventListener listener;
    private JobMethodAttribute jobMethod;
    private EventAggregator eventAggregator;
    private long deviceId;

    /**
     * Constructor
     *
     * @param deviceType Device type
     * @param listener Listener to notify the calling activity that a device has been checked.
     * @param jobMethod Instance of JobMethodAttribute
     */
    public MfpDeviceItem(@Nonnull NavigationMenuItem deviceType, @Nonnull JobEventListener listener, @Nonnull JobMethodAttribute jobMethod,
            @Nonnull EventAggregator eventAggregator, long deviceId, boolean isChecked, String ipHost, String name, String location) {
        // setChecked writes only the two checked fields, so it does not depend on the fields
        // assigned after it.
        this.setChecked(isChecked);
        this.deviceType = deviceType;
        this.listener = listener;
        this.jobMethod = jobMethod;
        this.ipHost = ipHost;
        this.eventAggregator = eventAggregator;
        this.deviceId = deviceId;

        // BLE uses INVISIBLE so the type area keeps its space, while NFC, QR and device code use
        // GONE. A method not listed leaves titleId at 0 and typeVisibility at 0, which is
        // View.VISIBLE.
        switch (jobMethod) {
            case NFC:
                titleId.set(AppResources.DrawableIds.icon_job_method_nfc);
                typeVisibility.set(View.GONE);
                break;
            case QR:
                titleId.set(AppResources.DrawableIds.icon_job_method_qr);
                typeVisibility.set(View.GONE);
                break;
            case BLE:
                titleId.set(AppResources.DrawableIds.icon_job_method_ble);
                typeVisibility.set(View.INVISIBLE);
                bleVisibility.set(View.VISIBLE);
                break;
            case INPUT_DEVICE_CODE:
                titleId.set(AppResources.DrawableIds.icon_job_method_device_code);
                typeVisibility.set(View.GONE);
                break;
            case DEVICE:
                titleId.set(deviceStringIds.get(this.deviceType));
                typeVisibility.set(View.VISIBLE);
                break;
            default:
                break;
        }

        // locationText is set here even when empty; the block below decides whether the row shows.
        nameText.set(name);
        locationText.set(location);

        // Only null hides the host row; an empty string still shows it, and hostText stays unset
        // when hidden.
        if (this.ipHost == null) {
            hostVisibility.set(View.GONE);
        } else {
            hostVisibility.set(View.VISIBLE);
            hostText.set(this.ipHost);
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either hides the location row.
        if (TextUtils.isEmpty(location)) {
            locationVisibility.set(View.GONE);
        } else {
            locationVisibility.set(View.VISIBLE);
            locationText.set(location);
        }
    }

    /**
     * get deviceId.
     *
     * @return deviceId
     */
    public long getDeviceId() {
        return deviceId;
    }

    /**
     * get job method
     *
     * @return Job method
     */
    public JobMethodAttribute getJobMethod() {
        return jobMethod;
    }


    /**
     * judge item has been toggled.
     *
     * @return true(checked)/false(unchecked)
     */
    public boolean isChecked() {
        boolean returnboolean = isChecked;
        return returnboolean;
    }

    /**
     * toggle checked.
     */
    public void toggleChecked() {
        // The listener receives the new state: an unchecked item reports true.
        isChecked = !isChecked;
        this.checked.set(isChecked);

        listener.onJobMethodChanged(jobMethod, deviceId, checked.get());
    }

    /**
     * ipHost may be null here; the device id identifies the item either way.
     */
    public void showDeviceInfo() {
        Bundle bundle = new Bundle();
        bundle.putString(BundleKey.IP_HOST.name(), ipHost);
        bundle.putLong(BundleKey.DEVICE_ID.name(), deviceId);
        eventAggregator.publish(EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, bundle);
    }

    /**
     * Unlike toggleChecked, this does not notify the listener, so it suits initial or programmatic
     * state.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        this.checked.set(isChecked);
    }

    /**
     * The visibility setters map true to VISIBLE and false to GONE, never INVISIBLE.
     */
    public void setWifiVisibility(boolean isVisible) {
        wifiVisibility.set(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setSelectedVisibility(boolean isVisible) {
        selectedVisibility.set(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setIpVisibility(boolean isVisible) {
        ipVisibility.set(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setNfcVisibility(boolean isVisible) {
        nfcVisibility.set(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setTitleId(int titleId) {
        this.titleId.set(titleId);
    }

    public void setInputCodeVisibility(boolean isVisible) {
        inputCodeVisibility.set(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setQrVisibility(boolean isVisible) {
        qrVisibility.set(isVisible ? View.VISIBLE : View.GONE);
    }

    public void appendHostText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        String hostText = this.hostText.get();
        this.hostText.set(hostText + " (" + text + ")");
    }

    /**
     * Only the texts change; locationVisibility keeps the value chosen in the constructor.
     */
    public void setNameAndLocation(String name, String location) {
        nameText.set(name);
        locationText.set(location);
    }
}
