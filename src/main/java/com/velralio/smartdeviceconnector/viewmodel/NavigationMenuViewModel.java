/*
 * Builds the navigation menu's device entries from the customize settings and publishes the chosen
 * device type through the shared EventAggregator. For each DeviceType whose NAVIGATION setting is
 * true, an item is added. A click sends that item's type in a Bundle.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.DeviceType;

import androidx.databinding.ObservableArrayList;

import gueei.binding.labs.EventAggregator;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationMenuViewModel {

    private static final Logger logger = LoggerFactory.getLogger(NavigationMenuViewModel.class);

    public ObservableArrayList<ItemViewModel> items = new ObservableArrayList<>();

    private EventAggregator eventAggregator;
    /**
     * Maps each device type to the key under which the NAVIGATION setting stores its on/off value.
     */
    private static final Map<DeviceType, String> menuKeyMap = new HashMap<DeviceType, String>(){{
        put(DeviceType.MFP, ViewModelKeys.DeviceTypeKey.MFP.getKey());
        put(DeviceType.PJS, ViewModelKeys.DeviceTypeKey.PJS.getKey());
        put(DeviceType.IWB, ViewModelKeys.DeviceTypeKey.IWB.getKey());
    }};

    public NavigationMenuViewModel(@Nonnull final EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;
        DeviceType[] deviceTypes = DeviceType.values();
        SettingInterface setting = CustomizeItemMapper.getSetting( MyApplication.getInstance().getCustomizeSettings(), SettingType.NAVIGATION);


        for (DeviceType deviceType : deviceTypes) {
            // The value is cast to Boolean and unboxed. Items keep the declaration order of
            // DeviceType, limited to those switched on.
            if ( (Boolean)setting.getValue(menuKeyMap.get(deviceType))) {
                items.add(new ItemViewModel(deviceType));
            }
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ItemViewModel itemViewModel = (ItemViewModel) parent.getItemAtPosition(position);
        DeviceType deviceType = (DeviceType) itemViewModel.getItem();

        Bundle args = new Bundle();
        // Stored as a Serializable under the key's enum name, which subscribers to the event use
        // to read it back.
        args.putSerializable(Keys.BundleKey.NFC_TAG_WRITE_TYPE.name(), deviceType);

        eventAggregator.publish(Keys.EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), null, args);
    }

}
