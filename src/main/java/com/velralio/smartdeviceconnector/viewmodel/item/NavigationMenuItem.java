/*
 * Defines the main-menu entries, each binding a label string, a category drawable, an icon
 * drawable, an optional ServiceSetting key, a non-null ServiceType display key and a fixed visible
 * flag. Each constant also holds two settings handles that tie it to stored state: the NAVIGATION
 * setting, keyed by settingKey, records whether the entry is enabled, and the NAVIGATION_ORDER
 * setting, keyed by displayKey, records its position. sortedByPosition orders entries by that
 * stored position while sortedByOrder uses the ServiceType value, and fromName and fromSettingKey
 * look entries up with MFP_PRINTER as the fallback for no match.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import java.util.Arrays;
import java.util.Comparator;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.setting.SettingFactory;
import com.velralio.smartdeviceconnector.model.setting.SettingInterface;
import com.velralio.smartdeviceconnector.model.setting.SettingType;

import settings.ServiceSetting;
import settings.ServiceType;

/**
 * メインメニューを表すEnum
 */
public enum NavigationMenuItem implements ResourceItem {

    /**
     * The last argument feeds isVisible; only FILES_LOCAL, SETTING and HELP pass false.
     */
    MAIL(StringIds.MAIL_LABEL, DrawableIds.MAIL_CATEGORY, DrawableIds.MAIL_ICON, ServiceSetting.MAIL, ServiceType.MAIL, true),

    FILES_LYNX(StringIds.LYNX_LABEL, DrawableIds.LYNX_CATEGORY, DrawableIds.LYNX_ICON, ServiceSetting.LYNX, ServiceType.LYNX, true),

    FILES_ONE_DRIVE(StringIds.ONE_DRIVE_LABEL, DrawableIds.ONE_DRIVE_CATEGORY, DrawableIds.ONE_DRIVE_ICON, ServiceSetting.ONE_DRIVE,
            ServiceType.ONE_DRIVE, true),

    FILES_BOX(StringIds.BOX_LABEL, DrawableIds.BOX_CATEGORY, DrawableIds.BOX_ICON, ServiceSetting.BOX, ServiceType.BOX, true),

    FILES_GOOGLEDRIVE(StringIds.GOOGLE_DRIVE_LABEL, DrawableIds.GOOGLE_DRIVE_CATEGORY, DrawableIds.GOOGLE_DRIVE_ICON, ServiceSetting.GOOGLE_DRIVE,
            ServiceType.GOOGLE_DRIVE, true),

    FILES_DROPBOX(StringIds.DROPBOX_LABEL, DrawableIds.DROPBOX_CATEGORY, DrawableIds.DROPBOX_ICON, ServiceSetting.DROPBOX,
            ServiceType.DROPBOX, true),

    FILES_LOCAL(StringIds.LOCAL_FOLDER_LABEL, DrawableIds.LOCAL_FOLDER_CATEGORY, DrawableIds.LOCAL_FOLDER_ICON, ServiceSetting.LOCAL_FOLDER,
            ServiceType.LOCAL, false),

    FILES_ALUBM(StringIds.ALBUM_LABEL, DrawableIds.ALBUM_CATEGORY, DrawableIds.ALBUM_ICON, ServiceSetting.ALBUM, ServiceType.ALBUM,
            true),

    SMART_INTEGRATION(StringIds.SMART_INTEGRATION_LABEL, DrawableIds.SMART_INTEGRATION_CATEGORY, DrawableIds.SMART_INTEGRATION_ICON,
            ServiceSetting.SMART_INTEGRATION, ServiceType.SMART_INTEGRATION, true),

    CERTIFICATION_NO_IC(StringIds.CERTIFICATION_NO_IC_LABEL, DrawableIds.CERTIFICATION_NO_IC_CATEGORY, DrawableIds.CERTIFICATION_NO_IC_ICON,
            ServiceSetting.CERTIFICATION_NO_IC, ServiceType.CERTIFICATION_NO_IC, true),

    LOCKED_PRINT(StringIds.LOCKED_PRINT_LABEL, DrawableIds.LOCKED_PRINT_CATEGORY, DrawableIds.LOCKED_PRINT_ICON, ServiceSetting.LOCKED_PRINT,
            ServiceType.LOCKED_PRINT, true),

    MFP_PRINTER(StringIds.MFP_LABEL, DrawableIds.MFP_CATEGORY, DrawableIds.MFP_ICON, ServiceSetting.MFP, ServiceType.MFP, true),

    PJS(StringIds.PJS_LABEL, DrawableIds.PJS_CATEGORY, DrawableIds.PJS_ICON, ServiceSetting.PJS, ServiceType.PJS, true),

    IWB(StringIds.IWB_LABEL, DrawableIds.IWB_CATEGORY, DrawableIds.IWB_ICON, ServiceSetting.IWB, ServiceType.IWB, true),

    DEVICES(StringIds.DEVICES_LABEL, DrawableIds.DEVICES_CATEGORY, DrawableIds.DEVICES_ICON, ServiceSetting.DEVICES, ServiceType.DEVICES,
            true),

    SETTING(StringIds.SETTING_LABEL, DrawableIds.SETTING_CATEGORY, DrawableIds.SETTING_ICON, null, ServiceType.SETTING, false),

    HELP(StringIds.HELP_LABEL, DrawableIds.HELP_CATEGORY, DrawableIds.HELP_ICON, null, ServiceType.HELP, false),
    ;

    private int labelResId;
    /**
     * Category drawable ID returned by getCategory, kept apart from the icon drawable.
     */
    private int category;
    private int iconResId;
    private ServiceSetting settingKey;
    /**
     * Handle on the NAVIGATION setting that records, per settingKey, whether the entry is enabled;
     * left unused when settingKey is null.
     */
    private SettingInterface navigationSetting;
    private ServiceType displayKey;
    /**
     * Handle on the NAVIGATION_ORDER setting that records each entry's position under its
     * displayKey.
     */
    private SettingInterface navigationOrderSetting;
    /**
     * Fixed at construction and never written afterwards; it is separate from the stored enabled
     * flag.
     */
    private boolean visible;

    /**
     * Runs once for each of the seventeen constants during enum class initialization, so both
     * createSetting calls happen seventeen times the first time NavigationMenuItem is used.
     */
    private NavigationMenuItem(int labelResId, int category, int iconResId, ServiceSetting settingKey, ServiceType displayKey, boolean isVisible) {
        this.labelResId = labelResId;
        this.category = category;
        this.iconResId = iconResId;
        this.settingKey = settingKey;
        // Every constant gets its own handle on the shared NAVIGATION settings; the entry is told
        // apart only by settingKey.
        this.navigationSetting = SettingFactory.createSetting(SettingType.NAVIGATION, null);

        // 列挙型のクラス初期化
        ServiceType.values();
        // Touches the ServiceType and SettingType classes so their initialization happens before
        // the settings below are read.
        SettingType.values();
        this.displayKey = displayKey;

        this.navigationOrderSetting = SettingFactory.createSetting(SettingType.NAVIGATION_ORDER, null);
        this.visible = isVisible;
    }

    /**
     * Reads no stored setting: the result depends only on each ServiceType's value, and callers
     * may change the returned array without affecting the enum.
     */
    public static NavigationMenuItem[] sortedByOrder() {
        // values() hands back a fresh array each call, so sorting it in place leaves the enum's
        // own order untouched.
        NavigationMenuItem[] result = values();
        Arrays.sort(result, new Comparator<NavigationMenuItem>() {
            @Override
            public int compare(NavigationMenuItem o1, NavigationMenuItem o2) {
                // Orders by the ServiceType's integer value, so the getValue result must be an
                // Integer or the cast throws; subtraction is fine while values stay small.
                return (Integer) o1.getDisplayKey().getValue() - (Integer) o2.getDisplayKey().getValue();
            }
        });

        return result;
    }

    /**
     * Case-sensitive lookup by constant name: "MAIL" yields MAIL, while "mail" or an unknown name
     * yields MFP_PRINTER, so unlike valueOf it never throws for an unknown name.
     */
    public static NavigationMenuItem fromName(String name) {
        // Any name that matches no constant falls back to MFP_PRINTER instead of null; a null name
        // throws.
        NavigationMenuItem result = MFP_PRINTER;

        for (NavigationMenuItem item : values()) {
            if (name.equals(item.name())) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Linear search by settingKey; each constant has a distinct ServiceSetting, so at most one can
     * match, for example ServiceSetting.BOX yields FILES_BOX.
     */
    public static NavigationMenuItem fromSettingKey(ServiceSetting item) {
        // An unmatched key also falls back to MFP_PRINTER; a null item throws, and SETTING and
        // HELP can never match because their key is null.
        NavigationMenuItem result = MFP_PRINTER;

        for (NavigationMenuItem menu : values()) {
            // item is the receiver, so a constant whose key is null just compares unequal instead
            // of throwing.
            if (item.equals(menu.getSettingKey())) {
                result = menu;
                break;
            }
        }

        return result;
    }

    /**
     * Reads every entry's stored position during the sort; Arrays.sort on objects is stable, so
     * entries with equal positions keep declaration order, for example if MAIL and HELP both hold
     * 3, MAIL stays first.
     */
    public static NavigationMenuItem[] sortedByPosition() {
        NavigationMenuItem[] result = values();
        Arrays.sort(result, new Comparator<NavigationMenuItem>() {
            @Override
            public int compare(NavigationMenuItem file, NavigationMenuItem file2) {
                // Orders by the stored navigation order for each displayKey, as opposed to
                // sortedByOrder's fixed ServiceType value.
                return file.getNavigationOrder() - file2.getNavigationOrder();
            }
        });

        return result;
    }

    /**
     * Writes only this entry's position; nothing here renumbers the others, so two entries can end
     * up sharing a position and sortedByPosition then keeps their declaration order.
     */
    public void setNavigationOrder(int orderValue) {
        // The order is stored under the displayKey, so every constant, SETTING and HELP included,
        // can be given a position.
        this.navigationOrderSetting.setValue(this.displayKey.getKey(), orderValue);
    }

    public void setNavigationEnabled(boolean bl) {
        // SETTING and HELP have no settingKey, so they cannot be switched off and this call does
        // nothing for them.
        if (this.settingKey == null)
            return;

        // Stored under the ServiceSetting key, not the displayKey used for ordering, so the
        // enabled flag and the position live in separate entries.
        this.navigationSetting.setValue(this.settingKey.getKey(), bl);
    }

    @Override
    public int getCategory() {
        return this.category;
    }

    @Override
    public int getLabelResId() {
        return this.labelResId;
    }

    /**
     * Fixed flag from the constructor; an entry that returns false here can still be enabled and
     * ordered through the settings.
     */
    public boolean isVisible() {
        return this.visible;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    @Nullable
    public ServiceSetting getSettingKey() {
        return settingKey;
    }

    @Nonnull
    public ServiceType getDisplayKey() {
        return displayKey;
    }

    public int getNavigationOrder() {
        // The stored value is cast to int, so the NAVIGATION_ORDER entry for this key must hold an
        // integer.
        return (int) this.navigationOrderSetting.getValue(this.displayKey.getKey());
    }

    public boolean isNavigationEnabled() {
        // Items with no settingKey always count as enabled.
        if (this.settingKey == null)
            return true;

        // The stored value is cast to boolean, so the NAVIGATION entry for this key must hold a
        // Boolean.
        return (boolean) this.navigationSetting.getValue(this.settingKey.getKey());
    }
}
