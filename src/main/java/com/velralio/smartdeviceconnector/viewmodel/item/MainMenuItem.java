package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.storage.StorageService;

/**
 * The enumeration class of main menu item.
 */
public enum MainMenuItem implements ResourceItem {
    /** main menu item : FILES_ALUBM */
    FILES_ALUBM(StringIds.main_menu_album, DrawableIds.ic_main_menu_album, null),

    /** main menu item : FILES_LOCAL */
    FILES_LOCAL(StringIds.main_menu_local, DrawableIds.ic_main_menu_local, null),

    /** main menu item : FILES_GOOGLEDRIVE */
    FILES_GOOGLEDRIVE(StringIds.main_menu_google_drive, DrawableIds.ic_main_menu_google_drive,
            StorageService.StorageType.GOOGLEDRIVE),

    /** main menu item : FILES_DROPBOX */
    FILES_DROPBOX(StringIds.main_menu_dropbox, DrawableIds.ic_main_menu_dropbox,
            StorageService.StorageType.DROPBOX),

    /** main menu item : FILES_BOX */
    FILES_BOX(StringIds.main_menu_box, DrawableIds.ic_main_menu_box, StorageService.StorageType.BOX),

    /** main menu item : FILES_ONE DRIVE */
    FILES_ONE_DRIVE(StringIds.main_menu_one_drive, DrawableIds.ic_main_menu_one_drive,
            StorageService.StorageType.ONE_DRIVE),

    /** main menu item : FILES_LYNX */
    FILES_LYNX(StringIds.main_menu_lynx, DrawableIds.ic_main_menu_lynx, StorageService.StorageType.LYNX),

    /** main menu item : WEB_BROWSER */
    WEB_BROWSER(StringIds.main_menu_web_browser, DrawableIds.ic_main_menu_web_browser, null),

    /** main menu item : MAIL */
    MAIL(StringIds.main_menu_mail, DrawableIds.ic_main_menu_mail, null),

    /** main menu item : CLIPBOARD */
    CLIPBOARD(StringIds.main_menu_clipboard, DrawableIds.ic_main_menu_clipboard, null);

    private final int titleId;
    private final int iconId;
    /**
     * Not final, unlike the two IDs, although only the constructor assigns it.
     */
    private StorageService.StorageType storage;

    /**
     * Constructor
     */
    MainMenuItem(int title, int icon, StorageService.StorageType storage) {
        titleId = title;
        iconId = icon;
        this.storage = storage;
    }

    @Override
    public int getCategory() {
        // getCategory returns the icon drawable ID, not a category code, so the list shows this
        // item's icon through the ResourceItem contract.
        return iconId;
    }

    @Override
    public int getLabelResId() {
        // Returns the string resource ID for the menu label.
        return titleId;
    }

    /**
     * Get the storage type.
     */
    public StorageService.StorageType getStorage() {
        // Null for items that are not backed by a storage service: album, local, web browser, mail
        // and clipboard.
        return storage;
    }

    /**
     * Return true if the item has a storage type and that storage type is available.
     */
    public boolean isCloudStorage() {
        // False both for items with no storage type and for storage types reporting themselves
        // unavailable, so a cloud entry can be hidden without being removed from the enum.
        return (storage != null) && storage.isRemote();
    }
}
