/*
 * Decides which menu entries, functions, services, job methods and setting categories to list,
 * based on customisation settings. Each static map links a UI-side key to a CustomizeItem.
 * filterByAvailability resolves those items against a loaded CustomizeSettings and keeps the keys
 * whose visibility equals the requested mode. Several getters build on others: getServiceItems
 * consults getFunctionItems, getServices consults getServiceItems and getFunctions, and
 * getSettingItems consults getServiceItems. Until the settings report isLoaded(), each list method
 * returns an empty list and getSetting keeps the requested category.
 */
package com.velralio.smartdeviceconnector.viewmodel.customize;

import com.velralio.smartdeviceconnector.model.customize.ConnectMenuItem;
import com.velralio.smartdeviceconnector.model.customize.CustomizeItem;
import com.velralio.smartdeviceconnector.model.customize.CustomizeSettings;
import com.velralio.smartdeviceconnector.model.customize.JobExecItem;
import com.velralio.smartdeviceconnector.model.customize.MainMenuItem;
import com.velralio.smartdeviceconnector.model.customize.MfpPrinterItem;
import com.velralio.smartdeviceconnector.model.customize.PrnMenuItem;
import com.velralio.smartdeviceconnector.model.customize.ProjectorItem;
import com.velralio.smartdeviceconnector.model.customize.SettingsItem;
import com.velralio.smartdeviceconnector.model.customize.WhiteboardItem;
import com.velralio.smartdeviceconnector.model.setting.SettingType;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.attribute.JobMethodAttribute;
import com.velralio.smartdeviceconnector.viewmodel.item.CaptureMode;
import com.velralio.smartdeviceconnector.viewmodel.item.InfoItem;
import com.velralio.smartdeviceconnector.viewmodel.item.NavigationMenuItem;
import com.velralio.smartdeviceconnector.viewmodel.item.ServiceMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import settings.ServiceSetting;

/**
 * Helper class to get items depending on their visibility status.
 */
public class CustomizeItemMapper {

    /**
     * 設定カテゴリーと実際に表示する設定カテゴリーのマップ
     */
    private static Map<SettingType, SettingType> settingReplacements = new HashMap<SettingType, SettingType>() {
        {
            // Applied by getSetting only once settings are loaded; categories not listed here are
            // created as requested.
            put(SettingType.NAVIGATION, SettingType.NAVIGATION_UI_CUSTOM);
            put(SettingType.TOP_MENU_POSITION, SettingType.TOP_MENU_POSITION_UI_CUSTOM);
        }
    };

    /**
     * スマートデバイスコネクタ機能と対応するUIカスタマイイズ項目のマップ
     */
    private static Map<NavigationMenuItem, CustomizeItem> serviceItemTargets = new HashMap<NavigationMenuItem, CustomizeItem>() {
        {
            // Each value is resolved against CustomizeSettings to decide where its navigation
            // entry is listed. getServiceItems also builds its mode-true list from this full key
            // set, so an entry missing here is never returned by it.
            put(NavigationMenuItem.MAIL, MainMenuItem.EMAIL);
            put(NavigationMenuItem.FILES_LYNX, MainMenuItem.E_SHARING_BOX);
            put(NavigationMenuItem.FILES_ONE_DRIVE, MainMenuItem.ONE_DRIVE);
            put(NavigationMenuItem.FILES_BOX, MainMenuItem.BOX);
            put(NavigationMenuItem.FILES_GOOGLEDRIVE, MainMenuItem.GOOGLE_DRIVE);
            put(NavigationMenuItem.FILES_DROPBOX, MainMenuItem.DROPBOX);
            put(NavigationMenuItem.FILES_LOCAL, MainMenuItem.LOCAL_FOLDER);
            put(NavigationMenuItem.FILES_ALUBM, MainMenuItem.ALBUM);
            put(NavigationMenuItem.SMART_INTEGRATION, MainMenuItem.SMART_INTEGRATION);
            put(NavigationMenuItem.CERTIFICATION_NO_IC, MainMenuItem.LOGIN_TO_MFP);
            put(NavigationMenuItem.LOCKED_PRINT, MainMenuItem.PRINT_LOCKED_JOB);
            put(NavigationMenuItem.MFP_PRINTER, MainMenuItem.MFP_PRINTER);
            put(NavigationMenuItem.PJS, MainMenuItem.PROJECTOR);
            put(NavigationMenuItem.IWB, MainMenuItem.WHITEBOARD);
            put(NavigationMenuItem.DEVICES, MainMenuItem.CONNECT_MACHINE);
            put(NavigationMenuItem.SETTING, MainMenuItem.SETTINGS);
        }
    };

    /**
     * MFP_PRINTER機能と対応するUIカスタマイイズ項目のマップ
     */
    private static Map<ServiceMenuItem, CustomizeItem> functionItemTargets = new HashMap<ServiceMenuItem, CustomizeItem>() {
        {
            // Resolved by getFunctionItems. getServiceItems checks whether any of these keys
            // remain outside the false set to decide on the MFP printer entry.
            put(ServiceMenuItem.PRINT, MfpPrinterItem.PRINT);
            put(ServiceMenuItem.SCAN, MfpPrinterItem.SCAN);
            put(ServiceMenuItem.FAX, MfpPrinterItem.FAX);
            put(ServiceMenuItem.COPY, MfpPrinterItem.COPY);
            put(ServiceMenuItem.PROGRAM, MfpPrinterItem.FAVORITES);
            put(ServiceMenuItem.AUTH, MfpPrinterItem.AUTHENTICATION);
            put(ServiceMenuItem.DEVICE_INFO, MfpPrinterItem.CHECK_MACHINE_STATUS);
            put(ServiceMenuItem.SETTING_PRINT_SERVER, MfpPrinterItem.PRINT_SERVER_SETTINGS);
        }
    };

    /**
     * プロジェクター機能と対応するUIカスタマイイズ項目のマップ
     */
    private static Map<InfoItem, CustomizeItem> projectionItemTargets = new HashMap<InfoItem, CustomizeItem>() {
        {
            // Used as is by getProjectionItems.
            put(InfoItem.PROJECCT, ProjectorItem.FILE_PROJECTION);
            put(InfoItem.DEVICE_INFO, ProjectorItem.CHECK_MACHINE_STATUS);
        }
    };

    /**
     * ホワイトボード機能と対応するUIカスタマイイズ項目のマップ
     */
    private static Map<CaptureMode, CustomizeItem> fileItemTargets = new HashMap<CaptureMode, CustomizeItem>() {
        {
            // Used as is by getFileItems.
            put(CaptureMode.PROJECT, WhiteboardItem.SEND_FILE);
            put(CaptureMode.CAPTURE, WhiteboardItem.SAVE_TO_FILE);
        }
    };

    /**
     * 設定機能と対応するUIカスタマイイズ項目のマップ
     */
    private static Map<com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory, CustomizeItem> settingItemTargets = new HashMap<com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory, CustomizeItem>() {
        {
            // These keys form the mode-true list of getSettingItems. NAVIGATION and
            // TAKE_OVER_SETTINGS_FROM_SDP are not keys, so they can only appear in its mode-false
            // list.
            put(com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory.PASSCODE, SettingsItem.PASSCODE_SETTINGS);
            put(com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory.NFC, SettingsItem.WRITE_DATA_TO_NFC_TAG);
            put(com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory.QRCODE, SettingsItem.QR_CODE_PRINT);
            put(com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory.CONNECTION, SettingsItem.CONNECTION_SETTINGS);
            put(com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory.BACKUP_RESTORE, SettingsItem.BACKUP_RESTORE);
            put(com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory.BLE_SENSITIVITY, SettingsItem.BLUETOOTH_SENSITIVITY_SETTINGS);
            put(com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory.LOG_FILE_SENDING, SettingsItem.APP_LOG);
            put(com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory.OTHER, SettingsItem.OTHER_SETTINGS);
        }
    };

    /**
     * 実際に稼働する機能とUIカスタマイイズ項目のマップ
     */
    private static Map<ServiceSetting, CustomizeItem> serviceTargets = new HashMap<ServiceSetting, CustomizeItem>() {
        {
            // getServices reads these through getFunctions, alongside the navigation entries.
            put(ServiceSetting.MFP, JobExecItem.PRINT);
            put(ServiceSetting.PJS, JobExecItem.FILE_PROJECTION);
            put(ServiceSetting.IWB, JobExecItem.SEND_FILE);
        }
    };

    /**
     * ジョブ実行方法とUIカスタマイイズ項目のマップ
     */
    private static Map<JobMethodAttribute, CustomizeItem> jobMethodTargets = new HashMap<JobMethodAttribute, CustomizeItem>() {
        {
            // Used as is by getJobMethods.
            put(JobMethodAttribute.NFC, ConnectMenuItem.NFC);
            put(JobMethodAttribute.QR, ConnectMenuItem.QR_CODE);
            put(JobMethodAttribute.BLE, ConnectMenuItem.BLUETOOTH);
            put(JobMethodAttribute.INPUT_DEVICE_CODE, ConnectMenuItem.ID_CODE);
            put(JobMethodAttribute.DEVICE, ConnectMenuItem.REGISTERED);
        }
    };

    /**
     * クリップボードとUIカスタマイイズ項目のマップ
     */
    private static Map<com.velralio.smartdeviceconnector.viewmodel.item.MainMenuItem, CustomizeItem> clipboardTargets = new HashMap<com.velralio.smartdeviceconnector.viewmodel.item.MainMenuItem, CustomizeItem>() {
        {
            // Used as is by getClipboardItems.
            put(com.velralio.smartdeviceconnector.viewmodel.item.MainMenuItem.CLIPBOARD, PrnMenuItem.CLIPBOARD);
        }
    };

    /**
     * Only static members are used, so no instances are created.
     */
    private CustomizeItemMapper() {
    }

    /**
     * Picks the category to create. The replacement is used only when settings are loaded and the
     * category has one, so NAVIGATION becomes NAVIGATION_UI_CUSTOM. Before loading, or for any
     * other category, the requested one is passed to SettingFactory.createSetting.
     */
    @Nonnull
    public static SettingInterface getSetting(@Nonnull CustomizeSettings viewModel, @Nonnull SettingType category) {
        // if loaded and need to correct a element of a group then return alternative
        return SettingFactory.createSetting(viewModel.isLoaded() ? settingReplacements.containsKey(category)
                ? settingReplacements.get(category) : category : category, null);
    }

    /**
     * Builds the false set of navigation entries, meaning keys whose item resolves to isVisible()
     * false, and returns it for mode false. For mode true it returns every other key. MFP_PRINTER
     * is added to the false set when getFunctionItems(true) is empty. So if every MFP function
     * item resolves to false, MFP_PRINTER drops out of the mode-true list even if its own item
     * resolves to true.
     */
    @Nonnull
    public static List<NavigationMenuItem> getServiceItems(@Nonnull CustomizeSettings customizeViewModel, @Nonnull Boolean mode) {
        List<NavigationMenuItem> remainingItems = new ArrayList<>();
        List<ServiceMenuItem> menuItems = getFunctionItems(customizeViewModel, true);

        // Copied into a new list so MFP_PRINTER can be appended.
        List<NavigationMenuItem> items = new ArrayList<>(filterByAvailability(customizeViewModel, serviceItemTargets, false));
        if (customizeViewModel.isLoaded()) {
            // Add the MFP printer item when no function item is returned for mode true
            if (!items.contains(NavigationMenuItem.MFP_PRINTER) && menuItems.size() == 0) {
                items.add(NavigationMenuItem.MFP_PRINTER);
            }
        }

        // The mode-true list is all keys minus the false set; it stays empty until settings are
        // loaded.
        if (customizeViewModel.isLoaded()) {
            remainingItems = new ArrayList<>(serviceItemTargets.keySet());
            remainingItems.removeAll(items);
        }
        return mode ? remainingItems : items;
    }

    /**
     * A service counts as active when its navigation entry is in getServiceItems(true) or its
     * serviceTargets item is in getFunctions(true). Mode true returns the active services and mode
     * false the others, both in the order MFP, PJS, IWB. Before loading, both modes return an
     * empty list.
     */
    @Nonnull
    public static List<ServiceSetting> getServices(@Nonnull CustomizeSettings viewModel, @Nonnull Boolean mode) {
        List<ServiceSetting> services = new ArrayList<>();

        if (!viewModel.isLoaded()) {
            return services;
        }

        List<ServiceSetting> allServices = Arrays.asList(new ServiceSetting[] { ServiceSetting.MFP, ServiceSetting.PJS, ServiceSetting.IWB });
        List<NavigationMenuItem> serviceList = getServiceItems(viewModel, true);
        List<ServiceSetting> functions = getFunctions(viewModel, true);

        for (Integer serviceIdx = 0; serviceIdx < allServices.size(); serviceIdx++) {
            ServiceSetting service = allServices.get(serviceIdx);
            // Example: if the PJS navigation entry is in the false set but
            // JobExecItem.FILE_PROJECTION resolves to true, PJS is still active.
            if (serviceList.contains(NavigationMenuItem.fromSettingKey(service)) || functions.contains(service)) {
                services.add(service);
            }
        }

        // The complement keeps the fixed order of allServices.
        List<ServiceSetting> forClear = new ArrayList<>(allServices);
        forClear.removeAll(services);
        return mode ? services : forClear;
    }

    /**
     * Returns the keys whose connect menu item visibility equals mode.
     */
    @Nonnull
    public static List<JobMethodAttribute> getJobMethods(@Nonnull CustomizeSettings viewModel, @Nonnull Boolean mode) {
        return filterByAvailability(viewModel, jobMethodTargets, mode);
    }

    /**
     * Evaluates value of custom setting item (CustomizeItem) to a boolean expected state and provide that follow the model scheme to a view
     *
     * @param viewModel
     *            source model to evaluate provided parameter as a property in it
     * @param map
     *            item to property mapping table
     * @param mode
     *            side to return
     * @return marked items of specified map regarding to passed mode
     */
    @SuppressWarnings("unchecked")
    @Nonnull
    private static <T> List<T> filterByAvailability(@Nonnull CustomizeSettings viewModel, @Nonnull Map<T, CustomizeItem> map, @Nonnull Boolean mode) {
        List<T> items = new ArrayList<>();
        // Before loading no item is resolved, so both modes give an empty list, and callers that
        // build complements from this result return empty lists too.
        if (!viewModel.isLoaded()) {
            return items;
        }
        // Each key is looked up again in the map; the unchecked cast is needed only because the
        // loop variable is typed Object.
        for (Object oitem : map.keySet()) {
            T item = (T) oitem;
            // Only keys whose resolved value matches mode are kept. isVisible() is compared with ==
            // against a Boolean, so it works on the object or unboxed value depending on its
            // declared type. The order follows HashMap iteration, not insertion.
            if (map.get(item).resolve(viewModel).isVisible() == mode) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Resolves the job exec items of the three services; getServices reads the mode-true list.
     */
    @Nonnull
    public static List<ServiceSetting> getFunctions(@Nonnull CustomizeSettings viewModel, @Nonnull Boolean mode) {
        return filterByAvailability(viewModel, serviceTargets, mode);
    }

    /**
     * Same split as getServiceItems, applied to the MFP function items: mode false returns the
     * false set and mode true all other keys. When PRINT is in the false set, SETTING_PRINT_SERVER
     * is pushed into it as well. So PRINT false with PRINT_SERVER_SETTINGS true still leaves the
     * print server item out of the mode-true list.
     */
    @Nonnull
    public static List<ServiceMenuItem> getFunctionItems(@Nonnull CustomizeSettings viewModel, @Nonnull Boolean mode) {
        List<ServiceMenuItem> remainingItems = new ArrayList<>();

        List<ServiceMenuItem> items = new ArrayList<>(filterByAvailability(viewModel, functionItemTargets, false));
        if (viewModel.isLoaded() && items.contains(ServiceMenuItem.PRINT) && !items.contains(ServiceMenuItem.SETTING_PRINT_SERVER)) {
            // With the print item, the print server setting item is listed as well
            items.add(ServiceMenuItem.SETTING_PRINT_SERVER);
        }
        if (viewModel.isLoaded()) {
            remainingItems = new ArrayList<>(functionItemTargets.keySet());
            remainingItems.removeAll(items);
        }
        return mode ? remainingItems : items;
    }

    /**
     * Single-key map, so the result holds CLIPBOARD or nothing.
     */
    @Nonnull
    public static List<com.velralio.smartdeviceconnector.viewmodel.item.MainMenuItem> getClipboardItems(@Nonnull CustomizeSettings viewModel, @Nonnull Boolean mode) {
        return filterByAvailability(viewModel, clipboardTargets, mode);
    }

    /**
     * Splits the projection and device info entries by mode.
     */
    @Nonnull
    public static List<InfoItem> getProjectionItems(@Nonnull CustomizeSettings viewModel, @Nonnull Boolean mode) {
        return filterByAvailability(viewModel, projectionItemTargets, mode);
    }

    /**
     * Mode false returns the false set of setting categories and mode true the other keys. When
     * the SETTING navigation entry is in the false set of getServiceItems, every category key goes
     * into the false set, so mode true returns an empty list. Once settings are loaded, NAVIGATION
     * and TAKE_OVER_SETTINGS_FROM_SDP are appended to the false set.
     */
    @Nonnull
    public static List<com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory> getSettingItems(@Nonnull CustomizeSettings viewModel, @Nonnull Boolean mode) {
        List<com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory> remainingItems = new ArrayList<>();
        List<NavigationMenuItem> serviceItems = getServiceItems(viewModel, false);

        List<com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory> items = new ArrayList<>(filterByAvailability(viewModel, settingItemTargets, false));
        if (viewModel.isLoaded()) {
            if (serviceItems.contains(NavigationMenuItem.SETTING)) {
                // Replaces the filtered list rather than adding to it, so no key appears twice.
                items = new ArrayList<>(settingItemTargets.keySet());
            }
            // These two are not keys of settingItemTargets, so the removeAll below leaves the
            // mode-true list unchanged by them.
            items.add(com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory.NAVIGATION);
            items.add(com.velralio.smartdeviceconnector.viewmodel.item.SettingCategory.TAKE_OVER_SETTINGS_FROM_SDP);
        }
        if (viewModel.isLoaded()) {
            remainingItems = new ArrayList<>(settingItemTargets.keySet());
            remainingItems.removeAll(items);
        }
        return mode ? remainingItems : items;
    }

    /**
     * Splits the CaptureMode keys by the visibility of their whiteboard items.
     */
    @Nonnull
    public static List<CaptureMode> getFileItems(@Nonnull CustomizeSettings viewModel, @Nonnull Boolean mode) {
        return filterByAvailability(viewModel, fileItemTargets, mode);
    }
}
