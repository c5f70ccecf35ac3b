/*
 * Lists storage locations as resource items, each pairing a label string with a drawable id that
 * getCategory returns.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;

public enum StorageFolder implements ResourceItem {
    APPLICATION_FOLDER(StringIds.storage_application_folder, DrawableIds.storage_application_folder),
    DEVICE_FOLDER(StringIds.storage_device_folder, DrawableIds.storage_device_folder),
    DROPBOX(StringIds.storage_dropbox, DrawableIds.storage_dropbox),
    GOOGLE_DRIVE(StringIds.storage_google_drive, DrawableIds.storage_google_drive),
    BOX(StringIds.storage_box, DrawableIds.storage_box),
    ONE_DRIVE(StringIds.storage_one_drive, DrawableIds.storage_one_drive),
    LYNX(StringIds.storage_lynx, DrawableIds.storage_lynx),
    PRINT_CLOUD(StringIds.storage_print_cloud, DrawableIds.storage_print_cloud),
    /**
     * KARACHI has its own label but reuses the print cloud drawable, so getCategory returns the
     * same id for it and PRINT_CLOUD.
     */
    KARACHI(StringIds.storage_karachi, DrawableIds.storage_print_cloud);

    private int titleResId;
    private int iconResId;

    /**
     * The second argument is a drawable id whatever its parameter name says; it is stored in
     * iconResId.
     */
    StorageFolder(int resId, int category) {
        this.titleResId = resId;
        this.iconResId = category;
    }

    @Override
    public int getCategory() {
        return iconResId;
    }

    @Override
    public int getLabelResId() {
        return titleResId;
    }
}
