/*
 * Shows the backup and restore choices and, when one is tapped, works out which storage
 * destinations are offered before listeners pick one. Each click rebuilds storageNames from the
 * customize settings, the Android version and the enabled remote services. It then publishes an
 * error if none remain, or otherwise publishes savedState carrying the names and the chosen item.
 * While register() is in effect, an IndexEvent picks a name by position and publishes its storage
 * scheme, so it relies on the array from the most recent click.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.storage.StorageService;
import com.velralio.smartdeviceconnector.model.util.StorageServiceMappings;
import com.velralio.smartdeviceconnector.view.activity.BackupRestoreActivity;
import com.velralio.smartdeviceconnector.viewmodel.customize.CustomizeItemMapper;
import com.velralio.smartdeviceconnector.viewmodel.item.BackupRestoreItem;
import com.squareup.otto.Subscribe;

import app.event.BundleKey;
import app.event.EventName;
import app.events.IndexEvent;
import app.events.EventBus;
import gueei.binding.labs.EventAggregator;
import settings.DeviceTypeKey;

import androidx.databinding.ObservableArrayList;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 保存先定義のViewModelクラスです。
 *
 */
public class SaveDestinationViewModel {
    /** Logging */
    private static final Logger logger = LoggerFactory.getLogger(BackupRestoreActivity.class);

    public ObservableArrayList<ItemViewModel> items = new ObservableArrayList<>();

    /**
     * Reused across clicks, so each publish carries the latest storage names and selected item,
     * each overwritten under its key.
     */
    private Bundle savedState = new Bundle();
    /**
     * イベントアグリゲータ
     */
    private EventAggregator eventAggregator = null;

    /**
     * Empty until the first click; its order is the order that onStorageSelected indexes into.
     */
    private String[] storageNames = new String[] {};

    private Activity activity;
    private Context context;
    public SaveDestinationViewModel(@Nonnull Activity activity, @Nonnull EventAggregator eventAggregator) {
        this.activity = activity;
        // The application context is used for string lookups, while the activity itself is passed
        // to the enabled-service check.
        this.context = activity.getApplicationContext();
        this.eventAggregator = eventAggregator;

        for (BackupRestoreItem item : BackupRestoreItem.values()) {
            items.add(new ItemViewModel(item));
        }
    }

    /**
     * The local document folder comes first, and only when the setting allows it and the SDK is
     * below 29, then each enabled remote type in enum order; on SDK 28 with local allowed and two
     * remote services enabled, index 0 is local and indexes 1 and 2 are the remote ones.
     */
    private void refreshStorageNames() {
        ArrayList<String> names = new ArrayList<>();

        // 保存機能設定で端末の参照が許可されている場合、Androidバージョン9まで
        if ((Boolean) CustomizeItemMapper.getSetting(MyApplication.getInstance().getCustomizeSettings(), SettingType.NAVIGATION)
                .getValue(DeviceTypeKey.LOCAL_FOLDER.getKey())
                && Build.VERSION.SDK_INT < 29) {
            int stringId = StorageServiceMappings.getStorageNameResId(StorageService.StorageType.DOCUMENT);
            names.add(context.getString(stringId));
        }
        for (StorageService.StorageType type : StorageService.StorageType.values()) {
            if (type.isRemote()) {
                if (StorageServiceMappings.isStorageServiceEnabled(activity, type)) {
                    int stringId = StorageServiceMappings.getStorageNameResId(type);
                    names.add(context.getString(stringId));
                }
            }
        }
        storageNames = names.toArray(new String[] {});
        savedState.putStringArray(BundleKey.ADDRESS_STRINGS.name(), storageNames);
    }


    /**
     * 保存先定義のアイテムがクリックされた時の処理です。
     * @param parent parent
     * @param view view
     * @param position position
     * @param id id
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 保存先名をリフレッシュ
        refreshStorageNames();
        // With no destinations the click ends here; on SDK 29 or later the local entry is never
        // added, so a separate message is chosen for that case.
        if (storageNames.length == 0) {
            Bundle bundle = new Bundle();
            // Androidバージョン10以上の場合 or 保存機能設定画面で許可された保存先が無い場合
            if(Build.VERSION.SDK_INT >= 29) {
                bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_no_save_destination_since_q);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            } else {
                bundle.putInt(BundleKey.ERROR_STRING_ID.name(), AppResources.StringIds.error_no_save_destination);
                eventAggregator.publish(EventName.OCCURED_ERROR.name(), null, bundle);
            }
            return;
        }

        ItemViewModel vm = (ItemViewModel)parent.getItemAtPosition(position);
        BackupRestoreItem item = (BackupRestoreItem)vm.getItem();
        // The selected item is stored beside the names so that one bundle carries both.
        savedState.putSerializable(BundleKey.BACKUP_RESTORE.name(), item);
        eventAggregator.publish(EventName.ON_ITEM_CLICKED_MEMU_LIST_ITME.name(), null, savedState);
    }

    public void unregister() {
        EventBus.getBus().unregister(this);
    }

    public void register() {
        EventBus.getBus().register(this);
    }

    @Subscribe
    public void onStorageSelected(IndexEvent event) {
        Bundle bundle = new Bundle();
        // The index must fall within the array from the last refresh; the name is mapped back to
        // its storage type, and only that type's scheme is published.
        StorageService.StorageType storageType = StorageServiceMappings.findStorageServiceByName(context, storageNames[event.getIndex()]);
        bundle.putString(BundleKey.STORAGE_TYPE.name(), storageType.getScheme());
        eventAggregator.publish(EventName.ON_CLICK_SAVE_METHOD.name(), null, bundle);
    }
}
