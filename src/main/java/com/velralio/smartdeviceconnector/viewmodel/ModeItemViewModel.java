/*
 * Builds the display state of one mode menu entry from a ResourceItem: the title and icon come
 * from the item, the description is picked per ServiceMenuItem constant, and the server icon is
 * shown for the print entry only when the print server setting asks for it. The constructor fills
 * every field once, and updateDescription and updateServerVisibility can be called again later to
 * refresh them.
 */
package com.velralio.smartdeviceconnector.viewmodel;

import settings.ServerSetting;
import android.content.Context;
import android.view.View;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.velralio.smartdeviceconnector.AppResources;
import com.velralio.smartdeviceconnector.MyApplication;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.viewmodel.item.ResourceItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModeItemViewModel {

    @SuppressWarnings("unused")
    private final static Logger logger = LoggerFactory.getLogger(ModeItemViewModel.class);
    /**
     * Bound to the layout; stays unset when the constructor receives a null item.
     */
    public ObservableField<String> titleText = new ObservableField<String>();
    public ObservableInt iconResource = new ObservableInt();
    /**
     * Starts as GONE, so every entry except a PRINT entry whose server setting is on keeps the
     * server icon hidden.
     */
    public ObservableInt serverVisibility = new ObservableInt(View.GONE);
    public ObservableField<String> descriptionText = new ObservableField<String>();
    private ResourceItem item;

    public ModeItemViewModel(ResourceItem item) {
        // A null item leaves item null and all observables at their defaults, and later calls to
        // getItem return null.
        if (item == null) {
            return;
        }
        this.item = item;

        Context context = MyApplication.getAppContext();
        titleText.set(context.getString(item.getLabelResId()));
        // The icon resource id is taken from the item's category value, not looked up separately.
        iconResource.set(item.getCategory());
        updateDescription(item);
        updateServerVisibility();
    }

    public ResourceItem getItem() {
        return item;
    }

    /**
     * メニュー項目に応じた説明文を設定します。
     */
    public void updateDescription(ResourceItem item) {
        Context context = MyApplication.getAppContext();
        if (item instanceof ServiceMenuItem) {
            ServiceMenuItem buttonItem = (ServiceMenuItem) item;
            switch (buttonItem) {
                case COPY:
                    descriptionText.set(context.getString(AppResources.StringIds.copy_description));
                    return;
                case SCAN:
                    descriptionText.set(context.getString(AppResources.StringIds.scan_description));
                    return;
                case FAX:
                    descriptionText.set(context.getString(AppResources.StringIds.fax_description));
                    return;
                case PRINT:
                    descriptionText.set(context.getString(AppResources.StringIds.print_description));
                    return;
                case PROGRAM:
                    descriptionText.set(context.getString(AppResources.StringIds.program_description));
                    return;
                case AUTH:
                    descriptionText.set(context.getString(AppResources.StringIds.auth_description));
                    return;
                case SETTING_PRINT_SERVER:
                    descriptionText.set(context.getString(AppResources.StringIds.print_server_description));
                    return;
                case DEVICE_INFO:
                    descriptionText.set(context.getString(AppResources.StringIds.device_info_description));
                    return;
                default:
                    descriptionText.set(null);
                    return;
            }
        }
        descriptionText.set(null);
    }

    /**
     * サーバー設定を読み込み、サーバーアイコンの表示、非表示を判定します。
     */
    public void updateServerVisibility() {
        // Identity comparison works because ServiceMenuItem constants are enum values; for any
        // other item serverVisibility is left untouched.
        if (item == ServiceMenuItem.PRINT) {
            SettingInterface serverSettingCreator = SettingFactory.createSetting(SettingType.PRINT_SERVER, null);
            Object usePrintServerObject = serverSettingCreator.getValue(ServerSetting.USE_SERVER.getKey());
            // The stored USE_SERVER value is cast and unboxed, so it must be a non-null Boolean.
            boolean useServer = (Boolean) usePrintServerObject;

            // 「印刷」メニューの場合のみ、サーバーアイコンを表示するか設定を参照
            if (useServer) {
                serverVisibility.set(View.VISIBLE);
            } else {
                serverVisibility.set(View.GONE);
            }
        }
    }

}
