/*
 * Builds the top menu's icon rows from MainMenuItem in declaration order. Items are skipped when
 * their storage service is disabled, when the customize navigation settings hide them, or when the
 * launching intent's event type rules them out. A click on a row forwards that row's ResourceItem
 * to the event aggregator.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.databinding.ObservableArrayList;

import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.util.StorageServiceMappings;
import com.velralio.smartdeviceconnector.view.activity.StorageListActivity;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.MainMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;

import app.event.EventName;
import app.event.ExtraKey;

import gueei.binding.labs.EventAggregator;

import java.util.List;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.ServiceSetting;

public class TopMenuViewModel {
    private static final Logger logger = LoggerFactory.getLogger(HomePagerViewModel.class);

    /**
     * Filled once in the constructor and not changed afterwards in this class.
     */
    public ObservableArrayList<IconItemViewModel> items = new ObservableArrayList<>();

    private EventAggregator eventAggregator;

    public TopMenuViewModel(@Nonnull Activity activity, @Nonnull EventAggregator eventAggregator) {
        this.eventAggregator = eventAggregator;

        CustomizeSettings customizeSettings;
        List<MainMenuItem> clipboardItems;
        SettingInterface navigationSetting;
        String eventType;

        for(MainMenuItem item : MainMenuItem.values()) {
            // Cloud storage items appear only when their storage service is enabled for this
            // activity.
            if(item.isCloudStorage() && !StorageServiceMappings.isStorageServiceEnabled(activity, item.getStorage())) {
                continue;
            }

            // These values are the same on every pass. They are read for each item before the
            // switch, including items the switch does not check.
            customizeSettings = MyApplication.getInstance().getCustomizeSettings();
            navigationSetting = CustomizeItemMapper.getSetting(customizeSettings, SettingType.NAVIGATION);
            clipboardItems = CustomizeItemMapper.getClipboardItems(customizeSettings, false);
            eventType = activity.getIntent().getStringExtra(ExtraKey.EVENT_TYPE.name());

            switch(item) {
            case FILES_ALUBM:
                // Each navigation key must hold a non-null Boolean, because the cast followed by
                // the comparison unboxes it and null would throw NullPointerException. Inside the
                // switch, continue moves on to the next menu item and skips the add.
                if((Boolean)navigationSetting.getValue(ServiceSetting.ALBUM.getKey()) == false) {
                    continue;
                }
                break;
            case FILES_LOCAL:
                if((Boolean)navigationSetting.getValue(ServiceSetting.LOCAL_FOLDER.getKey()) == false) {
                    continue;
                }
                break;
            case MAIL:
                if((Boolean)navigationSetting.getValue(ServiceSetting.MAIL.getKey()) == false) {
                    continue;
                }
                break;
            case CLIPBOARD:
                // Clipboard is shown only when the intent's event type is PRINT or
                // LF_PRINT_TENANT_FREE and the customize clipboard items do not already list
                // CLIPBOARD. For example, event type PRINT with CLIPBOARD absent adds the row,
                // while any other event type drops it.
                if((!StorageListActivity.PrintFunction.PRINT.name().equals(eventType) && !StorageListActivity.PrintFunction.LF_PRINT_TENANT_FREE.name().equals(eventType))
                        || clipboardItems.contains(MainMenuItem.CLIPBOARD)) {
                    continue;
                }
                break;
            default:
                break;
            }

            items.add(new IconItemViewModel(item));
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes every row of the list is an IconItemViewModel.
        ResourceItem item = ((IconItemViewModel)parent.getItemAtPosition(position)).getItem();

        // Publishes under ON_ITEM_CLICKED_MEMU_LIST_ITME, with the clicked item as the payload and
        // an empty Bundle as extras.
        eventAggregator.publish(
                EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(),
                item,
                new Bundle());
    }
}
