/*
 * Pairs each cloud storage option with an icon resource, a label resource and the
 * StorageService.StorageType it stands for. findByService reverses that mapping by scanning
 * values() in declaration order, while the ResourceItem getters return the stored resource IDs.
 */
package com.velralio.smartdeviceconnector.viewmodel.item;

import com.velralio.smartdeviceconnector.AppResources.DrawableIds;
import com.velralio.smartdeviceconnector.AppResources.StringIds;
import com.velralio.smartdeviceconnector.model.storage.StorageService;

/**
 * The enumeration class of cloud storage type.
 */
public enum CloudStorageType implements ResourceItem {
    /** Cloud storage type : GOOGLEDRIVE */
    GOOGLEDRIVE(DrawableIds.ic_cloud_storage_google_drive, StringIds.cloud_storage_google_drive,
            StorageService.StorageType.GOOGLEDRIVE),

    /** Cloud storage type : DROPBOX */
    DROPBOX(DrawableIds.ic_cloud_storage_dropbox, StringIds.cloud_storage_dropbox,
            StorageService.StorageType.DROPBOX),

    /** Cloud storage type : LYNX */
    LYNX(DrawableIds.ic_cloud_storage_lynx, StringIds.cloud_storage_lynx, StorageService.StorageType.LYNX),

    /** Cloud storage type : BOX */
    BOX(DrawableIds.ic_cloud_storage_box, StringIds.cloud_storage_box, StorageService.StorageType.BOX),

    /** Cloud storage type : ONEDRIVE */
    ONE_DRIVE(DrawableIds.ic_cloud_storage_one_drive, StringIds.cloud_storage_one_drive,
            StorageService.StorageType.ONE_DRIVE);

    private final int iconId;
    private final int titleId;
    /**
     * Package-private and compared by identity in findByService. The five constants map to five
     * distinct storage types, so at most one constant matches.
     */
    final StorageService.StorageType storage;

    /**
     * Constructor
     */
    CloudStorageType(int icon, int title, StorageService.StorageType storage) {
        iconId = icon;
        titleId = title;
        this.storage = storage;
    }

    /**
     * Find the cloud storage type by storage type.
     */
    public static CloudStorageType findByService(StorageService.StorageType type) {
        for (CloudStorageType cloudtype : values()) {
            if (cloudtype.storage == type) {
                return cloudtype;
            }
        }

        // Reached for a null argument or a storage type with no constant here, so callers must
        // handle null.
        return null;
    }

    @Override
    public int getCategory() {
        // getCategory returns the icon drawable ID rather than a separate category value.
        return iconId;
    }

    @Override
    public int getLabelResId() {
        return titleId;
    }
}
