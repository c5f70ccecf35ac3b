/*
 * Holds the bindable display state for one device row: icon, background, check mark, title and
 * detail text, and which row actions are enabled. The constructor derives the icon from the job
 * method and, for device rows, from the item kind, then sets visibility and colour from the
 * initial selection. toggleSelected reports each change to the listener, and showDeviceInfo
 * publishes a request with host and id through the event aggregator. The host-list updates disable
 * every action when this row's host appears in the list, but skip selected rows. The JSON variant
 * first extracts hosts and then delegates.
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
import settings.DiscoveredDeviceSetting;
import app.event.BundleKey;
import app.event.EventName;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;

import gueei.binding.labs.EventAggregator;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceItemViewModel {

    private static final int colorWhite = 0xFFFFFFFF;
    private static final int colorSelected = 0xFFE5F2FF;
    
    private static final Logger logger = LoggerFactory.getLogger(DeviceItemViewModel.class);
    
    /**
     * toggleSelected calls onSelectionChanged with this row's job method and id, so the listener
     * can tell rows of different job methods apart.
     */
    public static interface DeviceItemListener {
        public void onDeviceRemoved(long deviceId);
        public void onSelectionChanged(JobMethodAttribute jobMethod, long deviceId, boolean selected);
    }
    
    private NavigationMenuItem itemKind;

    /**
     * Gives the drawable for DEVICE rows; only MFP_PRINTER and PJS have entries here.
     */
    private static final HashMap<NavigationMenuItem, Integer> iconResByKind = new HashMap<NavigationMenuItem, Integer>() {{
        put(NavigationMenuItem.MFP_PRINTER, AppResources.DrawableIds.icon_mfp_printer);
        put(NavigationMenuItem.PJS, AppResources.DrawableIds.icon_pjs);
    }};

    public ObservableInt backgroundColor = new ObservableInt();
    public ObservableBoolean selectedBinding = new ObservableBoolean();
    public ObservableInt iconRes = new ObservableInt();
    public ObservableField<String> ipAddressText = new ObservableField<String>();
    public ObservableInt progressVisibility = new ObservableInt();
    public ObservableField<String> title = new ObservableField<String>();
    public ObservableField<String> detail = new ObservableField<String>();
    public ObservableInt detailVisibility = new ObservableInt();
    public ObservableInt iconVisibility = new ObservableInt();
    public ObservableInt checkVisibility = new ObservableInt();
    
    private String ipHost = null;
    /**
     * Kept equal to selectedBinding by both setSelected and toggleSelected; the host-list updates
     * read this field, not the binding.
     */
    private boolean selected = false;

    public ObservableBoolean menuEnabled = new ObservableBoolean(true);
    public ObservableBoolean copyEnabled = new ObservableBoolean(true);
    public ObservableBoolean moveEnabled = new ObservableBoolean(true);
    public ObservableBoolean deleteEnabled = new ObservableBoolean(true);
    public ObservableBoolean renameEnabled = new ObservableBoolean(true);
    public ObservableBoolean sendEnabled = new ObservableBoolean(true);
    public ObservableBoolean detailsEnabled = new ObservableBoolean(true);
    
    private long deviceId;

    private DeviceItemViewModel.DeviceItemListener listener;
    private JobMethodAttribute jobMethod;

    private EventAggregator eventAggregator;
    
    
    /**
     * ipHost must be non-null, because updateForHostList calls ipHost.equals on it.
     */
    public DeviceItemViewModel(@Nonnull NavigationMenuItem itemKind, @Nonnull DeviceItemViewModel.DeviceItemListener listener, @Nonnull JobMethodAttribute jobMethod, @Nonnull EventAggregator eventAggregator, long deviceId, boolean selected, @Nonnull String ipHost, String title, String detail) {
        // Sets the flag and binding first, so both agree before the visibility and colour below
        // are derived from the same value.
        setSelected(selected);
        this.itemKind = itemKind;
        this.listener = listener;
        this.jobMethod = jobMethod;
        this.ipHost = ipHost;
        this.eventAggregator = eventAggregator;
        
        this.deviceId = deviceId;
        
        // NFC and QR rows still get an icon resource but keep it hidden; only DEVICE rows show the
        // icon chosen by item kind.
        switch (jobMethod) {
            case NFC:
                iconRes.set(AppResources.DrawableIds.icon_nfc);
                iconVisibility.set(View.GONE);
                break;
            case QR:
                iconRes.set(AppResources.DrawableIds.icon_qr);
                iconVisibility.set(View.GONE);
                break;
            case DEVICE:
                iconRes.set(iconResByKind.get(this.itemKind));
                iconVisibility.set(View.VISIBLE);
                break;
        }
        
    
        
        if (selected) {
            checkVisibility.set(View.VISIBLE);
            backgroundColor.set(colorSelected);
        }
        else {
            checkVisibility.set(View.GONE);
            backgroundColor.set(colorWhite);
        }
        
        // Only the details and menu flags depend on the initial selection; the other action flags
        // keep their initial true.
        detailsEnabled.set(!selected);
        menuEnabled.set(!selected);
        
        this.title.set(title);
        this.detail.set(detail);
        this.progressVisibility.set(View.VISIBLE);
        
        this.ipAddressText.set(ipHost);
        // TextUtils.isEmpty treats null and "" alike, so a row built with a null detail hides the
        // detail view.
        if (TextUtils.isEmpty(detail)) {
            this.detailVisibility.set(View.GONE);
        }
        else {
            this.detailVisibility.set(View.VISIBLE);
            this.detail.set(detail);
        }

    }
    
    /**
     * Switches all seven action flags together, so enabling and disabling always affect the whole
     * set.
     */
    private void setActionsEnabled(boolean value) {
        menuEnabled.set(value);
        copyEnabled.set(value);
        moveEnabled.set(value);
        renameEnabled.set(value);
        deleteEnabled.set(value);
        sendEnabled.set(value);
        detailsEnabled.set(value);
    }
    
    
    
    public long getDeviceId() {
        return deviceId;
    }
    
    public JobMethodAttribute getJobMethod() {
        return jobMethod;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void showDeviceInfo() {
        Bundle bundle = new Bundle();
        bundle.putString(BundleKey.IP_HOST.name(), this.ipHost);
        bundle.putLong(BundleKey.DEVICE_ID.name(), this.deviceId);
        eventAggregator.publish(EventName.REQUEST_SHOW_DEVICE_INFO.name(), null, bundle);
    }
    
    /**
     * Reports the new value: a row that was unselected passes true to the listener.
     */
    public void toggleSelected() {
        this.selected = !this.selected;
        this.selectedBinding.set(selected);
        
        this.listener.onSelectionChanged(this.jobMethod, this.deviceId, this.selectedBinding.get());
    }
    
    /**
     * Unlike toggleSelected, this does not notify the listener, so the constructor can use it
     * without firing a callback.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        this.selectedBinding.set(selected);
    }
    
    /**
     * A null list leaves the flags as they are, and a selected row ignores updates. Otherwise,
     * hosts are compared by exact string equality: with ipHost "a" and hosts ["b", "a"], all
     * actions are disabled; with ["b"], all are enabled.
     */
    public void updateForHostList(ArrayList<String> hosts) {
        if (hosts == null) {
            return;
        }
        if (selected) {
            // already selected, so not bothered with available items
            return;
        }
        // The first match is enough to decide, so the loop returns early.
        for (String host: hosts) {
            if (ipHost.equals(host)) {
                setActionsEnabled(false);
                return;
            }
        }
        setActionsEnabled(true);
    }
    
    /**
     * Each entry is JSON object text whose value under the IP_HOST setting key is taken as the
     * host.
     */
    public void updateFromJsonHosts(ArrayList<String> hosts) {
        if (hosts == null) {
            return;
        }
        // The same guards run here before parsing, so selected rows skip JSON work entirely.
        if (selected) {
            // already selected, so not bothered with available items
            return;
        }

        ArrayList<String> availableHosts = new ArrayList<String>();
        
        for (String discoveredDevice: hosts) {
            try {
                JSONObject jsonObject = new JSONObject(discoveredDevice);
                String ip = jsonObject.getString(DiscoveredDeviceSetting.IP_HOST.getKey());
                availableHosts.add(ip);
            }
            catch(JSONException e) {
                // entries that cannot be parsed are skipped
            }
        }
        
        updateForHostList(availableHosts);
    }

    /**
     * Changes only the text; detailVisibility keeps the value computed in the constructor.
     */
    public void setTitleAndDetail(String name, String model) {
        title.set(name);
        detail.set(model);
    }

}
